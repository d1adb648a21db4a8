package com.solrinex.analyse.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.*;
import android.view.View;
import android.widget.*;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.bean.SundryMatch;

import org.json.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

/** The taps the match screens offer, and the stand-in's answers they are checked against. */
final class MatchScreens {

    private static final int[] DAYS = {R.id.layout_before2, R.id.layout_before1, R.id.layout_today, R.id.layout_after1, R.id.layout_after2};

    private MatchScreens() {
    }

    /** Taps the main page's match tab and answers its list once loaded. */
    static ListView openMatchTab(MainPageActivity activity) {
        activity.findViewById(R.id.relayout_match).performClick();
        TestHost.waitFor(() -> activity.findViewById(R.id.layout_5btn) != null
                && activity.findViewById(R.id.layout_5btn).getVisibility() == View.VISIBLE);
        settle(activity, R.id.easyLayout_unify);
        return activity.findViewById(R.id.lv_unify);
    }

    /** Taps the day button `offset` days from today (-2..2); answers that day's list as served. */
    static JSONArray showDay(Activity activity, ListView list, int offset, int ballType) throws JSONException {
        activity.findViewById(DAYS[offset + 2]).performClick();
        settle(activity, R.id.easyLayout_unify);
        JSONArray served = served(ballType, offset);
        assertEquals(served.length(), list.getAdapter().getCount());
        return served;
    }

    static View settle(Activity activity, int layerId) {
        return settle(activity.getWindow().getDecorView(), layerId);
    }

    /** Waits until root holds this EasyLayerFrameLayout, showing no loading layer. */
    static View settle(View root, int layerId) {
        TestHost.idle();
        TestHost.waitFor(() -> root.findViewById(layerId) != null
                && root.findViewById(layerId).findViewById(R.id.iv_loadAction) == null);
        return root.findViewById(layerId);
    }

    /** The stand-in's match list of a day (0 followed, 1 football, 2 basketball). */
    static JSONArray served(int ballType, int offset) throws JSONException {
        return TestHost.ask("/ScoreBroadcast/careBalls.html", "ball_type=" + ballType + "&date=" + LocalDate.now().plusDays(offset)).getJSONArray("list");
    }

    /** The row of the match list showing this match. */
    static View row(ListView list, int matchId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SundryMatch) list.getAdapter().getItem(i)).getBallId() == matchId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("match " + matchId + " not listed");
    }

    /** Opens the match tab at this match's day, taps its row and builds the details screen it starts. */
    static <T extends FragmentActivity> T openDetails(Class<T> type, int ballType, int matchId) throws JSONException {
        int day = -2;
        while (day < 2 && !served(ballType, day).toString().matches(".*\"ball_id\":" + matchId + "[,}].*")) {
            day++;
        }
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView list = openMatchTab(main);
        if (ballType == 2) {
            main.findViewById(R.id.rb_matchPage_right).performClick();
            settle(main, R.id.easyLayout_unify);
        }
        showDay(main, list, day, ballType);
        row(list, matchId).findViewById(R.id.layout_main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T details = Robolectric.buildActivity(type, intent).setup().get();
        TestHost.waitFor(() -> text(details, R.id.tv_a_name).length() > 0);
        return details;
    }

    /** Taps the view and answers the toast that follows (once a request's answer arrives). */
    static String toastAfter(View view) {
        ShadowToast.reset();
        view.performClick();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Checks the login dialog's message and taps its "前往登录". */
    static void confirmLogin() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你还没有登录呢，是否前往登录？", text(dialog.getWindow().getDecorView(), R.id.tv_dialogmessage));
        dialog.findViewById(R.id.btn_right).performClick();
    }

    /** The one fragment of this manager that is not hidden. */
    static Fragment shown(FragmentManager manager) {
        manager.executePendingTransactions();
        Fragment shown = null;
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isHidden()) {
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /** The rows of a list with header or footer views. */
    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The value a FrameSurroundKeyAndValueTextView draws. */
    static String value(View root, int id) {
        return ReflectionHelpers.getField(root.findViewById(id), "value");
    }

    static int id(String name) throws ReflectiveOperationException {
        return R.id.class.getField(name).getInt(null);
    }
}
