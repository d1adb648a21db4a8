/*
 * Lets a tester pick the protocol, server address, environment label and interface version the app
 * will use, then writes them into static fields of AppUtils and restarts the flow at LogoActivity.
 * Taps arrive in onClick_Event, which either toggles the protocol or opens a wheel dialog whose
 * callback updates a field and its label. The confirm button leads to confirmEnvironment, which
 * reads the version box, shows a summary dialog and applies the choice only when that dialog's
 * right button is pressed. The private fields carry the current picks between these steps.
 */
package com.solrinex.analyse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.customview.dialog.WheelSelectDialog;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

/**
 * 更新网络请求Activity
 */

public class AAUpdateHttpRequestActivity extends Activity {

    private ArrayList<String> serverAddresses = new ArrayList<>();
    private ArrayList<String> testTypes = new ArrayList<>();
    /**
     * Starts as http and flips between http and https on each tap of the protocol button.
     */
    private String protocol = "http";
    /**
     * These defaults equal the first entries initServerLists adds, so the untouched values match
     * choices the dialogs offer.
     */
    private String serverAddress = "192.168.1.199";
    private String apiVersion = "1";
    private String testType = "开发";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aaupdatehttprequest);
        // The lists must be filled before any dialog can show them, because the dialog callbacks
        // read them back by the picked index.
        initServerLists();
        showChannelInfo();
    }

    private void initServerLists() {
        serverAddresses.add("192.168.1.199");
        serverAddresses.add("192.168.1.220");
        serverAddresses.add("192.168.1.221");
        serverAddresses.add("192.168.1.222");
        serverAddresses.add("192.168.1.223");
        serverAddresses.add("192.168.1.224");
        serverAddresses.add("192.168.1.225");
        serverAddresses.add("203.0.113.10");
        serverAddresses.add("203.0.113.11");
        serverAddresses.add("api.company.example");
        testTypes.add("开发");
        testTypes.add("外网");
    }

    private void showChannelInfo() {
        TextView channelTv = findViewById(R.id.tv_channel);
        channelTv.setText("渠道名称：" + AppUtils.getChannelName() + "---版本号:" + AppUtils.getVersionName());
    }

    /**
     * Dispatches on the tapped view's id; any id not listed matches no case and does nothing.
     */
    public void onClick_Event(View view) {
        switch (view.getId()) {
            case R.id.btn_choseHttpType:
                if ("http".equals(protocol))
                    protocol = "https";
                else
                    protocol = "http";
                TextView tv_httpType = findViewById(R.id.tv_httpType);
                tv_httpType.setText(protocol);
                break;
            case R.id.btn_choseServerAddress:
                final WheelSelectDialog serverDialog = new WheelSelectDialog(this, serverAddresses, "选择服务器地址", "确定", 5);
                serverDialog.setListener(new WheelSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        // pos indexes the same list that was handed to the dialog, so it maps
                        // straight back to the chosen address string.
                        serverAddress = serverAddresses.get(pos);
                        TextView tv_serverAddress = findViewById(R.id.tv_serverAddress);
                        tv_serverAddress.setText(serverAddress);
                    }
                });
                serverDialog.show();
                break;

            case R.id.btn_choseTestType:
                final WheelSelectDialog sdialog = new WheelSelectDialog(this, testTypes, "选择服务器环境", "确定", 3);
                sdialog.setListener(new WheelSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        testType = testTypes.get(pos);
                        TextView tv_serverAddress = findViewById(R.id.tv_testType);
                        tv_serverAddress.setText(testType);
                    }
                });
                sdialog.show();
                break;

            case R.id.btn_confirm:
               confirmEnvironment();
                break;
        }
    }

    //确认环境
    private void confirmEnvironment() {
        EditText editText = findViewById(R.id.et_jkVersion);
        // An empty version box stops here with a toast and leaves every setting unchanged.
        if (TextUtils.isEmpty(editText.getText())) {
            ToastUtils.showToast("版本号不能为空!");
        } else {
            // The version is only kept in this activity for now; the global settings are written
            // only if the user confirms in the dialog.
            apiVersion = editText.getText().toString().trim();
            final ConfirmDialog dialog = new ConfirmDialog(AAUpdateHttpRequestActivity.this);
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The version gets a V prefix, so an entry of 2 becomes V2.
                    AppUtils.apiVersion = "V" + apiVersion;
                    if (serverAddress.contains("com")) {
                        AppUtils.baseUrl = protocol + "://" + serverAddress;
                    } else {
                        AppUtils.baseUrl = protocol + "://" + serverAddress + ":6003";
                    }
                    Intent intent = new Intent();
                    intent.setClass(AAUpdateHttpRequestActivity.this, LogoActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing LogoActivity in the task
                    // and closes what sits above it, so startup runs again with the new base URL.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            dialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setMessageCentered("你选择的环境如下:<br/>---服务器地址为：" + serverAddress + "<br/>---接口版本为：" + apiVersion + "<br/>点击确认即可进入程序.");
            dialog.setRightText("确认");
            dialog.show();
        }
    }
}
