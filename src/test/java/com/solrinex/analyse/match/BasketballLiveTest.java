/*
 * Opens the detail screen for basketball match 36 through MatchScreens.openDetails. It then checks
 * the live-score tab and the odds tab against what the host returns for the same ball id. Each tab
 * is clicked first; shown then finds the visible fragment, and settle waits on that tab's layout.
 * value reads a cell's displayed text and id resolves a view id from its name, so cells can be
 * addressed by names built in loops.
 */
package com.solrinex.analyse.match;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.match.MatchScreens.*;
import static org.junit.Assert.*;

import android.view.View;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.match.Basketball_MatchDetailsActivity;
import com.solrinex.analyse.util.FormatUtils;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/** A basketball match's score by quarter and its lottery odds. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BasketballLiveTest {

    @Before
    public void open() {
        TestHost.start();
    }

    @Test
    public void quarterScoresAndLotteryOdds() throws Exception {
        Basketball_MatchDetailsActivity details = openDetails(Basketball_MatchDetailsActivity.class, 2, 36);
        details.findViewById(R.id.rb_matchSituation).performClick();
        View live = settle(shown(details.getSupportFragmentManager()).getView(), R.id.easyLayout_match);
        JSONObject info = ask("/ScoreBroadcast/basketBallLive.html", "ball_id=36").getJSONObject("extra").getJSONObject("info");
        assertEquals("勇士", value(live, R.id.ftv_a_name));
        assertEquals("凯尔特人", value(live, R.id.ftv_b_name));
        String[] parts = {"1PartScore", "2PartScore", "3PartScore", "4PartScore", "allPartScore"};
        String[] keys = {"s1", "s2", "s3", "s4", "s_total"};
        for (int i = 0; i < 5; i++) {
            // A row per team, the host first; no points yet shows a dash.
            int a = info.getJSONObject("host").getInt(keys[i]);
            int b = info.getJSONObject("guest").getInt(keys[i]);
            // For example, a host s1 of 25 is shown as "25", while 0 is shown as the dash.
            assertEquals(a > 0 ? "" + a : "——", value(live, id("ftv_a_" + parts[i])));
            assertEquals(b > 0 ? "" + b : "——", value(live, id("ftv_b_" + parts[i])));
        }

        details.findViewById(R.id.rb_matchOdds).performClick();
        View odds = settle(shown(details.getSupportFragmentManager()).getView(), R.id.easyLayout_allOdds);
        JSONObject extra = ask("/Lottery/basketballPlay.html", "ball_id=36").getJSONObject("extra");
        JSONObject rf = extra.getJSONObject("ball_rf");
        JSONObject dx = extra.getJSONObject("ball_dx");
        JSONObject sfc = extra.getJSONObject("ball_sfc");
        assertEquals(odds(extra.getJSONObject("ball_sf"), "zs"), value(odds, R.id.ftv_noGiveScoreWin));
        assertEquals(odds(extra.getJSONObject("ball_sf"), "zf"), value(odds, R.id.ftv_noGiveScoreFail));
        // 让分: the signed line as it comes, as the odds list shows it.
        assertEquals("(" + rf.getDouble("score_let") + ")" + odds(rf, "zs"), value(odds, R.id.ftv_giveScoreWin));
        // Only the greater-than cell's private key field is read here. It holds the label with the
        // total line in brackets, for example 大于(210.5) for a total of 210.5.
        assertEquals("大于(" + dx.getDouble("score_total") + ")", ReflectionHelpers.getField(odds.findViewById(R.id.ftv_greaterThan), "key"));
        assertEquals(odds(dx, "small"), value(odds, R.id.ftv_lessThan));
        // 胜分差: the host's winning margins (zs), then its losing ones (zf), as in 胜负 and 让分.
        String[] bands = {"1_5", "6_10", "11_15", "16_20", "21_25", "26"};
        for (int i = 0; i < bands.length; i++) {
            // The sixth band is keyed "26" in the data, but its cell id ends in "26_more", as in
            // ftv_masterWin26_more.
            String cell = i < 5 ? bands[i] : "26_more";
            assertEquals(odds(sfc, "zs" + bands[i]), value(odds, id("ftv_masterWin" + cell)));
            assertEquals(odds(sfc, "zf" + bands[i]), value(odds, id("ftv_masterFail" + cell)));
        }
    }

    private static String odds(JSONObject o, String key) throws Exception {
        // Formats the odds with the app's own FormatUtils, so the expected text matches what the
        // screen displays.
        return FormatUtils.formatDecimal(o.getDouble(key));
    }
}
