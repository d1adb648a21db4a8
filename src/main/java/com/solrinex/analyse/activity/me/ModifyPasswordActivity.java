/*
 * Lets the signed-in user change their password. Each of the three text fields feeds a shared rule
 * that enables the confirm button. The click handler checks length and match, and a POST to the
 * change-password endpoint reports back through the HttpSender callbacks. Each field's TextWatcher
 * writes its trimmed text into the matching String field, then re-checks whether all three are
 * non-empty, so the button state depends on the last value seen from each field. onClick re-reads
 * the fields before validating, and onSuccess and onFailure close the loading dialog that
 * submitPassword opened.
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

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, HttpSender.ResultCallback {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    /**
     * Trimmed copies of the three inputs; they start null, are filled by the TextWatchers and
     * again by onClick, and submitPassword sends them.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    private Button confirmButton;

    /**
     * The activity is passed as the result callback, so responses to its requests arrive in
     * onSuccess and onFailure.
     */
    private HttpSender requester = new HttpSender(this);
    /**
     * Relative endpoint path; onSuccess also matches the reply URL against it with contains.
     */
    private String changePasswordUrl = "/User/changePassword.html";
    private LoadingDialog loadingDialog;

    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_password);

        // Created once and reused for every submit; both callbacks dismiss it.
        loadingDialog = new LoadingDialog(this, false);

        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        oldPwdEdit = findViewById(R.id.old_pwd_et);
        newPwdEdit = findViewById(R.id.new_pwd_et);
        confirmPwdEdit = findViewById(R.id.confirm_new_pwd_et);

        // 初始化标题
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topTitle)).setText("修改密码");

        confirmButton = findViewById(R.id.me_save_setting_confirm_btn);
        confirmButton.setOnClickListener(this);

        // All three watchers follow the same rule: store the field's trimmed text, then enable the
        // button only if all three stored values are non-empty. TextUtils.isEmpty treats the
        // initial null values as empty, so typing into one field alone keeps the button disabled,
        // and text of only spaces counts as empty after trim.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPassword = s.toString().trim();

                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) ||
                        TextUtils.isEmpty(confirmPassword)) {
                    confirmButton.setEnabled(false);
                } else {
                    if (oldPassword.length() != 0 && newPassword.length() != 0
                            && confirmPassword.length() != 0) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPassword = s.toString().trim();

                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) ||
                        TextUtils.isEmpty(confirmPassword)) {
                    confirmButton.setEnabled(false);
                } else {
                    if (oldPassword.length() != 0 && newPassword.length() != 0
                            && confirmPassword.length() != 0) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPassword = s.toString().trim();

                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) ||
                        TextUtils.isEmpty(confirmPassword)) {
                    confirmButton.setEnabled(false);
                } else {
                    if (oldPassword.length() != 0 && newPassword.length() != 0
                            && confirmPassword.length() != 0) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 提交密码
     */
    private void submitPassword() {
        // The dialog stays up until onSuccess or onFailure dismisses it.
        loadingDialog.setMessage("请稍后...");
        loadingDialog.show();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", AppApplication.consumer.getToken());
        params.put("oldPassword", oldPassword);
        // confirmPassword is sent as the new password; onClick only calls this after checking it
        // equals newPassword, so both hold the same text.
        params.put("newPassword", confirmPassword);

        requester.sendPost(changePasswordUrl, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topTitleBack:
                this.finish();
                break;
            case R.id.me_save_setting_confirm_btn:
                // Values are re-read from the fields here rather than taken from the watcher
                // copies, so the checks see the current text.
                oldPassword = oldPwdEdit.getText().toString().trim();
                newPassword = newPwdEdit.getText().toString().trim();
                confirmPassword = confirmPwdEdit.getText().toString().trim();
                // The trimmed new password must be 6 to 15 characters inclusive: 5 or 16
                // characters shows the range toast and nothing is sent, while 6 moves on to the
                // match check.
                if (!(newPassword.length() >= 6 && newPassword.length() <= 15)) {
                    ToastUtils.showToast("新密码位数应是6～15");
                } else {
                    // Only a match with the repeated password reaches the request; the old
                    // password gets no local check in this handler.
                    if (!newPassword.equals(confirmPassword)) {
                        ToastUtils.showToast("密码不一致");
                    } else {
                        submitPassword();
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(String requestTag, String apiUrl, String jsonStr) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // handleResultCode reads the server's result code from the JSON; 1 is success here, and
        // any other value shows the server's error message.
        int returnCode = ResponseHandler.handleResultCode(this, jsonStr);
        if (returnCode != 1) {
            if (apiUrl.contains(changePasswordUrl)) {
                if (returnCode == 20) {
                    ToastUtils.showToast(ResponseHandler.getErrorMessage(jsonStr));
                } else {
                    ToastUtils.showToast(ResponseHandler.getErrorMessage(jsonStr));
                }
            } else {
                ToastUtils.showToast(ResponseHandler.getErrorMessage(jsonStr));
            }
        } else {
            // On success the activity closes after the toast, returning to the screen that opened
            // it.
            if (apiUrl.contains(changePasswordUrl)) {
                ToastUtils.showToast("修改成功！");
                finish();
            }
        }
    }

    @Override
    public void onFailure(String requestTag, String apiUrl, RequestFailureCode errorCode) {
        // The dialog is dismissed before the error is shown, so it does not stay on screen after a
        // network failure.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppUtils.showRequestError(errorCode);
    }
}
