/*
 * A comment bar with an input field, a send button and a share icon that hands submitted text to a
 * listener. It follows the flow of IMPage_BottomLinearLayout: the same icon rule, the same
 * empty-text and login checks, and the keyboard hidden before the callback. It also swaps the two
 * buttons: an empty field shows share and hides send, and typed text does the reverse. The
 * keyboard is shown and hidden through the container layout and its window token, with no forcing
 * flag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ToastUtils;

/**
 * 资讯评论底部布局
 */
public class InformationDetail_BottomCommentLinearLayout extends LinearLayout 
		implements View.OnClickListener{

	public interface OnEditInputResultListener {
		void onInputSubmitted(String text);	
	}

	private RelativeLayout inputMainLayout;
	private EditText inputEditText;
	private Button sendButton;
	private ImageView shareImageView;

	private InputMethodManager inputMethodManager;
	private OnEditInputResultListener editInputResultListener;
	private Context context;

	public void setOnEditInputResultListener(OnEditInputResultListener listener) {
		editInputResultListener = listener;
	}

	/**
	 * Only constructors taking an AttributeSet exist, so code creating it directly must pass one,
	 * null included.
	 */
	public InformationDetail_BottomCommentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		this.context = context;
		initViews();
	}

	public InformationDetail_BottomCommentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.assemble_informationdetail_input_bottom, this, true);
		inputEditText = view.findViewById(R.id.et_content);
		sendButton = view.findViewById(R.id.btn_send);
		shareImageView=view.findViewById(R.id.iv_share);
		inputMainLayout = view.findViewById(R.id.layout_input_main);
		sendButton.setOnClickListener(this);
		inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean gainFocus) {
				if (gainFocus) {
					setInputKeyboardShow(true);
					setInputIconState(false);
				} else {
					// Focus loss with an empty field resets to the share state; with text, the
					// buttons are left as the watcher last set them.
					if (TextUtils.isEmpty(inputEditText.getText())) {
						setInputIconState(true);
						shareImageView.setVisibility(View.VISIBLE);
						sendButton.setVisibility(View.GONE);
					} else {
						setInputIconState(false);
					}
				}
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {

			// Runs on each edit, so the button swap follows the text as it is typed or cleared.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(inputEditText.getText())) {
					setInputIconState(true);
					shareImageView.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				} else {
					setInputIconState(false);
					shareImageView.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			if (TextUtils.isEmpty(inputEditText.getText())) {
				ToastUtils.showToast("发送内容不能为空！");
				return;
			}
			// Same rule as the chat bar: a user id of zero or less shows the login prompt, and the
			// text stays.
			if (AppApplication.consumer.getUserId() <= 0) {
				AppUtils.showLoginDialog(context, "你还没有登录呢，是否前往登录？", 20);
				return;
			}
			// The text is read after hiding the keyboard and is not cleared here, so the send
			// button stays visible.
			setInputKeyboardShow(false);
			if (editInputResultListener != null) {
				editInputResultListener.onInputSubmitted(inputEditText.getText().toString());
			}
			break;
		}
	
	}

	private void setInputIconState(boolean isShowDefault) {
		if (isShowDefault) {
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
			// Flag 0 is a plain request, not a forced show, and the container layout is passed as
			// the view.
			inputMethodManager.showSoftInput(inputMainLayout, 0);
			inputEditText.requestFocus();
		} else {
			// The container sits in the same window as the field, so its token closes the keyboard
			// for the field too.
			inputMethodManager.hideSoftInputFromWindow(inputMainLayout.getWindowToken(), 0);
		}
	}
}
