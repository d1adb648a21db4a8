/*
 * Tests match rows on the 全部 list and in a plan's details screen, and the details screen's refusal
 * of a plan that is not bought. Each test starts from the main activity built in setup and drives
 * it through the Screens helpers. The screen is checked against what TestHost.ask returns for the
 * same path and query. Following changes the host's answer too: after a follow, the all-list entry
 * carries is_care 1. Order matters: signing in comes before buying or following, since buy reads
 * the signed-in consumer's token.
 */
package com.solrinex.analyse.forecast;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.forecast.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.forecast.ForecastDetailsActivity;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** The forecast's match rows, on the 全部 page and in a plan's details: they open the match and follow it. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForecastDetailsTest {

    private MainPageActivity activity;

    @Before
    public void open() {
        TestHost.start();
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    @Test
    public void matchRowOpensItsDetailsAndFollowsOnceLoggedIn() throws Exception {
        openForecastTab(activity);
        ListView all = shown(activity, R.id.lv_allType);
        // Waits for at least two rows because row 1 is the one clicked.
        TestHost.waitFor(() -> count(all) > 1);
        row(all, 1).findViewById(R.id.layout_main).performClick();
        Intent details = started(activity);
        assertEquals(Football_MatchDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The match number in the intent's footballMatch extra is kept to compare with the ball_id
        // the host reports after following.
        int ballId = ((FootballMatch) details.getSerializableExtra("footballMatch")).getMatchNo();

        row(all, 1).findViewById(R.id.iv_follow).performClick();
        // Signed out, the follow icon only raises the login prompt.
        assertEquals("你还没有登录呢，是否前往登录？", dialogMessage());

        TestHost.signIn();
        // The same icon, clicked after signing in, sends the follow and waits for the success
        // toast.
        row(all, 1).findViewById(R.id.iv_follow).performClick();
        TestHost.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_public_matchfollow_red, image(row(all, 1), R.id.iv_follow));
        // Same query the page made: type 1 and the selected day; list entry 1 is the match behind
        // row 1.
        JSONObject followed = ask("/Forecast/ForecastAllList.html", "ploy_play_type=1&date_period=" + selectedDay(activity))
                .getJSONArray("list").getJSONObject(1);
        assertEquals(ballId, followed.getInt("ball_id"));
        assertEquals(1, followed.getInt("is_care"));

        // A second click on a followed match unfollows it and turns the icon white again.
        row(all, 1).findViewById(R.id.iv_follow).performClick();
        TestHost.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_public_matchfollow_white, image(row(all, 1), R.id.iv_follow));
    }

    @Test
    public void planDetailsShowItsMatchesWhichOpenAndFollow() throws Exception {
        TestHost.signIn();
        TestHost.recharge(30);
        JSONArray tomorrows = plans(day(1), 3);
        // The last plan of tomorrow's type-3 list is bought because rows are shown in reverse of
        // the host's order, so it is row 0 on the list.
        JSONObject plan = tomorrows.getJSONObject(tomorrows.length() - 1);
        buy(plan.getInt("ploy_id"));
        ListView plans = tomorrowsPairPlans(activity);
        row(plans, 0).findViewById(R.id.btn_details).performClick();

        // The intent the details button started is used to build the details activity here.
        ForecastDetailsActivity details = Robolectric.buildActivity(ForecastDetailsActivity.class, started(activity)).setup().get();
        ListView matches = details.findViewById(R.id.lv_match);
        TestHost.waitFor(() -> count(matches) > 0);
        // The detail answer's list object holds ploy_sn and a nested list of the plan's matches,
        // read in the loop below.
        JSONObject list = ask("/Forecast/ForecastDetail.html", "ploy_id=" + plan.getInt("ploy_id")).getJSONObject("list");
        View page = details.getWindow().getDecorView();
        assertEquals("编号: " + list.getString("ploy_sn"), text(page, R.id.tv_number));
        assertTrue(text(page, R.id.tv_content).contains("预测"));
        JSONArray server = list.getJSONArray("list");
        assertEquals(2, count(matches));
        for (int i = 0; i < 2; i++) {
            JSONObject m = server.getJSONObject(i);
            // Title is week plus number, two spaces, then league.
            assertEquals(m.getString("ball_week") + m.getString("ball_sn") + "  " + m.getString("ball_league"), text(row(matches, i), R.id.tv_title));
            assertEquals(m.getString("ball_host"), text(row(matches, i), R.id.tv_a_teamName));
        }

        row(matches, 1).findViewById(R.id.layout_main).performClick();
        Intent match = started(details);
        assertEquals(Football_MatchDetailsActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(server.getJSONObject(1).getInt("ball_id"), ((FootballMatch) match.getSerializableExtra("footballMatch")).getMatchNo());
        // Already signed in, so this follow succeeds at once.
        row(matches, 1).findViewById(R.id.iv_follow).performClick();
        TestHost.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_public_matchfollow_red, image(row(matches, 1), R.id.iv_follow));
    }

    @Test
    public void detailsOfAPlanNotBoughtAreRefusedUntilBought() throws Exception {
        TestHost.signIn();
        TestHost.recharge(30);
        int id = plans(day(1), 3).getJSONObject(0).getInt("ploy_id");
        // Opened straight from an intent with the id of tomorrow's first plan, which this test has
        // not bought.
        ForecastDetailsActivity details = Robolectric.buildActivity(ForecastDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TestHost.waitFor(() -> "请先购买该预测方案".equals(ShadowToast.getTextOfLatestToast()));
        View retry = details.findViewById(R.id.btn_noDataRefresh);
        assertTrue(retry.isShown());

        buy(id);
        // After buying, the same retry button reloads the plan, shows its two matches and hides
        // itself.
        retry.performClick();
        ListView matches = details.findViewById(R.id.lv_match);
        TestHost.waitFor(() -> count(matches) > 0);
        assertEquals(2, count(matches));
        assertFalse(retry.isShown());

        // With no extras in its intent, the screen ends with the data-error toast.
        Robolectric.buildActivity(ForecastDetailsActivity.class).setup();
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
    }

    /** Buys the plan on the stand-in, as the single-type page does. */
    private static void buy(int ployId) {
        // Reads the token from AppApplication.consumer, so a test must sign in first.
        TestHost.post("/User/buyForecast.html", "token=" + AppApplication.consumer.getToken() + "&ploy_id=" + ployId, null);
    }
}
