/*
 * Settings screen that leads to password change, sharing and the version check, and signs the user
 * out. Sign-out asks for confirmation and posts the token to the logout endpoint. On the reply it
 * resets AppApplication.consumer, clears the stored consumers and restarts at LoginActivity in a
 * fresh task. Replies and failures return through the HttpSender callbacks, which close the
 * loading dialog that logout opened.
 */
package com.solrinex.analyse.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.database.ConsumerDao;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ShareHelper;
import com.solrinex.analyse.util.ToastUtils;
import com.solrinex.analyse.util.UpdateChecker;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, ShareHelper.ShareCallback, HttpSender.ResultCallback {

    private LoadingDialog loadingDialog;
    /**
     * Reused for each activity this screen starts.
     */
    private Intent intent;

    /**
     * Matched with contains against the reply URL in onSuccess.
     */
    private String logoutUrl = "/Login/logout.html";

    /**
     * The activity is the result callback, so the logout reply lands in onSuccess or onFailure.
     */
    private HttpSender requester = new HttpSender(this);

    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);

        // Created once, reused across logout attempts and dismissed by both callbacks.
        loadingDialog = new LoadingDialog(this, false);

        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 初始化标题
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        // 修改密码
        findViewById(R.id.setting_modify_password_view).setOnClickListener(this);
        // 分享
        findViewById(R.id.setting_share_view).setOnClickListener(this);
        // 退出登录
        findViewById(R.id.setting_sign_out_view).setOnClickListener(this);
        // 检测版本
        findViewById(R.id.setting_detect_version_view).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_topTitle)).setText("设置");

        ((TextView) findViewById(R.id.setting_version_tv)).setText("V" + AppUtils.getVersionName());
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The dialog covers the screen until the logout reply or a failure arrives.
        loadingDialog.setMessage("请稍后...");
        loadingDialog.show();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", AppApplication.consumer.getToken());
        requester.sendPost(logoutUrl, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topTitleBack:
                this.finish();
                break;
            case R.id.setting_modify_password_view:
                intent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_share_view:
                ShareHelper shareHelper = new ShareHelper(this);
                shareHelper.setShareCallback(this);
                shareHelper.showShareDialog();
                break;
            case R.id.setting_detect_version_view:
                UpdateChecker checker = new UpdateChecker(this);
                checker.checkVersion(1);
                break;
            case R.id.setting_sign_out_view:
                // A fresh dialog is built per tap; logout runs only from its right-hand button,
                // after the dialog is dismissed.
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitle(null);
                confirmDialog.setMessageColor(R.color.black_191a1f);
                confirmDialog.setMessage("确定退出账户?");
                confirmDialog.setRightTextColor(R.color.red_ff3b3b);
                confirmDialog.setRightText("确定");
                confirmDialog.setRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        logout();
                    }
                });
                confirmDialog.show();
                break;
        }
    }

    @Override
    public void onSuccess(String requestTag, String apiUrl, String jsonStr) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        int returnCode = ResponseHandler.handleResultCode(this, jsonStr);
        if (returnCode != 1) {
            // A result code of 3 gets the same teardown as a successful logout, for whichever
            // request this activity sent; any other code besides 1 shows the server's message.
            if (returnCode == 3) {
                // Replacing the global consumer with an empty one and clearing the stored
                // consumers drops the session both in memory and in storage.
                AppApplication.consumer = new Consumer();
                new ConsumerDao(SettingActivity.this).clearConsumers();
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 如果用户退出，清除任务栈中所有的activity，并开启登录界面
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.showToast(ResponseHandler.getErrorMessage(jsonStr));
            }
        } else {
            // A successful reply only logs out when it came from the logout endpoint.
            if (apiUrl.contains(logoutUrl)) {
                AppApplication.consumer = new Consumer();
                new ConsumerDao(SettingActivity.this).clearConsumers();
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 如果用户退出，清除任务栈中所有的activity，并开启登录界面
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onFailure(String requestTag, String apiUrl, RequestFailureCode errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppUtils.showRequestError(errorCode);
    }

    /**
     * Every share event, whatever its type, is reported by toasting its message.
     */
    @Override
    public void onShareEvent(int event, String msg) {
        ToastUtils.showToast(msg);
    }
}
