package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK (a billing service, not rebuilt): no payment is made, so
 * every order is answered as cancelled by the user (resultStatus 6001). Only a test may set
 * another answer through answerWith.
 */
public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }

    /** For tests: the next orders get this answer; null restores the unpaid one. */
    public static void answerWith(String result) {
        answer = result == null ? UNPAID : result;
    }
}
