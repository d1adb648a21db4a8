/*
 * Runs the phone-and-password login screen. Both input watchers keep the login button enabled only
 * while both fields are non-empty. A click runs validateInput, which fills phone, password and
 * consumer, and only then doLogin posts them through HttpSender. The success callback merges the
 * response into that Consumer, keeps the current global token, replaces AppApplication.consumer
 * and stores it with ConsumerDao. It then either brings MainPageActivity forward or hands a result
 * back to the caller, depending on requestCode.
 */
package com.solrinex.analyse.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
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
import com.solrinex.analyse.activity.mainpage.FirstPageFragment;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener,HttpSender.ResultCallback {
	private EditText phoneInput,pwdInput;
	private Button loginButton;
	
	/**
	 * Holds the launching intent first, then is overwritten by each navigation intent built in
	 * onClick and onSuccess.
	 */
	private Intent intent;
	private String phone,password;
	
	private HttpSender httpRequest;
	private LoadingDialog loadingDialog;
	
	/**
	 * Built by validateInput, completed by parseUserInfo on success, then installed as the global
	 * consumer.
	 */
	private Consumer consumer;
	
	private int requestCode;
	
	/**
	 * Relative path that HttpSender resolves; onSuccess matches responses to it with contains
	 * rather than equality.
	 */
	private String loginUrl = "/Login/index.html";
	@Override
	public void onInit(Bundle savedInstanceState) {
		// Registers this screen in the shared activity list so AppApplication.finishActivities can
		// close it later, including from RegisterActivity after a registration.
		AppApplication.activities.add(this);
		super.setStatusBarColor(R.color.black_0f1017);
		setContentView(R.layout.activity_login);
		intent = getIntent();
		// -200 means no caller is waiting for a result
		requestCode = intent.getIntExtra("requestCode", -200);
		loadingDialog = new LoadingDialog(this,false);
		initViews();
	}
	
	private void initViews(){
		loginButton = findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		
		phoneInput = findViewById(R.id.et_phone);
		pwdInput = findViewById(R.id.et_pwd);
		
		findViewById(R.id.btn_forgetPwd).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		
		// Until the first edit in either field, the button keeps whatever enabled state the layout
		// gives it.
		phoneInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		pwdInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			intent = new Intent();
			intent.setClass(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			if(validateInput())
				doLogin();
			break;
		case R.id.btn_forgetPwd:
			intent = new Intent();
			intent.setClass(LoginActivity.this,GetPasswordFirstStepActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows one toast and returns false.
	 * The emptiness tests use the raw text, while the stored phone and password are trimmed, so "
	 * 13800000000 " is checked and sent as "13800000000".
	 */
	private boolean validateInput(){
		boolean verifyPass = false;
		
		if(TextUtils.isEmpty(phoneInput.getText())){
			ToastUtils.showToast("请输入手机号码");
		}else{
			phone = phoneInput.getText().toString().trim();
			if(!AppUtils.isMobileNumber(phone)){
				ToastUtils.showToast("你输入的号码格式不正确!");
			}else if(TextUtils.isEmpty(pwdInput.getText())){
				ToastUtils.showToast("请输入密码!");
			}else{
				password = pwdInput.getText().toString().trim();
				consumer = new Consumer();
				consumer.setPhone(phone);
				consumer.setPassword(password);
				verifyPass = true;
			}
		}
		return verifyPass;
	}
	
	/**
	 * Only checks for empty fields; number format is left to validateInput at click time.
	 */
	private void updateLoginButton(){
		if(TextUtils.isEmpty(phoneInput.getText())){
			loginButton.setEnabled(false);
		}else if(TextUtils.isEmpty(pwdInput.getText())){
			loginButton.setEnabled(false);
		}else{
			loginButton.setEnabled(true);
		}
	}
	
	/**
	 * The dialog shown here is dismissed in onSuccess or onFailure. The sender is created once
	 * with this activity as its callback and reused. AppApplication.consumer must already exist,
	 * because its token is read here.
	 */
	private void doLogin(){
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();
		if(httpRequest == null)
			httpRequest = new HttpSender(this);
		ArrayMap<String,Object> params = new ArrayMap<String,Object>(4);
		params.put("token",AppApplication.consumer.getToken());
		params.put("phone", phone);
		params.put("client",3);
		params.put("password", password);
		httpRequest.sendPost(loginUrl, params);
	}

	@Override
	public void onSuccess(String method, String url, String result) {
		if(loadingDialog != null)
			loadingDialog.dismiss();
		// A handled result code other than 1 counts as a server-side failure and shows the
		// server's error message.
		if(ResponseHandler.handleResultCode(this, result) != 1)
			ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
		else if(url.contains(loginUrl)){
			ToastUtils.showToast("登录成功");
			// parseUserInfo never sets a token, so the token from the previous global consumer is
			// copied over before the swap.
			parseUserInfo(consumer,result);
			consumer.setToken(AppApplication.consumer.getToken());
			AppApplication.consumer = consumer;
			saveConsumer(AppApplication.consumer);
			intent = new Intent();
			FirstPageFragment.needRefresh = true;
			// With no waiting caller, CLEAR_TOP with SINGLE_TOP reuses an existing
			// MainPageActivity and drops the activities above it. Otherwise the caller's
			// requestCode is returned as the result code.
			if(requestCode == -200){
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(this,MainPageActivity.class);
				startActivity(intent);
			}else
				setResult(requestCode,intent);
			finish();
		}
	}

	@Override
	public void onFailure(String method, String url, RequestFailureCode failureCode) {
		if(loadingDialog != null)
			loadingDialog.dismiss();
		AppUtils.showRequestError(failureCode);
	}
	
	/**
	 * Expects extra.userinfo with user_id, user_real_name and user_avatar. On a JSONException it
	 * stops at the failing key, so fields set before it stay. For example, a missing user_avatar
	 * leaves the id and nickname set but no photo.
	 */
	private void parseUserInfo(Consumer consumer,String data){
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject userObj = obj.getJSONObject("extra").getJSONObject("userinfo");
			consumer.setId(userObj.getInt("user_id"));
			consumer.setNickName(userObj.getString("user_real_name"));
			consumer.setUserPhoto(userObj.getString("user_avatar"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void saveConsumer(Consumer consumer){
		new ConsumerDao(this).saveConsumer(consumer);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the package-relative local class name, which is not the same string form as
		// Class.getName used by RegisterActivity.
		AppApplication.finishActivities(this.getLocalClassName());
	}
}
