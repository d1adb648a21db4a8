/*
 * Drives the football details screen's analysis tab and the basketball information tab, and
 * compares what the views show with what the test host serves for the same request. Each test
 * opens a details activity through openDetails and switches sub-tabs by clicking their buttons.
 * child then waits until the analysis fragment's shown child has the expected type, and settles
 * its layer. Expectations are rebuilt from JSON fetched again with TestHost.ask, not from fixed
 * text. line digs one intelligence line out of the nested arrays, and assertGames checks the first
 * row of a past-games list.
 */
package com.solrinex.analyse.match;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.match.MatchScreens.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.*;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.match.*;
import com.solrinex.analyse.activity.match.details.*;
import com.solrinex.analyse.util.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.regex.Pattern;

/** The football analysis tab (forecast, intelligence, data) and basketball's information tab. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FootballAnalysisTest {

    @Before
    public void open() {
        TestHost.start();
    }

    @Test
    public void forecastIntelligenceAndData() throws Exception {
        // The 1 is the ball type, matching ball_type=1 in the requests below, and 16 is the match
        // id used in every ask for this match.
        Football_MatchDetailsActivity details = openDetails(Football_MatchDetailsActivity.class, 1, 16);
        // The activity's shown top fragment is the analysis tab; child later looks inside that
        // fragment's own child fragment manager.
        Fragment analysis = shown(details.getSupportFragmentManager());

        // The forecast opens first: the three outcomes, the picked ones marked, and the rings.
        View forecast = child(analysis, MatchForecastFragment.class, R.id.easyLayout_information);
        JSONObject list = ask("/Forecast/MatchForecastDetail.html", "ball_id=16").getJSONObject("list");
        // forecast_rate is a comma-separated list read by position, so index i belongs to outcome
        // i; each part is parsed as an integer before formatting, so "45" is expected as
        // formatDecimal(45) followed by "%".
        String[] rate = list.getString("forecast_rate").split(",");
        String[] names = {"主胜 ", "平 ", "客胜 "};
        String[] keys = {"sheng", "ping", "fu"};
        int[][] views = {{R.id.tv_win, R.id.tv_win_odds}, {R.id.tv_draw, R.id.tv_draw_odds}, {R.id.tv_fail, R.id.tv_fail_odds}};
        int red = details.getResources().getColor(R.color.red_ff3b3b);
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i] + FormatUtils.formatDecimal(list.getJSONObject("spf").getDouble(keys[i])), text(forecast, views[i][0]));
            assertEquals(FormatUtils.formatDecimal(Integer.parseInt(rate[i])) + "%", text(forecast, views[i][1]));
            // Outcome i counts as picked when forecasted contains the i-th character of "132": i=0
            // looks for "1", i=1 for "3" and i=2 for "2". The odds text must be red exactly when
            // the outcome is picked, and must not be red otherwise.
            assertEquals(list.getString("forecasted").contains("132".substring(i, i + 1)),
                    ((TextView) forecast.findViewById(views[i][1])).getCurrentTextColor() == red);
        }
        // Only the first number of big_data_mode is checked, against the private value field of
        // the fov_a view, which is read by reflection.
        int data = Integer.parseInt(list.getString("big_data_mode").split(",")[0]);
        assertEquals(data, (int) ReflectionHelpers.getField(forecast.findViewById(R.id.fov_a), "value"));
        // The served hint goes through AppUtils.toHalfWidth before comparing, so the screen is
        // expected to show the half-width form of it.
        assertEquals(AppUtils.toHalfWidth(list.getString("str")), text(forecast, R.id.tv_bigDataHint));

        // Intelligence: each side's favourable and unfavourable lines, the neutral ones of both.
        details.findViewById(R.id.btn_qb).performClick();
        View intell = child(analysis, MatchInformationFragment.class, R.id.easyLayout_information);
        JSONObject in = ask("/ScoreBroadcast/intell.html", "ball_type=1&ball_id=16").getJSONObject("extra").getJSONObject("intell");
        assertEquals("那不勒斯", text(intell, R.id.tv_host_avail_hostName));
        // Group 0 of ball_host supplies its second line (index 1) for the host's favourable text;
        // group 1 of ball_visitor supplies its first line for the visitor's unfavourable text.
        assertTrue(text(intell, R.id.tv_host_avail).contains(AppUtils.toHalfWidth(line(in, "ball_host", 0, 1))));
        assertTrue(text(intell, R.id.tv_visitor_harmful).contains(AppUtils.toHalfWidth(line(in, "ball_visitor", 1, 0))));
        // (?s) lets .* cross line breaks. The neutral text must hold the host's first line of
        // group 2, a blank line, and later the visitor's first line of group 2; Pattern.quote
        // keeps any regex characters in the served lines literal.
        assertTrue(text(intell, R.id.tv_neutral).matches("(?s).*" + Pattern.quote(line(in, "ball_host", 2, 0)) + "\\n\\n.*"
                + Pattern.quote(line(in, "ball_visitor", 2, 0))));

        // Data: standings, head-to-head and recent results.
        details.findViewById(R.id.btn_sj).performClick();
        View recent = child(analysis, MatchDataFragment.class, R.id.easyLayout_data);
        JSONObject extra = ask("/ScoreBroadcast/footRecent.html", "ball_id=16").getJSONObject("extra");
        ListView ranks = recent.findViewById(R.id.lv_jfpm);
        // getView with a null convertView builds row 0 fresh from the adapter; that row belongs to
        // the host, and its four cells must join to the team name followed by the ranking, spf and
        // score from rank.
        View host = ranks.getAdapter().getView(0, null, ranks);
        JSONObject rank = extra.getJSONObject("rank");
        assertEquals("那不勒斯" + rank.getString("host_league_ranking") + rank.getString("host_spf") + rank.getString("host_score"),
                text(host, R.id.tv_jfpm_01) + text(host, R.id.tv_jfpm_02) + text(host, R.id.tv_jfpm_03) + text(host, R.id.tv_jfpm_04));
        assertGames(recent, R.id.lv_lsjf, extra.getJSONArray("history"));
        assertGames(recent, R.id.lv_jqzj_a, extra.getJSONArray("host_recent"));
        assertGames(recent, R.id.lv_jqzj_b, extra.getJSONArray("visitor_recent"));
        // The z_goal value from statist is expected as served, with no formatting.
        assertEquals(extra.getJSONObject("statist").getString("z_goal"), text(recent, R.id.z_goal));

        // Match 17's prediction ring has all four parts and captions each of them once, then its title.
        View ring = child(shown(openDetails(Football_MatchDetailsActivity.class, 1, 17).getSupportFragmentManager()),
                MatchForecastFragment.class, R.id.easyLayout_information).findViewById(R.id.frto);
        List<String> captions = new ArrayList<>();
        ring.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String shown, float x, float y, Paint paint) {
                // drawText is overridden to record each caption instead of drawing it, keeping
                // only the part before the first colon.
                captions.add(shown.split(":")[0]);
            }
        });
        // The captions must come in exactly this order: the four part labels once each, then the
        // title last.
        assertEquals(Arrays.asList("历史对阵", "积分排名", "基础实力", "积分差", "预测模型"), captions);
    }

    @Test
    public void basketballInformationTab() throws Exception {
        Basketball_MatchDetailsActivity details = openDetails(Basketball_MatchDetailsActivity.class, 2, 40);
        details.findViewById(R.id.rb_matchInformation).performClick();
        // The information layer is settled straight from the activity here, not through child.
        View intell = settle(details, R.id.easyLayout_information);
        JSONObject in = ask("/ScoreBroadcast/intell.html", "ball_type=2&ball_id=40").getJSONObject("extra").getJSONObject("intell");
        assertEquals("北京首钢", text(intell, R.id.tv_host_harmful_hostName));
        // The first line of the host's group 1 must appear in the host's unfavourable text.
        assertTrue(text(intell, R.id.tv_host_harmful).contains(AppUtils.toHalfWidth(line(in, "ball_host", 1, 0))));
        // Without neutral lines that section is left out.
        assertEquals(View.GONE, intell.findViewById(R.id.layout_neutral).getVisibility());
    }

    /** The shown child fragment of the analysis tab, of this type, once loaded. */
    private static View child(Fragment analysis, Class<?> type, int layer) {
        // The shown child fragment is polled until it is an instance of type, so a tab clicked
        // just before is in place when its view is read. The fragment is then fetched again to
        // take its root view.
        TestHost.waitFor(() -> type.isInstance(shown(analysis.getChildFragmentManager())));
        View root = shown(analysis.getChildFragmentManager()).getView();
        settle(root, layer);
        return root;
    }

    private static String line(JSONObject intell, String side, int group, int index) throws Exception {
        // Returns data[index] of the side's group-th object; for example line(in, "ball_host", 2,
        // 0) is the first line of the host's third group.
        return intell.getJSONArray(side).getJSONObject(group).getJSONArray("data").getString(index);
    }

    /** Rows of past games: league, date, host, score, visitor, result. */
    private static void assertGames(View root, int listId, JSONArray games) throws Exception {
        ListView list = root.findViewById(listId);
        // An empty list would leave no row 0 to compare, so at least one game is required.
        assertTrue(games.length() > 0);
        assertEquals(games.length(), list.getAdapter().getCount());
        JSONObject g = games.getJSONObject(0);
        View row = list.getAdapter().getView(0, null, list);
        // Only row 0 is compared. The date is formatted yy-MM-dd and the score as host-guest.
        // ball_result picks one character of the three-character string: 1 gives the first, 2 the
        // second and 3 the third, while any other value throws StringIndexOutOfBoundsException.
        assertEquals(g.getString("league") + FormatUtils.formatDate(g.getLong("date"), "yy-MM-dd") + g.getString("this_host")
                + g.getInt("host_score") + "-" + g.getInt("guest_score") + g.getString("this_guest") + "胜平负".charAt(g.getInt("ball_result") - 1),
                text(row, R.id.tv_lsjf_01) + text(row, R.id.tv_lsjf_02) + text(row, R.id.tv_lsjf_03) + text(row, R.id.tv_lsjf_04)
                        + text(row, R.id.tv_lsjf_05) + text(row, R.id.tv_lsjf_06));
    }
}
