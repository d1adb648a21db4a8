/*
 * Shows a nickname editor with one confirm button. initView inflates the layout, prefills the
 * field and keeps references to the input and the button. setConfirmListener attaches the caller's
 * action, and getNickname reads the current text back.
 */
package com.solrinex.analyse.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.solrinex.analyse.R;

public class NicknameDialog extends Dialog implements DialogInterface.OnKeyListener
{
	private EditText nicknameInput;
	private Button confirmButton;

	public NicknameDialog(Context context, String nickname)
	{
		// The protected constructor already ran initView, so it runs twice and the fields hold the
		// second inflation.
		this(context, R.style.dialog_public_style, nickname);

		this.initView(nickname);
	}

	protected NicknameDialog(Context context, int theme, String nickname)
	{
		super(context, theme);

		this.initView(nickname);
	}

	/**
	 *
	 * [初始化视图] <br>
	 *
	 * @param nickname 默认显示的昵称
	 */
	public void initView(String nickname)
	{
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_update_nickname, null);

		this.nicknameInput = view.findViewById(R.id.tv_dialogmessage);
		// A null or empty nickname leaves the field's layout default.
		if (!TextUtils.isEmpty(nickname)) {
			this.nicknameInput.setText(nickname);
		}
		this.confirmButton = view.findViewById(R.id.btn_singleBtn);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(view, layoutParams);

		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// Tapping outside cancels this dialog.
		this.setCanceledOnTouchOutside(true);

		super.setContentView(view);
	}

	/**
	 *
	 * [设置确认按钮的监听事件] <br>
	 *
	 * @param listener
	 */
	public void setConfirmListener(View.OnClickListener listener)
	{
		this.confirmButton.setOnClickListener(listener);
	}

	/**
	 *
	 * 获取昵称
	 *
	 * @return
	 */
	public String getNickname(){
		// The text is trimmed, so "  abc " gives "abc" and blank input gives "".
		return this.nicknameInput.getText().toString().trim();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// It returns false for every key, leaving each event to default handling.
		return false;
	}
}
