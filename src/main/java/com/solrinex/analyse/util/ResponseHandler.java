/*
 * Reads server JSON replies that carry an integer "code". handleResultCode returns that code and,
 * for session errors, clears the stored user, its saved records and cached JSON messages, then
 * asks the user to log in again. getErrorMessage picks the text to show for a failed reply.
 * ForecastBuyer and PloyBuyer call handleResultCode first and getErrorMessage only for the
 * remaining codes.
 */
package com.solrinex.analyse.util;

import android.content.Context;

import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.database.ConsumerDao;
import com.solrinex.analyse.database.JsonMessageDao;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {

    public static int handleResultCode(Context context, String resultStr) {
        // Stays 0 when the reply is not JSON or has no integer "code".
        int code = 0;
        try {
            JSONObject json = new JSONObject(resultStr);
            code = json.getInt("code");
            switch (code) {
                // Code 2 ends the session only when "detail" mentions "token". If "detail" is
                // missing, getString throws and code 2 is still returned with nothing cleared.
                case 2:
                    String msgHint = json.getString("detail");
                    if (msgHint != null && msgHint.contains("token")) {
                        AppApplication.consumer.setToken("");
                        AppApplication.consumer = new Consumer();
                        new ConsumerDao(context).clearConsumers();
                        new JsonMessageDao(context).clearJsonMessages();
                        // With requestCode 0 the dialog's login button uses plain startActivity.
                        AppUtils.showLoginDialog(context, "登陆状态异常.是否立即前往登录？", 0);
                    }
                    break;
                case 3:
                    // Code 3 always clears the session, in the same order as code 2.
                    AppApplication.consumer.setToken("");
                    AppApplication.consumer = new Consumer();
                    new ConsumerDao(context).clearConsumers();
                    new JsonMessageDao(context).clearJsonMessages();
                    AppUtils.showLoginDialog(context, "是否立即前往登录？", 0);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getErrorMessage(String resultStr) {
        // Kept when the reply cannot be parsed, has no "code", or, for codes other than 3, has no
        // "msg".
        String errorMessage = "请求失败,请重试！";
        try {
            JSONObject json = new JSONObject(resultStr);
            int code = json.getInt("code");
            // The inner try stops a missing "detail" from skipping the message lookup below.
            try {
                LogUtils.logWithTag("jk", "请求出错，服务器提示code=" + code + "--msgHint=" + json.getString("detail"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (code) {
                case 2:
                    errorMessage = json.getString("msg");
                    break;
                case 3:
                    // Code 3 only blanks the token here and keeps the default text.
                    AppApplication.consumer.setToken("");
                    //重新登录的提示需在handleResultCode处执行
                    break;

                default:
                    errorMessage = json.getString("msg");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }

}
