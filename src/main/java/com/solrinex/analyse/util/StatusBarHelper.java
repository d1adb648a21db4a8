/*
 * Colors the status bar in two steps: on KitKat and later it sets the translucent-status window
 * flag, then it draws a tint through SystemBarTintManager. The two public methods differ only in
 * the color used: the fixed red_df3232 resource or a color resource id from the caller. Each call
 * builds a new tint manager for the given Activity.
 */
package com.solrinex.analyse.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.solrinex.analyse.R;

public class StatusBarHelper {

    /**
     * 将状态栏设为 red_df3232 颜色
     *
     * @param activity
     */
    public static void setStatusBarRed(Activity activity) {
        // Below KitKat the flag step is skipped, but the tint manager is still created and
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.red_df3232));
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity        context
     * @param backgroundResId 颜色资源id
     */
    public static void setStatusBarColor(Activity activity, int backgroundResId) {
        // backgroundResId must name a color resource; getColor throws Resources.NotFoundException
        // for an unknown id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(activity.getResources().getColor(backgroundResId));

    }

    /**
     * true ORs in FLAG_TRANSLUCENT_STATUS and false clears it with AND-NOT, leaving other flags
     * alone. setAttributes writes the changed params back so the window applies them; the shown
     * callers pass only true.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentFlag(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
