/*
 * A bottom input bar that inflates its own layout and hands the typed text to a listener when send
 * is tapped. Focus and text listeners show a left icon in the field when it becomes empty or loses
 * focus empty, and remove it on focus gain or typing; focus gain also raises the keyboard. Send
 * requires non-empty text and a positive user id, hides the keyboard and passes the text on
 * without clearing it; the reset methods below empty the field, which fires the watcher and
 * restores the icon.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ToastUtils;

/**
 * 聊一聊输入内容底部布局
 */
public class IMPage_BottomLinearLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * Gets the field's text only after the empty and login checks pass; one listener is held and a
	 * later set replaces it.
	 */
	public interface OnEditInputResultListener {
		void onInputSubmitted(String text);
	}

	private RelativeLayout inputMainLayout;
	private EditText inputEditText;
	private Button sendButton;

	private InputMethodManager inputMethodManager;
	private OnEditInputResultListener editInputResultListener;

	/**
	 * Used to inflate the layout, to look up the input-method service and to host the login
	 * dialog.
	 */
	private Context context;

	public void setOnEditInputResultListener(OnEditInputResultListener listener) {
		editInputResultListener = listener;
	}

	public IMPage_BottomLinearLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public IMPage_BottomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public IMPage_BottomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.assemble_im_input_bottom, this, true);
		inputEditText = view.findViewById(R.id.et_content);
		sendButton = view.findViewById(R.id.btn_send);
		inputMainLayout = view.findViewById(R.id.layout_input_main);

		sendButton.setOnClickListener(this);
		inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean gainFocus) {
				if (gainFocus) {
					setInputKeyboardShow(true);
					setInputIconState(false);
				} else {
					// Losing focus with an empty field brings the icon back; with text it stays
					// hidden.
					if (TextUtils.isEmpty(inputEditText.getText())) {
						setInputIconState(true);
					} else {
						setInputIconState(false);
					}
				}
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {

			// Fires on every edit, including setText("") from the reset methods, so clearing the
			// field restores the icon.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(inputEditText.getText())) {
					setInputIconState(true);
				} else {
					setInputIconState(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Blank text shows a toast and returns before the login check, so neither the dialog
			// nor the listener runs.
			if (TextUtils.isEmpty(inputEditText.getText())) {
				ToastUtils.showToast("发送内容不能为空！");
				return;
			}
			// A user id of zero or less shows the login dialog and stops the send, leaving the
			// text in place.
			if (AppApplication.consumer.getUserId() <= 0) {
				AppUtils.showLoginDialog(context, "你还没有登录呢，是否前往登录？", 20);
				return;
			}
			setInputKeyboardShow(false);
			if (editInputResultListener != null) {
				editInputResultListener.onInputSubmitted(inputEditText.getText().toString());
			}
			break;
		}
	}

	public void setHintAndShowKeyboard(String hint) {
		inputEditText.setHint(hint);
		inputEditText.setText("");
		setInputKeyboardShow(true);
	}

	public void setHintAndHideKeyboard(String hint) {
		inputEditText.setHint(hint);
		inputEditText.setText("");
		setInputKeyboardShow(false);
	}

	public void clearInputAndHideKeyboard() {
		inputEditText.setText("");
		setInputKeyboardShow(false);
	}

	private void setInputIconState(boolean isShowDefault) {
		if (isShowDefault) {
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; unset bounds would give a zero-size icon.
			Drawable drawable = getResources().getDrawable(R.drawable.icon_chat_write);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			inputEditText.setCompoundDrawables(drawable, null, null, null);
		} else {
			inputEditText.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 使输入框弹出键盘或者去除键盘
	 * 
	 * @param isFocus 当为true时,弹出键盘,当为false时,去除键盘
	 */
	public void setInputKeyboardShow(boolean isFocus) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (isFocus) {

			// If the field was unfocused, requestFocus fires the focus listener, which calls this
			// method again; that second requestFocus finds focus already held, so no further
			// callback follows.
			inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
			inputEditText.requestFocus();
		} else {
			inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		}
	}

}
