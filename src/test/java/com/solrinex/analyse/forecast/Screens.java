package com.solrinex.analyse.forecast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.mainpage.ForecastFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Small helpers for the forecast and information tests: tabs, rows, texts and the stand-in's answers. */
final class Screens {

    private Screens() {
    }

    /** Taps the forecast tab and waits for its dates; answers the date button. */
    static Button openForecastTab(MainPageActivity activity) {
        activity.findViewById(R.id.relayout_forecast).performClick();
        TestHost.waitFor(() -> activity.findViewById(R.id.btn_selectTime) != null);
        Button time = activity.findViewById(R.id.btn_selectTime);
        TestHost.waitFor(() -> !time.getText().toString().startsWith("—"));
        return time;
    }

    /** The day or period the forecast tab shows, as its lists send it. */
    static String selectedDay(Activity activity) {
        return ((Button) activity.findViewById(R.id.btn_selectTime)).getText().toString().split(" ")[0];
    }

    /** The stand-in's lottery day this many days after today, as the lists send it. */
    static String day(int after) throws Exception {
        JSONObject types = TestHost.ask("/Forecast/GetTimeType.html", "").getJSONObject("list");
        JSONArray dates = types.getJSONArray("date_arr");
        int today = 0;
        while (!dates.getString(today).contains(types.getString("this_date"))) {
            today++;
        }
        return dates.getString(today - after).split(" ")[0];
    }

    /** The forecast tab on tomorrow's 连码 (pairs) plans, which have not started. */
    static ListView tomorrowsPairPlans(MainPageActivity activity) {
        openForecastTab(activity);
        activity.findViewById(R.id.btn_afterTime).performClick();
        activity.findViewById(R.id.rb_lmType).performClick();
        ListView plans = shown(activity, R.id.lv_singleType);
        TestHost.waitFor(() -> count(plans) > 1);
        return plans;
    }

    /** A day's plans of one tag (1 精准, 2 高赔, 3 连码) as the stand-in lists them. */
    static JSONArray plans(String day, int tag) throws Exception {
        return TestHost.ask("/Forecast/ForecastTypeList.html", "play_type=1&play_tag=" + tag + "&play_period=" + day).getJSONArray("list");
    }

    /** The list of the forecast tab's page that is shown. */
    static ListView shown(MainPageActivity activity, int id) {
        ListView[] list = new ListView[1];
        TestHost.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ForecastFragment) {
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        if (!page.isHidden() && page.getView() != null && page.getView().findViewById(id) != null) {
                            list[0] = page.getView().findViewById(id);
                        }
                    }
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** The list's own adapter, without header and footer rows. */
    static Adapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : adapter(list).getCount();
    }

    /** Row i as the adapter draws it. */
    static View row(ListView list, int i) {
        return adapter(list).getView(i, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The message of the dialog shown last (ConfirmDialog, as the login and buy questions use). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), R.id.tv_dialogmessage);
    }

    /** The activity this one started last, waiting for it. */
    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

}
