/*
 * Buys one item by id: posts the token and ploy_id to the ploy purchase path behind a loading
 * dialog, then reports the reply through PloyBuyListener. ResponseHandler.handleResultCode reads
 * the result code first and may reset the login for codes 2 and 3. Code 1 calls onSuccess with the
 * saved id, and code 21 opens GoldenCoinActivity with pay_type 1 without notifying the listener.
 * Other codes call onError2 with 2 and the server message, and a failed request calls onError2
 * with 1.
 */
package com.solrinex.analyse.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.solrinex.analyse.activity.me.GoldenCoinActivity;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;

public class PloyBuyer implements HttpSender.ResultCallback {

    private Context context;
    private LoadingDialog loadingDialog;
    private PloyBuyListener listener;
    private HttpSender requester;
    private String buyPath = "/User/buyPloy.html";
    /**
     * Saved by buy for the success callback; a later buy before the reply replaces it.
     */
    private int ployId;

    public interface PloyBuyListener{
        void onSuccess(int ployId);
        void onError2(int code, String msg);
    }

    public PloyBuyer(Context context) {
        requester = new HttpSender(this);
        this.context = context;
        loadingDialog = new LoadingDialog(context, false);
    }

    public void setListener(PloyBuyListener listener) {
        this.listener = listener;
    }

    public void buy(String token, int ployId) {
        this.ployId = ployId;
        loadingDialog.setMessage("正在购买...");
        loadingDialog.show();
        ArrayMap<String, Object> params = new ArrayMap<>(4);
        params.put("token", token);
        params.put("ploy_id", ployId);
        requester.sendPost(buyPath, params);
    }

    @Override
    public void onSuccess(String tag, String url, String responseStr) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Runs before the switch because it also handles the session codes 2 and 3.
        int code = ResponseHandler.handleResultCode(context, responseStr);
        switch (code) {
            case 1:
                // The reply's URL must contain the purchase path for success to be reported.
                if (url.contains(buyPath) && listener != null) {
                    listener.onSuccess(ployId);
                }
                break;
            case 21:
                Intent intent = new Intent(context, GoldenCoinActivity.class);
                intent.putExtra("pay_type", 1);
                context.startActivity(intent);
                break;
            default:
                if (listener != null) {
                    listener.onError2(2, ResponseHandler.getErrorMessage(responseStr));
                }
                break;
        }
    }

    @Override
    public void onFailure(String tag, String url, RequestFailureCode code) {
        // The dialog is dismissed on every outcome, so any reply ends the loading state.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (listener != null) {
            listener.onError2(1, "购买失败!");
        }
    }
}
