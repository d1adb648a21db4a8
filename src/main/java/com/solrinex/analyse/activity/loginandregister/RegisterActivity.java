/*
 * Runs phone registration with an SMS code. The activity is the TextWatcher for all four fields,
 * and every edit recomputes both button states. Requesting a code posts a signed request; on
 * success codeSent is set and a 60-second SendCodeTimer locks the code button. register validates
 * every field and posts the form. A successful reply gets the existing token and the parsed user
 * id, is stored as the global and saved consumer, closes LoginActivity and opens the main page.
 * Both requests report to the same onSuccess, which tells them apart by URL.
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
import android.widget.Button;
import android.widget.EditText;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.database.ConsumerDao;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher,View.OnClickListener,HttpSender.ResultCallback {
	private EditText phoneInput,codeInput,pwdInput,repwdInput;
	private Button registerButton,codeButton;
	private Intent intent;
	
	private final String sendCodeUrl = "/Login/sendCode.html";
	private final String registerUrl = "/Login/regist.html";
	
	private LoadingDialog loadingDialog;
	/**
	 * At most one timer runs; setCountdownState cancels the old one before starting another, and
	 * onDestroy cancels it so no tick touches a finished screen.
	 */
	private SendCodeTimer countDownTimer;
	
	private String phone,code,password;
	/**
	 * countingDown is true from a successful code request until the timer finishes. codeSent is
	 * never reset, so one successful request unlocks registration for the rest of this activity's
	 * life.
	 */
	private boolean countingDown,codeSent;
	/**
	 * With 1000 ms ticks, onTick's integer division shows a label that counts down from about 60
	 * seconds.
	 */
	private int countdownMillis = 60000;
	
	private Consumer consumer;
	
	/**
	 * Created at construction with this activity as the callback, so both requests share one
	 * sender.
	 */
	private HttpSender httpRequest = new HttpSender(this);
	
	@Override
	public void onInit(Bundle savedInstanceState) {
		super.setStatusBarColor(R.color.black_0f1017);
		setContentView(R.layout.activity_register);
		loadingDialog = new LoadingDialog(this,false);
		initViews();
	}
	
	private void initViews(){
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_forgetPwd).setOnClickListener(this);
		
		phoneInput = findViewById(R.id.et_phone);
		codeInput = findViewById(R.id.et_validateCode);
		pwdInput = findViewById(R.id.et_pwd);
		repwdInput = findViewById(R.id.et_repwd);
		
		registerButton = findViewById(R.id.btn_register);
		
		codeButton = findViewById(R.id.btn_getVerifyCode);
		
		// Stays disabled until updateRegisterButton sees all four fields filled.
		registerButton.setEnabled(false);
		
		registerButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		
		addTextWatchers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.btn_getVerifyCode:
			// While the countdown runs, a tap only shows a reminder toast and sends no new
			// request.
			if(countingDown)
				ToastUtils.showToast("请留意短信提醒...");
			else
				requestSmsCode();
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.btn_forgetPwd:
			intent = new Intent();
			intent.setClass(this,RegisterAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(String method, String url, String result) {
		if(loadingDialog != null)
			loadingDialog.dismiss();
		if(ResponseHandler.handleResultCode(this, result) != 1)
			ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
		else if(url.contains(sendCodeUrl)){
			ToastUtils.showToast("获取短信验证码成功,请留意短信提醒.");
			codeSent = true;
			setCountdownState(true);
		}else if(url.contains(registerUrl)){
			ToastUtils.showToast("注册成功！");
			// The register response supplies no token, so the current global token is kept.
			// parseUserId returns 0 on a parse failure, which gets a toast here, but the consumer
			// is still installed and saved.
			consumer.setToken(AppApplication.consumer.getToken());
			consumer.setId(parseUserId(result));
			if(consumer.getId() == 0)
				ToastUtils.showToast("获取用户数据错误");
			AppApplication.consumer = consumer;
			saveConsumer(consumer);
			intent = new Intent();
			intent.setClass(this,MainPageActivity.class);
			// Asks AppApplication to finish activities under LoginActivity's fully qualified name
			// before the main page starts.
			AppApplication.finishActivities(LoginActivity.class.getName());
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onFailure(String method, String url, RequestFailureCode failureCode) {
		if(loadingDialog != null)
			loadingDialog.dismiss();
		AppUtils.showRequestError(failureCode);
	}
	
	private void addTextWatchers(){
		phoneInput.addTextChangedListener(this);
		codeInput.addTextChangedListener(this);
		pwdInput.addTextChangedListener(this);
		repwdInput.addTextChangedListener(this);
	}
	
	/**
	 * Unlike LoginActivity, the phone is not trimmed here. The dialog is dismissed by whichever
	 * callback answers the signed post.
	 */
	private void requestSmsCode(){
		if(TextUtils.isEmpty(phoneInput.getText()))
			ToastUtils.showToast("请输入手机号码!");
		else{
			phone = phoneInput.getText().toString();
			if(!AppUtils.isMobileNumber(phone))
				ToastUtils.showToast("手机号码格式有误!");
			else{
				loadingDialog.setMessage("获取短信验证码...");
				loadingDialog.show();
				ArrayMap<String,Object> params = new ArrayMap<String,Object>(5);
				params.put("token", AppApplication.consumer.getToken());
				params.put("phone", phone);
				params.put("action","sms_reg");
				params.put("token", AppApplication.consumer.getToken());
				httpRequest.sendSignedPost(sendCodeUrl, params);
			}
		}
	}
	
	/**
	 * true disables the code button and restarts the timer from the full countdownMillis. false
	 * cancels the timer, re-enables the button with a retry label and clears countingDown;
	 * SendCodeTimer.onFinish uses this branch.
	 */
	private void setCountdownState(boolean state){
		if(state){
			codeButton.setEnabled(false);
			if(countDownTimer != null){
				countDownTimer.cancel();
				countDownTimer = null;
			}
			countDownTimer = new SendCodeTimer(countdownMillis,1000);
			countDownTimer.start();
			countingDown = true;
		}else{
			if(countDownTimer != null){
				countDownTimer.cancel();
				countDownTimer = null;
			}
			codeButton.setEnabled(true);
			codeButton.setText("重获验证码");
			countingDown = false;
		}
	}
	
	/**
	 * Validation order is: phone present, a code was sent, phone format, code present, password
	 * present, password length at least 6, confirmation present, confirmation matches. For
	 * example, "12345" fails at the length check. The phone is read again here, so the number sent
	 * is whatever the field holds now, not necessarily the one the code went to.
	 */
	private void register(){
		if(TextUtils.isEmpty(phoneInput.getText()))
			ToastUtils.showToast("请输入手机号码!");
		else if(!codeSent)
			ToastUtils.showToast("请先获取验证码！");
		else{
			phone = phoneInput.getText().toString();
			if(!AppUtils.isMobileNumber(phone))
				ToastUtils.showToast("手机号码格式有误!");
			else if(TextUtils.isEmpty(codeInput.getText()))
				ToastUtils.showToast("请输入验证码!");
			else{
				code = codeInput.getText().toString();
				if(TextUtils.isEmpty(pwdInput.getText()))
					ToastUtils.showToast("请输入密码!");
				else{
					password = pwdInput.getText().toString();
					if(password.length() < 6)
						ToastUtils.showToast("密码长度不少于6位!");
					else if(TextUtils.isEmpty(repwdInput.getText()))
						ToastUtils.showToast("请输入确认密码!");
					else{
						String repassword = repwdInput.getText().toString();
						if(!password.equals(repassword))
							ToastUtils.showToast("密码两次输入不一致!");
						else{
						consumer = new Consumer();
						consumer.setPassword(password);
						consumer.setPhone(phone);
						loadingDialog.setMessage("请稍后...");
						loadingDialog.show();
						ArrayMap<String,Object> params = new ArrayMap<String,Object>(5);
						params.put("token", AppApplication.consumer.getToken());
						params.put("phone", consumer.getPhone());
						params.put("password", consumer.getPassword());
						params.put("yzm",code);
						params.put("client",3);
						httpRequest.sendPost(registerUrl, params);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads extra.userinfo.user_id; any JSONException, including a missing key, yields 0.
	 */
	private int parseUserId(String data){
		int id;
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject userObj = obj.getJSONObject("extra").getJSONObject("userinfo");
			id = userObj.getInt("user_id");
		} catch (JSONException e) {
			id = 0;
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Inner class, so its callbacks work directly on this activity's codeButton and countdown
	 * state.
	 */
	private class SendCodeTimer extends CountDownTimer{

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setCountdownState(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, millisUntilFinished 45300 divides to 45 and shows a 45-second label.
			codeButton.setText(millisUntilFinished / 1000 + "秒后重获");
		}
	}
	
	/**
	 * An empty phone disables registration but leaves the code button unchanged. A non-empty phone
	 * re-enables the code button unless a countdown is running.
	 */
	private void updateRegisterButton(){
		if(TextUtils.isEmpty(phoneInput.getText().toString()))
			registerButton.setEnabled(false);
		else{
			if(!countingDown)
				codeButton.setEnabled(true);
			if(TextUtils.isEmpty(codeInput.getText().toString()))
				registerButton.setEnabled(false);
			else if(TextUtils.isEmpty(pwdInput.getText().toString()))
				registerButton.setEnabled(false);
			else if(TextUtils.isEmpty(repwdInput.getText().toString()))
				registerButton.setEnabled(false);
			else
				registerButton.setEnabled(true);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateRegisterButton();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	private void saveConsumer(Consumer consumer){
		new ConsumerDao(this).saveConsumer(consumer);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
