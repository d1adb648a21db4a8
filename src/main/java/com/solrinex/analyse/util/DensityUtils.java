/*
 * Converts dp and sp sizes to whole pixels using the display metrics of AppApplication.appContext.
 * dp is scaled by density, and sp by scaledDensity, which also follows the user's font size.
 */
package com.solrinex.analyse.util;

import com.solrinex.analyse.application.AppApplication;

public class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue){
        final float scale = AppApplication.appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75
        // is 27.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int spToPx(float spValue){
        final float scale = AppApplication.appContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
