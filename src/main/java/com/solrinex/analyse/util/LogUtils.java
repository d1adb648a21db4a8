/*
 * Debug logging that writes to logcat only while AppUtils.debug is true, with "lottery" as the
 * default tag.
 */
package com.solrinex.analyse.util;

import android.os.Environment;
import android.util.Log;

public class LogUtils {
    
    /**
     * A directory path under external storage; nothing in this class writes to it.
     */
    public static String logDir = Environment.getExternalStorageDirectory()
            .getPath() + "/lottery/";
    
    public static void logWithTag(String tag, String msg) {
        if (AppUtils.debug) {
            if (tag == null) {
                // Concatenating with "" turns a null msg into the text "null" rather than passing
                // null to Log.d.
                Log.d("lottery", "" + msg);
            } else {
                Log.d(tag, "" + msg);
            }
        }
    }
    
    public static void log(String msg) {
        if (AppUtils.debug) {
            Log.d("lottery", "" + msg);
        }
    }
    
}
