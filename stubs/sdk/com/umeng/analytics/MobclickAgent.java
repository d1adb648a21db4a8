package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for UMeng's analytics SDK (not served by any registry): page sessions are reported
 * nowhere, so nothing is recorded.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
