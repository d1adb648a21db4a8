package com.a.a;

import android.app.Activity;
import android.view.Window;

/**
 * Stand-in for the status-bar tint library the app was built with, under its short name (not
 * served by any registry): once a(true) has turned tinting on, a(int) paints the window's status
 * bar with the colour it is given.
 */
public class a_2 {

    private final Window window;

    private boolean enabled;

    public a_2(Activity activity) {
        window = activity.getWindow();
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int color) {
        if (enabled) {
            window.setStatusBarColor(color);
        }
    }
}
