/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the current
 * one instead of queueing another.
 */
package com.solrinex.analyse.util;

import android.widget.Toast;

import com.solrinex.analyse.application.AppApplication;

public class ToastUtils {

    private static Toast toast = null;

    public static void showToast(String msg) {
        // Null or empty text is ignored.
        if (msg != null && msg.length() >= 1) {
            if (toast == null) {
                toast = Toast.makeText(
                        AppApplication.appContext,
                        msg,
                        Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }
    
}
