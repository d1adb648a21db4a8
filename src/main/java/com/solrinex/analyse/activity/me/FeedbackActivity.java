/*
 * Collects a text suggestion, keeps the submit button enabled only while the trimmed input is
 * non-empty, and posts it to the feedback endpoint. A submit click checks the text again, shows
 * the loading dialog and sends the token plus the text through httpRequest. The reply arrives in
 * onSuccess or onFailure, and both close the dialog. The suggestText field is shared by the text
 * watcher, the click check and the request body, and it is re-read from the input before each use.
 */
package com.solrinex.analyse.activity.me;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, HttpSender.ResultCallback {
	private EditText inputEditText;
	private Button confirmButton;
	private LoadingDialog loadingDialog;

	/**
	 * Passing this registers the activity as the callback that receives both outcomes of sendPost.
	 */
	private HttpSender httpRequest = new HttpSender(this);
	/**
	 * This is a relative path. onSuccess matches replies against it with contains, so the request
	 * URL only has to include it.
	 */
	private String suggestUrl = "/User/sentSuggest.html";

	private String suggestText;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		loadingDialog = new LoadingDialog(this, false);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		TextView titleTextView = findViewById(R.id.tv_topTitle);
		titleTextView.setText("意见反馈");

		confirmButton = findViewById(R.id.me_feedback_confirm_btn);
		confirmButton.setOnClickListener(this);
		inputEditText = findViewById(R.id.me_feedback_input_et);
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// All three watcher callbacks recompute the same state. beforeTextChanged still
				// sees the old text, so the afterTextChanged pass is the one that leaves the
				// button matching the final input. Input made only of whitespace trims to empty
				// and keeps the button disabled.
				suggestText = inputEditText.getText().toString().trim();
				if (TextUtils.isEmpty(suggestText)) {
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				suggestText = inputEditText.getText().toString().trim();
				if (TextUtils.isEmpty(suggestText)) {
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				suggestText = inputEditText.getText().toString().trim();
				if (TextUtils.isEmpty(suggestText)) {
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.me_feedback_confirm_btn:
			// The click path checks the text again rather than relying on the button state. The
			// limit applies to the trimmed text counted in UTF-16 chars, so 100 chars pass, while
			// 101 show a toast and send no request.
			suggestText = inputEditText.getText().toString().trim();
			if (TextUtils.isEmpty(suggestText)) {
				ToastUtils.showToast("您还没填写意见");
				break;
			} else if (suggestText.length() > 100) {
				ToastUtils.showToast("内容不能超过100个字");
				break;
			}
			submitSuggest();
			break;

		default:
			break;
		}

	}

	private void submitSuggest() {
		loadingDialog.setMessage("请稍后...");
		// The dialog was built with false in onInit and stays up until one of the two callbacks
		// dismisses it.
		loadingDialog.show();
		ArrayMap<String, Object> param = new ArrayMap<String, Object>();
		param.put("token", AppApplication.consumer.getToken());
		param.put("suggest", suggestText);
		httpRequest.sendPost(suggestUrl, param);
	}

	@Override
	public void onSuccess(String tag, String requestUrl, String responseString) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// handleResultCode receives the activity as well as the body. Only code 1 counts as
		// success; code 20 and every other code just show the server's error message.
		int resultCode = ResponseHandler.handleResultCode(FeedbackActivity.this, responseString);
		switch (resultCode) {
		case 1:
			if (requestUrl.contains(suggestUrl)) {
				ToastUtils.showToast("反馈成功");
				// Apart from the back button, this is the only place where the screen closes
				// itself.
				this.finish();
			}
			break;

		case 20:
			if (requestUrl.contains(suggestUrl)) {
				ToastUtils.showToast(ResponseHandler.getErrorMessage(responseString));
			} else {
				ToastUtils.showToast(ResponseHandler.getErrorMessage(responseString));
			}
			break;
		default:
			ToastUtils.showToast(ResponseHandler.getErrorMessage(responseString));
			break;
		}

	}

	@Override
	public void onFailure(String tag, String requestUrl, RequestFailureCode failureCode) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		AppUtils.showRequestError(failureCode);
	}

}
