package com.a.a;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the status-bar tint library the app was built with, under its short name (not
 * served by any registry): a view of the status bar's height at the top of the window, shown by
 * a(true) and painted with the colour given to a(int).
 */
public class a_2 {

    private static final String TAG = "statusBarTint";

    private final View tintView;

    public a_2(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = decor.findViewWithTag(TAG);
        if (view == null) {
            Resources resources = activity.getResources();
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? resources.getDimensionPixelSize(id) : 0;
            view = new View(activity);
            view.setTag(TAG);
            view.setVisibility(View.GONE);
            decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        tintView = view;
    }

    public void a(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void a(int color) {
        tintView.setBackgroundColor(color);
    }
}
