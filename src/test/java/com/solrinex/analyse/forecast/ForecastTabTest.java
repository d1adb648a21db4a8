/*
 * Tests the forecast tab's ball-type buttons, its day and period stepping and the 连码 and 全部 pages.
 * Tests open the tab themselves and keep its time button in a field; assertShowsMatches compares
 * every row of the 全部 page with the host's match list for a type and key. In date mode the key is
 * the first part of a date entry; in period mode it is the period itself.
 */
package com.solrinex.analyse.forecast;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.forecast.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.util.FormatUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForecastTabTest {

    private MainPageActivity activity;
    /**
     * Set by each test from openForecastTab, not in setup.
     */
    private Button time;

    @Before
    public void open() {
        TestHost.start();
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    @Test
    public void forecastTabShowsTheChosenBallTypeDateAndPage() throws Exception {
        time = openForecastTab(activity);
        JSONObject types = ask("/Forecast/GetTimeType.html", "").getJSONObject("list");
        JSONArray dates = types.getJSONArray("date_arr");
        int today = 0;
        // Finds today's entry by searching date_arr for this_date; if it never appears, getString
        // throws past the end.
        while (!dates.getString(today).contains(types.getString("this_date"))) {
            today++;
        }
        assertEquals(dates.getString(today), time.getText().toString());
        // The key is the text before the first space of the date entry.
        assertShowsMatches(1, dates.getString(today).split(" ")[0]);

        // 前一天: the entry after today's
        activity.findViewById(R.id.btn_backTime).performClick();
        // The entry after today's, so date_arr lists newer days first and stepping back moves up
        // the index.
        assertEquals(dates.getString(today + 1), time.getText().toString());
        assertShowsMatches(1, dates.getString(today + 1).split(" ")[0]);

        // 任九, then another period from the panel
        activity.findViewById(R.id.rb_sfc).performClick();
        // In 任九 mode the button shows the current period instead of a date.
        assertEquals(types.getString("this_period"), time.getText().toString());
        time.performClick();
        GridView grid = activity.findViewById(R.id.gv_date);
        JSONArray periods = types.getJSONArray("period_arr");
        String period = periods.getString(periods.length() - 1);
        // The panel's grid has one cell per period.
        assertEquals(periods.length(), grid.getAdapter().getCount());
        grid.getAdapter().getView(periods.length() - 1, null, grid).findViewById(R.id.layout_date).performClick();
        assertEquals(period, time.getText().toString());
        // Picking a period closes the panel.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_selctDate).getVisibility());
        assertShowsMatches(2, period);

        // the 连码 page: that period's plans, the server's last first
        activity.findViewById(R.id.rb_lmType).performClick();
        ListView plans = shown(activity, R.id.lv_singleType);
        // Same query the 连码 page makes: type 2, tag 3 and the chosen period.
        JSONArray server = ask("/Forecast/ForecastTypeList.html", "play_type=2&play_tag=3&play_period=" + period).getJSONArray("list");
        TestHost.waitFor(() -> count(plans) == server.length());
        assertTrue(server.length() > 1);
        assertEquals("编号: " + server.getJSONObject(server.length() - 1).getString("ploy_sn"), text(row(plans, 0), R.id.tv_no));
    }

    @Test
    public void dayStepsStopAtTheNewestAndOldestDay() throws Exception {
        time = openForecastTab(activity);
        JSONArray dates = ask("/Forecast/GetTimeType.html", "").getJSONObject("list").getJSONArray("date_arr");
        View after = activity.findViewById(R.id.btn_afterTime);
        View back = activity.findViewById(R.id.btn_backTime);
        // Stepping forward until the button hides ends on entry 0, the newest day, with back still
        // shown; stepping back then ends on the last entry.
        while (after.getVisibility() == View.VISIBLE) {
            after.performClick();
        }
        assertEquals(dates.getString(0), time.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        while (back.getVisibility() == View.VISIBLE) {
            back.performClick();
        }
        assertEquals(dates.getString(dates.length() - 1), time.getText().toString());
        assertEquals(View.VISIBLE, after.getVisibility());
    }

    @Test
    public void homeShortcutOpensTheAllPage() throws Exception {
        openForecastTab(activity);
        // Leaves the forecast tab on another ball type first, so the shortcut has to switch it to
        // 全部.
        activity.findViewById(R.id.rb_jzType).performClick();
        shown(activity, R.id.lv_singleType);
        activity.findViewById(R.id.relayout_firstPage).performClick();
        // Waits until the home page view exists before clicking it.
        TestHost.waitFor(() -> activity.findViewById(R.id.layout_calculate) != null);
        activity.findViewById(R.id.layout_calculate).performClick();
        // The shortcut ends with 全部 checked and its list filling.
        TestHost.waitFor(() -> ((RadioButton) activity.findViewById(R.id.rb_allType)).isChecked());
        ListView all = shown(activity, R.id.lv_allType);
        TestHost.waitFor(() -> count(all) > 0);
    }

    /**
     * The 全部 page shows the server's matches of that day (type 1) or period (type 2): number,
     * league, teams, half-time and full-time scores once started, and the result's odds in red.
     */
    private void assertShowsMatches(int type, String key) throws Exception {
        ListView all = shown(activity, R.id.lv_allType);
        JSONArray matches = ask("/Forecast/ForecastAllList.html", "ploy_play_type=" + type + "&date_period=" + key).getJSONArray("list");
        String host = matches.getJSONObject(0).getString("ball_host");
        // Waits on row 0's team name as well as the count, so a previous list of the same length
        // cannot pass.
        TestHost.waitFor(() -> count(all) == matches.length() && text(row(all, 0), R.id.tv_a_teamName).equals(host));
        // Indexed by ball_result_spf: 1 host win, 2 host loss, 3 draw; index 0 is never used by a
        // result.
        int[] resultCells = {0, R.id.tv_hostWinOdds, R.id.tv_hostFailOdds, R.id.tv_hostDrawOdds};
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            View row = row(all, i);
            // Type 1 titles use week plus number, type 2 the period number, then two spaces and
            // the league.
            String title = (type == 1 ? m.getString("ball_week") + m.getString("ball_sn") : m.getString("period_num")) + "  " + m.getString("ball_league");
            // A status other than 1 adds the half-time score to the title and shows the full-time
            // score.
            if (m.getInt("ball_status") != 1) {
                title += "  半场" + m.getInt("ball_result_host_up") + ":" + m.getInt("ball_result_visitor_up");
                assertEquals(m.getInt("ball_result_host_down") + "", text(row, R.id.tv_a_score));
                assertEquals(m.getInt("ball_result_visitor_down") + "", text(row, R.id.tv_b_score));
            }
            assertEquals(title, text(row, R.id.tv_title));
            assertEquals(m.getString("ball_visitor"), text(row, R.id.tv_b_teamName));
            assertEquals("主胜" + FormatUtils.formatDecimal(m.getJSONObject("spf").getDouble("sheng")), text(row, R.id.tv_hostWinOdds));
            if (m.has("ball_result_spf")) {
                // The cell for the result must be drawn in red.
                TextView result = row.findViewById(resultCells[m.getInt("ball_result_spf")]);
                assertEquals(activity.getResources().getColor(R.color.red_c01515), result.getCurrentTextColor());
            }
        }
    }
}
