/*
 * Opens a match details screen and drives its recommendation tab, checking each row against the
 * ploy list the server returns for the same match. TestHost.start runs before each test. The
 * football test signs in and recharges before opening details, so it can buy a ploy. The
 * basketball test stays signed out, so tapping buy brings up the login dialog. Rows are read
 * through the header-wrapped adapter, so index 0 of rows is the first ploy, while index 0 of the
 * ListView's own adapter is the site's header.
 */
package com.solrinex.analyse.match;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.match.MatchScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.*;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.match.*;
import com.solrinex.analyse.activity.recommend.*;
import com.solrinex.analyse.bean.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** A match's recommendations: open one, buy one, open the site's own recommendation. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchRecommendTest {

    @Before
    public void open() {
        TestHost.start();
        // With the application loaded lazily, this call makes Robolectric create it after the host
        // has started.
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void recommendationsOpenBuyAndLeadToTheSite() throws Exception {
        TestHost.signIn();
        // The 30 coins are meant to cover the 28-coin ploy bought at the end of the test.
        TestHost.recharge(30);
        Football_MatchDetailsActivity details = openDetails(Football_MatchDetailsActivity.class, 1, 16);
        ListView list = showRecommendations(details);
        // Same query as the details screen's own request: check_type=1, ball_type=1 (football) and
        // ball_id=16, matching the openDetails arguments.
        JSONObject served = ask("/ScoreBroadcast/matchPloy.html", "check_type=1&ball_type=1&ball_id=16");
        JSONArray ploys = served.getJSONArray("list");
        ListAdapter rows = rows(list);
        // rows excludes the header, so its count must equal the served list's length exactly.
        assertEquals(ploys.length(), rows.getCount());
        // Index of the first ploy priced 28; the bought < 0 check keeps later 28-coin ploys from
        // replacing it.
        int bought = -1;
        for (int i = 0; i < ploys.length(); i++) {
            JSONObject ploy = ploys.getJSONObject(i);
            View row = rows.getView(i, null, list);
            assertEquals(ploy.getJSONObject("user_info").getString("user_real_name"), text(row, R.id.tv_name));
            assertEquals(ploy.getString("ploy_title"), text(row, R.id.tv_analysContent));
            // Every ploy belongs to match 16, so each row repeats the same league and team line.
            assertEquals("意甲  那不勒斯 VS AC米兰", text(row, R.id.tv_analys01));
            if (ploy.getInt("ploy_price") == 28 && bought < 0) {
                bought = i;
                assertEquals("28金币", text(row, R.id.btn_buyAnalyse));
            }
        }
        // The site's recommendation heads the list and leads to its page.
        View header = list.getAdapter().getView(0, null, list);
        // The expected text is the double's string form plus "%"; for example, a total_chance of
        // 65 gives "65.0%".
        assertEquals(served.getJSONObject("extra").getJSONObject("ploy_self").getDouble("total_chance") + "%", text(header, R.id.tv_chance));
        header.findViewById(R.id.btn_goToWeb).performClick();
        // getNextStartedActivity consumes the intent, so the row click below is checked against
        // its own intent only.
        Intent site = shadowOf(details).getNextStartedActivity();
        assertEquals(RecommendPage_NetStationActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("16", site.getStringExtra("id"));
        // A row opens its recommendation.
        rows.getView(0, null, list).findViewById(R.id.layout_main).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(RecommendPage_RecommendDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The row passes a serialized RecommendDetails whose id must equal the first served
        // ploy_id.
        assertEquals(ploys.getJSONObject(0).getInt("ploy_id"), ((RecommendDetails) open.getSerializableExtra("RecommendDetails")).getRecommendId());
        // Buying one, confirmed, marks it bought.
        int sold = ((PloyMessage) rows.getItem(bought)).getSellTotal();
        rows.getView(bought, null, list).findViewById(R.id.btn_buyAnalyse).performClick();
        assertEquals("确定购买该推荐吗?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialogmessage));
        assertEquals("购买成功", toastAfter(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right)));
        // A fresh view is built after the purchase, so it shows the item's updated state rather
        // than the one drawn before.
        View row = rows.getView(bought, null, list);
        assertEquals("查看", text(row, R.id.btn_buyAnalyse));
        assertEquals((sold + 1) + "人已购买", text(row, R.id.tv_buyState));
    }

    @Test
    public void basketballAsksForItsOwnAndBuyingNeedsLogin() throws Exception {
        // There is no signIn here, so every buy tap goes through the login check.
        Basketball_MatchDetailsActivity details = openDetails(Basketball_MatchDetailsActivity.class, 2, 40);
        ListView list = showRecommendations(details);
        JSONArray ploys = ask("/ScoreBroadcast/matchPloy.html", "check_type=1&ball_type=2&ball_id=40").getJSONArray("list");
        assertEquals(ploys.length(), rows(list).getCount());
        assertEquals(ploys.getJSONObject(0).getString("ploy_title"), text(rows(list).getView(0, null, list), R.id.tv_analysContent));
        rows(list).getView(0, null, list).findViewById(R.id.btn_buyAnalyse).performClick();
        confirmLogin();
        // The dialog starts the login screen for a result with request code 20, the same code
        // LoginActivity returns after a login it was asked for.
        assertEquals(20, shadowOf(details).getNextStartedActivityForResult().requestCode);
    }

    /** Taps the recommendation tab (basketball opens on it) and waits for its list. */
    private static ListView showRecommendations(FragmentActivity details) {
        details.findViewById(R.id.rb_matchRecommend).performClick();
        // Waits until the match layer is present and its loading image has gone before the list is
        // read.
        settle(details, R.id.easyLayout_match);
        return details.findViewById(R.id.lv_analyer);
    }
}
