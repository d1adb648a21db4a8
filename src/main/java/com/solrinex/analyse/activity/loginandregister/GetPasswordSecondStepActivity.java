/*
 * Runs the second step of password recovery. It takes the phone number and SMS code passed from
 * the first step, checks the new password typed twice, and posts all three to the reset endpoint.
 * On success it returns to LoginActivity and closes itself. Any failure only shows a message and
 * leaves the form for another try.
 */
package com.solrinex.analyse.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.HttpSender.ResultCallback;

public class GetPasswordSecondStepActivity extends BaseActivity implements OnClickListener,ResultCallback{
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	private Button completeButton;
	private String phone;
	private String validateCode;
	
	/**
	 * Holds the starting intent at first, then is reused for the intent that opens LoginActivity.
	 */
	private Intent intent;
	private LoadingDialog loadingDialog;
	private HttpSender httpRequest;
	private String resetPasswordUrl = "/Login/getPassWord.html";
	@Override
	public void onInit(Bundle savedInstanceState) {
		super.setStatusBarColor(R.color.black_0f1017);
		setContentView(R.layout.activity_getpasswordsecondstep);
		intent = getIntent();
		// Both extras come from GetPasswordFirstStepActivity; getStringExtra gives null for a
		// missing one, and that null is sent as is.
		phone = intent.getStringExtra("phone");
		validateCode = intent.getStringExtra("validateCode");
		loadingDialog = new LoadingDialog(this,false);
		bindViews();
	}
	private void bindViews(){
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_topTitle)).setText("重置密码");
		completeButton = findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(this);
		newPwdInput = findViewById(R.id.et_newPwd);
		newPwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		confirmPwdInput = findViewById(R.id.et_newRePwd);
		confirmPwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.btn_complete:
			submit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新完成按钮
	 */
	private void updateButton(){
		// Enabled only when both fields have text; length and matching are checked later in
		// submit.
		if (TextUtils.isEmpty(newPwdInput.getText())) {
			completeButton.setEnabled(false);
		} else if (TextUtils.isEmpty(confirmPwdInput.getText())) {
			completeButton.setEnabled(false);
		} else {
			completeButton.setEnabled(true);
		}
	}
	
	private void submit(){
		if(TextUtils.isEmpty(newPwdInput.getText().toString())){
			ToastUtils.showToast("请输入新密码");
		}else {
			String password = newPwdInput.getText().toString();
			// Six characters is the minimum: "abc123" passes, and "abc12" is rejected.
			if(password.length() < 6){
				ToastUtils.showToast("密码长度不得少于6位!");
			}else {
				// Compared exactly, without trimming, so a trailing space in only one field fails.
				if(!(confirmPwdInput.getText().toString()).equals(password)){
					ToastUtils.showToast("两次密码输入不一致!");
				}else {
					// Created on the first submit and reused for any retry.
					if(httpRequest == null){
						httpRequest = new HttpSender(GetPasswordSecondStepActivity.this);
					}
					loadingDialog.setMessage("请稍后...");
					loadingDialog.show();
					ArrayMap<String, Object> param = new ArrayMap<String, Object>();
					param.put("token", AppApplication.consumer.getToken());
					param.put("phone", phone);
					param.put("password", password);
					// yzm carries the code typed in the first step; the password is sent
					// untrimmed, as typed.
					param.put("yzm", validateCode);
					httpRequest.sendPost(resetPasswordUrl, param);
				}
			}
		}
	}
	
	@Override
	public void onSuccess(String requestTag, String url, String response) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		if(ResponseHandler.handleResultCode(this, response) != 1){
			ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
		}else{
			if(url.contains(resetPasswordUrl)){
				ToastUtils.showToast("重置密码成功！");
				//重置成功后，回到Login界面
				intent = new Intent();
				// With CLEAR_TOP and SINGLE_TOP, a LoginActivity already in the task is brought to
				// the front and the screens above it are closed; the finish call below closes this
				// screen even when no such instance exists.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	@Override
	public void onFailure(String requestTag, String url,RequestFailureCode errorCode) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		AppUtils.showRequestError(errorCode);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
