/*
 * Checks a football match's odds tab: the lottery odds first, then the Asian handicap and
 * over/under markets. The markets share assertMarket, where asia selects the endpoints and the key
 * names. assertMarket compares one company row, clicks it, and builds the history activity from
 * the captured intent. It then hands that activity to assertHistory and switches company from
 * inside it. assertHistory waits until the odds list holds as many rows as served, then checks
 * them in reverse order.
 */
package com.solrinex.analyse.match;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.match.MatchScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.match.*;
import com.solrinex.analyse.bean.Company;
import com.solrinex.analyse.util.FormatUtils;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/** A football match's lottery odds, and its Asian handicap and over/under by company with their history. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FootballOddsTest {

    @Before
    public void open() {
        TestHost.start();
    }

    @Test
    public void lotteryAsianAndOverUnderOdds() throws Exception {
        Football_MatchDetailsActivity details = openDetails(Football_MatchDetailsActivity.class, 1, 1);
        details.findViewById(R.id.rb_matchOdds).performClick();
        // The lottery odds first; the finished match's outcome is marked.
        View jc = settle(details, R.id.easyLayout_allOdds);
        JSONObject extra = ask("/Lottery/footballPlay.html", "ball_id=1").getJSONObject("extra");
        JSONObject let = extra.getJSONObject("bool_let");
        // The handicap cell joins let_num in parentheses, a space, and the formatted host-win
        // odds; let_num -1 and sheng 2.5 give "(-1) " followed by formatDecimal(2.5).
        assertEquals("(" + let.getInt("let_num") + ") " + FormatUtils.formatDecimal(let.getDouble("sheng")), value(jc, R.id.ftv_giveBallWin));
        assertEquals(FormatUtils.formatDecimal(extra.getJSONObject("bqspf").getDouble("sf")), value(jc, R.id.ftv_winAndFail));
        String tag = extra.getJSONObject("ball").getJSONObject("tags").getString("ball_spf");
        String[] keys = {"sheng", "ping", "fu"};
        int[] cells = {R.id.ftv_noGiveBallWin, R.id.ftv_noGiveBallDraw, R.id.ftv_noGiveBallFail};
        for (int i = 0; i < 3; i++) {
            assertEquals(FormatUtils.formatDecimal(extra.getJSONObject("ball_spf").getDouble(keys[i])), value(jc, cells[i]));
            // A cell's private backgroundColor, read by reflection, must be the yellow colour
            // exactly when its key equals the served ball_spf tag, so only one of the three cells
            // is highlighted.
            assertEquals(keys[i].equals(tag), (int) ReflectionHelpers.getField(jc.findViewById(cells[i]), "backgroundColor")
                    == details.getResources().getColor(R.color.yellow_ffdf00));
        }

        details.findViewById(R.id.btn_yp).performClick();
        assertMarket(details, true, R.id.easyLayout_yp, R.id.lv_yp, R.id.layout_yp);
        details.findViewById(R.id.btn_dxp).performClick();
        assertMarket(details, false, R.id.easyLayout_dxp, R.id.lv_dxp, R.id.layout_dxp);
    }

    /** A market's companies with opening and latest lines; a row opens its history, where another company can be chosen. */
    private static void assertMarket(Football_MatchDetailsActivity details, boolean asia, int layer, int listId, int rowId) throws Exception {
        // Asian lines use zp, pk and fp, and over/under lines use dq, pk and xq. The row shows the
        // end_ values in tv_013 to tv_015 and the plain values in tv_023 to tv_025.
        String[] keys = asia ? new String[] {"zp", "pk", "fp"} : new String[] {"dq", "pk", "xq"};
        JSONArray served = ask(asia ? "/Lottery/footballAsia.html" : "/Lottery/footballDx.html", "ball_id=1").getJSONArray("list");
        ListView list = settle(details, layer).findViewById(listId);
        assertEquals(served.length(), list.getAdapter().getCount());
        // Company index 1 is checked, so the served list needs at least two entries; the switch
        // below needs a third one.
        JSONObject c = served.getJSONObject(1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(c.getString("company_name"), text(row, R.id.tv_011));
        for (int i = 0; i < 3; i++) {
            assertEquals(c.getString("end_" + keys[i]), text(row, id("tv_01" + (i + 3))));
            assertEquals(c.getString(keys[i]), text(row, id("tv_02" + (i + 3))));
        }
        row.findViewById(rowId).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        Class<? extends Activity> type = asia ? FootballMatch_OddsDetails_YPActivity.class : FootballMatch_OddsDetails_DXPActivity.class;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The Company passed as a serializable extra must carry the clicked row's company_id.
        assertEquals(c.getInt("company_id"), ((Company) intent.getSerializableExtra("company")).getId());
        // The captured intent starts the history screen with the same extras the click supplied.
        Activity history = Robolectric.buildActivity(type, intent).setup().get();
        assertHistory(history, asia, c.getInt("company_id"), keys);
        ListView names = history.findViewById(R.id.lv_company);
        assertEquals(served.length(), names.getAdapter().getCount());
        // Its own company again asks nothing; another one shows that company's history.
        names.getAdapter().getView(1, null, names).findViewById(R.id.layout_company).performClick();
        // Clicking the company already shown must leave no iv_loadAction view in the odds layer.
        assertNull(history.findViewById(R.id.easyLayout_odds).findViewById(R.id.iv_loadAction));
        names.getAdapter().getView(2, null, names).findViewById(R.id.layout_company).performClick();
        // Choosing index 2 must refill the history with that company's served rows.
        assertHistory(history, asia, served.getJSONObject(2).getInt("company_id"), keys);
    }

    /** The company's changes, newest first, the opening line last. */
    private static void assertHistory(Activity history, boolean asia, int company, String[] keys) throws Exception {
        ListView odds = history.findViewById(R.id.lv_odds);
        // The expected rows are fetched first, so the wait below knows the count to reach.
        JSONArray rows = ask(asia ? "/Lottery/footAsiaDetail.html" : "/Lottery/footDxDetail.html", "ball_id=1&company_id=" + company).getJSONArray("list");
        settle(history, R.id.easyLayout_odds);
        // A company switch refills the list after the load, so the count is polled instead of read
        // once.
        TestHost.waitFor(() -> odds.getAdapter().getCount() == rows.length());
        for (int i = 0; i < rows.length(); i++) {
            // Rows run opposite to the served order. With four served rows, row 0 is served index
            // 3 and row 3 is served index 0. The last row shows "初赔" in place of a time, and the
            // others show the time as MM-dd HH:mm.
            JSONObject o = rows.getJSONObject(rows.length() - 1 - i);
            View row = odds.getAdapter().getView(i, null, odds);
            assertEquals(o.getString(keys[0]) + o.getString(keys[1]) + o.getString(keys[2])
                    + (i == rows.length() - 1 ? "初赔" : FormatUtils.formatDate(o.getLong("time"), "MM-dd HH:mm")),
                    text(row, R.id.tv_01) + text(row, R.id.tv_02) + text(row, R.id.tv_03) + text(row, R.id.tv_04));
        }
    }
}
