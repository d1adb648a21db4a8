/*
 * Checks the main page's match tab against the test host: the football and basketball lists by
 * day, the league filter, and following from the list. Each test starts from a fresh
 * MainPageActivity, and openMatchTab returns its list. showDay moves to a day and returns the
 * array served for it, and served(type, day) fetches a list directly. assertRows checks every
 * row's title, teams, scores and state against that array.
 */
package com.solrinex.analyse.match;

import static com.solrinex.analyse.match.MatchScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.bean.SundryMatch;
import com.solrinex.analyse.util.FormatUtils;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the match tab's lists, its league filter, and following from the list. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchPageTest {

    /**
     * A new MainPageActivity is built before each test, so no test sees another's list state.
     */
    private MainPageActivity activity;

    @Before
    public void open() {
        TestHost.start();
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    @Test
    public void matchTabListsFootballAndBasketballByDay() throws Exception {
        ListView list = openMatchTab(activity);
        // The first argument of served is the ball type, 1 for football and 2 for basketball, with
        // 0 for the followed list; the second is the day offset.
        assertRows(list, served(1, 0));
        assertRows(list, showDay(activity, list, -1, 1));
        activity.findViewById(R.id.rb_matchPage_right).performClick();
        settle(activity, R.id.easyLayout_unify);
        // Switching to basketball keeps the day last shown, -1, so served(2, -1) is expected.
        assertRows(list, served(2, -1));
        assertRows(list, showDay(activity, list, 2, 2));
        // The followed list asks a logged-out user to log in.
        activity.findViewById(R.id.rb_matchPage_left).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_noLogin).getVisibility());
        // While logged out, the followed list shows the login block and holds no rows.
        assertEquals(0, list.getAdapter().getCount());
        activity.findViewById(R.id.btn_goToLogin).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with requestCode 20 passed as an extra, not as a result
        // request.
        assertEquals(20, login.getIntExtra("requestCode", 0));
    }

    @Test
    public void leagueFilterSelectsInvertsAndConfirms() throws Exception {
        ListView list = openMatchTab(activity);
        int all = showDay(activity, list, 1, 1).length();
        activity.findViewById(R.id.iv_matchPage_filter).performClick();
        GridView grid = activity.findViewById(R.id.gv_filter);
        View confirm = activity.findViewById(R.id.btn_filterConfirm);
        // Confirm stays disabled until a league is picked.
        assertFalse(confirm.isEnabled());
        View league = grid.getAdapter().getView(0, null, grid);
        league.findViewById(R.id.layout_filter).performClick();
        confirm.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_filter).getVisibility());
        // tv_num holds the league's match count, which must equal the filtered list size.
        int inLeague = Integer.parseInt(text(league, R.id.tv_num));
        assertEquals(inLeague, list.getAdapter().getCount());
        // The last filtered row must belong to the chosen league.
        assertEquals(text(league, R.id.tv_typeName), ((SundryMatch) list.getAdapter().getItem(inLeague - 1)).getLeague());

        activity.findViewById(R.id.iv_matchPage_filter).performClick();
        // Inverting the selection leaves every other league, so all - inLeague rows are expected.
        activity.findViewById(R.id.btn_returnSelect).performClick();
        confirm.performClick();
        assertEquals(all - inLeague, list.getAdapter().getCount());
        activity.findViewById(R.id.iv_matchPage_filter).performClick();
        activity.findViewById(R.id.btn_allSelect).performClick();
        // Selecting all leagues restores the day's full list.
        confirm.performClick();
        assertEquals(all, list.getAdapter().getCount());
    }

    @Test
    public void followAndUnfollowFromTheList() throws Exception {
        TestHost.signIn();
        ListView list = openMatchTab(activity);
        // The first football match of day 1 is followed from its row.
        int football = showDay(activity, list, 1, 1).getJSONObject(0).getInt("ball_id");
        assertEquals("关注成功", toastAfter(row(list, football).findViewById(R.id.iv_follow)));
        // In the list, a followed match shows the red icon.
        assertEquals(R.drawable.icon_public_matchfollow_red, icon(row(list, football)));
        activity.findViewById(R.id.rb_matchPage_right).performClick();
        settle(activity, R.id.easyLayout_unify);
        // The basketball match is taken from the same day, 1, so both land in that day's followed
        // list.
        int basketball = served(2, 1).getJSONObject(0).getInt("ball_id");
        assertEquals("关注成功", toastAfter(row(list, basketball).findViewById(R.id.iv_follow)));

        // The followed list of that day holds both; a followed match unfollows from it.
        activity.findViewById(R.id.rb_matchPage_left).performClick();
        settle(activity, R.id.easyLayout_unify);
        // That day's followed list holds exactly the two matches just followed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("取消关注成功", toastAfter(row(list, football).findViewById(R.id.iv_follow)));
        // The unfollowed row stays in the list, now showing the white icon.
        assertEquals(R.drawable.icon_public_matchfollow_white, icon(row(list, football)));
        JSONArray followed = served(0, 1);
        assertEquals(1, followed.length());
        // The server's followed list for day 1 keeps only the basketball match.
        assertEquals(basketball, followed.getJSONObject(0).getInt("ball_id"));
    }

    @Test
    public void followAndTheFilterCheckFirst() {
        ListView list = openMatchTab(activity);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_follow).performClick();
        confirmLogin();
        // Following while logged out leads, after confirming, to a login screen started for a
        // result with request code 20.
        assertEquals(20, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // With no league loaded (the followed list, logged out) the filter does not open.
        activity.findViewById(R.id.rb_matchPage_left).performClick();
        activity.findViewById(R.id.iv_matchPage_filter).performClick();
        assertEquals("没有可显示的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_filter).getVisibility());
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_follow)).getDrawable()).getCreatedFromResId();
    }

    /** Each row shows its match as served: title, teams and scores (basketball visitor first), state. */
    private static void assertRows(ListView list, JSONArray served) throws Exception {
        assertTrue(served.length() > 0);
        assertEquals(served.length(), list.getAdapter().getCount());
        for (int i = 0; i < served.length(); i++) {
            JSONObject o = served.getJSONObject(i);
            View row = list.getAdapter().getView(i, null, list);
            boolean football = o.getInt("ball_type") == 1;
            int state = o.getInt("ball_status");
            // State 1 means no score is shown. Otherwise football appends host_full_court, and
            // basketball appends the host object's s_total.
            String host = o.getString("ball_host") + (state == 1 ? "" : football ? o.getInt("host_full_court") : o.getJSONObject("host").getInt("s_total"));
            String visitor = o.getString("ball_visitor") + (state == 1 ? "" : football ? o.getInt("guest_full_court") : o.getJSONObject("visitor").getInt("s_total"));
            assertEquals(o.getString("ball_league") + o.getString("ball_week") + "  " + o.getString("ball_sn"), text(row, R.id.tv_matchTitle));
            // Football puts the host on side a and basketball the visitor. A score cell is read
            // only when the state is not 1.
            assertEquals(football ? host : visitor, text(row, R.id.tv_a_teamName) + (state == 1 ? "" : text(row, R.id.tv_a_score)));
            assertEquals(football ? visitor : host, text(row, R.id.tv_b_teamName) + (state == 1 ? "" : text(row, R.id.tv_b_score)));
            // Rows in state 2 skip the state and start-time checks.
            if (state != 2) {
                // State 1 expects "未开赛" and any other state "已完场", with the start time formatted
                // as HH:mm.
                assertEquals(state == 1 ? "未开赛" : "已完场", text(row, R.id.tv_matchState));
                assertEquals(FormatUtils.formatDate(o.getLong("ball_date_time"), "HH:mm"), text(row, R.id.tv_startTime));
            }
        }
    }
}
