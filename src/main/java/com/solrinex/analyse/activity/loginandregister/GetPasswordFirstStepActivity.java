/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * types the code in and moves on to the reset screen. The code request goes out as a signed post.
 * A successful answer marks the code as sent and starts a 60-second countdown that locks the phone
 * field and the code button. The next-step button checks the phone format and that a code was
 * sent, then passes the trimmed phone and the code to GetPasswordSecondStepActivity as the "phone"
 * and "validateCode" extras.
 */
package com.solrinex.analyse.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class GetPasswordFirstStepActivity extends BaseActivity implements OnClickListener,ResultCallback{
	private Button getCodeButton;
	private EditText phoneInput;
	private EditText codeInput;
	private Button nextButton;
	
	private ResendCountDownTimer countDownTimer;
	private Intent nextIntent;
	private LoadingDialog loadingDialog;
	
	/**
	 * True while the resend countdown runs; it is set and cleared only in setCountdownState.
	 */
	private boolean isCounting;
	/**
	 * Set once the server accepts a code request and never cleared, so checkInput accepts it for
	 * the rest of this activity's life.
	 */
	private boolean codeSent;
	private String phone;
	private String validateCode;
	
	private final String sendCodeUrl = "/Login/sendCode.html";
	private String smsAction = "sms_findpwd";
	/**
	 * Countdown length in milliseconds, 60 seconds; ticks come every 1000 ms.
	 */
	private int countdownMillis = 60*1000;
	
	private HttpSender httpRequest = new HttpSender(this);
	@Override
	public void onInit(Bundle savedInstanceState) {
		super.setStatusBarColor(R.color.black_0f1017);
		setContentView(R.layout.activity_getpasswordfirststep);
		loadingDialog = new LoadingDialog(this, false);
		bindViews();
	}
	private void bindViews(){
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_topTitle)).setText("忘记密码");
		
		codeInput = findViewById(R.id.et_validateCode);
		phoneInput = findViewById(R.id.et_phone);
		
		getCodeButton = findViewById(R.id.btn_getVerifyCode);
		getCodeButton.setOnClickListener(this);
		nextButton = findViewById(R.id.btn_nextStep);
		nextButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateButtons();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateButtons();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.btn_getVerifyCode:
			// Guard for a click during the countdown, although setCountdownState disables the
			// button for that time.
			if(isCounting){
				ToastUtils.showToast("请留意短信提醒...");
			}else{
				requestCode();
			}
			break;
		case R.id.btn_nextStep:
			if(checkInput()){
				nextIntent = new Intent();
				nextIntent.putExtra("phone", phone);
				nextIntent.putExtra("validateCode", validateCode);
				nextIntent.setClass(this, GetPasswordSecondStepActivity.class);
				startActivity(nextIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新下一步按钮
	 */
	private void updateButtons(){
		// Both watchers call this on every edit. The next button needs both fields filled. The
		// code button is enabled here only when a phone is entered and no countdown runs, and
		// clearing the phone does not disable it.
		if(TextUtils.isEmpty(phoneInput.getText())){
			nextButton.setEnabled(false);
		}else {
			if(!isCounting){
				getCodeButton.setEnabled(true);
			}
			if(TextUtils.isEmpty(codeInput.getText())){
				nextButton.setEnabled(false);
			}else {
				nextButton.setEnabled(true);
			}
		}
	}
	private void setCountdownState(boolean start){
		if(start){
			getCodeButton.setEnabled(false);
			// Any earlier timer is cancelled first so two timers never write to the button label.
			if(countDownTimer != null){
				countDownTimer.cancel();
				countDownTimer = null;
			}
			// The phone field stays locked for the countdown and is unlocked when it ends.
			phoneInput.setEnabled(false);
			countDownTimer = new ResendCountDownTimer(countdownMillis, 1000);
			countDownTimer.start();
			isCounting = true;
		}else {
			if(countDownTimer != null){
				countDownTimer.cancel();
				countDownTimer = null;
			}
			phoneInput.setEnabled(true);
			getCodeButton.setEnabled(true);
			getCodeButton.setText("重获验证码");
			isCounting = false;
		}
	}
	private void requestCode(){
		if(TextUtils.isEmpty(phoneInput.getText())){
			ToastUtils.showToast("请输入手机号码!");
		}else {
			// Taken untrimmed here, while checkInput trims it and overwrites phone before it is
			// passed on.
			phone = phoneInput.getText().toString();
			if(!AppUtils.isMobileNumber(phone)){
				ToastUtils.showToast("手机号码格式有误!");
			}else {
				loadingDialog.setMessage("获取短信验证码...");
				loadingDialog.show();
				ArrayMap<String, Object> param = new ArrayMap<String, Object>(4);
				param.put("token", AppApplication.consumer.getToken());
				param.put("phone", phone);
				param.put("action", smsAction);
				// Sent as a signed post with the sms_findpwd action.
				httpRequest.sendSignedPost(sendCodeUrl, param);
			}
		}
	}
	
	/**
	 * 检查输入数据
	 */
	private boolean checkInput(){
		boolean result = false;
		if(TextUtils.isEmpty(phoneInput.getText())){
			ToastUtils.showToast("你还没有输入手机号码");
		}else {
			phone = phoneInput.getText().toString().trim();
			if(!AppUtils.isMobileNumber(phone)){
				ToastUtils.showToast("你输入的号码格式不正确!");
			}else {
				// The code field is accepted only after a successful code request.
				if(!codeSent){
					ToastUtils.showToast("请先获取验证码!");
				}else {
					if(TextUtils.isEmpty(codeInput.getText())){
						ToastUtils.showToast("验证码不能为空!");
					}else {
						validateCode = codeInput.getText().toString().trim();
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public void onSuccess(String requestTag, String url, String response) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		if(ResponseHandler.handleResultCode(this, response) != 1){
			ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
		}else{
			if(url.contains(sendCodeUrl)){
				ToastUtils.showToast("获取短信验证码成功,请留意短信提醒.");
				// The countdown starts only after the server confirms, so a failed request leaves
				// the button free for another try.
				codeSent = true;
				setCountdownState(true);
			}
		}
	}
	
	@Override
	public void onFailure(String requestTag, String url, RequestFailureCode errorCode) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		AppUtils.showRequestError(errorCode);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching this activity's views after it is
		// destroyed.
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	private class ResendCountDownTimer extends CountDownTimer{

		public ResendCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out, the phone field and the button are unlocked, and the button
			// offers a new code.
			setCountdownState(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down: 42,300 ms remaining shows 42.
			getCodeButton.setText((millisUntilFinished/1000)+"秒后重获");
		}
		
	}
}
