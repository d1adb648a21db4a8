/*
 * Tests the coin-flow page opened from the coin page's title button: its empty state, its paging
 * by ten rows, and pull-to-refresh. The first visit comes before any recharge. The eleven
 * recharges made afterwards are only seen by a newly opened page, so openFlow is called twice on
 * the same coin page.
 */
package com.solrinex.analyse.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.me.GoldenCoinActivity;
import com.solrinex.analyse.activity.me.GoldenCoinDetailActivity;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoldenCoinDetailActivityTest {

    @Before
    public void start() {
        TestHost.start();
    }

    /**
     * Clicks the title's right button, checks that the recorded intent targets the flow page, and
     * builds that page from it.
     */
    private static GoldenCoinDetailActivity openFlow(GoldenCoinActivity coins) {
        coins.findViewById(R.id.btn_topTitleRightAction).performClick();
        Intent next = shadowOf(coins).getNextStartedActivity();
        assertEquals(GoldenCoinDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GoldenCoinDetailActivity.class, next).setup().get();
    }

    @Test
    public void flowShowsEmptyTextThenPagedRowsAndRefreshes() throws Exception {
        GoldenCoinActivity coins = GoldenCoinActivityTest.openCoinPage().get();
        GoldenCoinDetailActivity flow = openFlow(coins);
        TestHost.waitFor(() -> Screens.shownText(flow, "暂无金币明细记录"));

        // Even i recharges 6 and odd i recharges 12. The last one (i = 10) is 6, so the newest row
        // is +60 and the one before it +120. Eleven rows need two pages.
        for (int i = 0; i < 11; i++) {
            TestHost.recharge(i % 2 == 0 ? 6 : 12);
        }
        GoldenCoinDetailActivity again = openFlow(coins);
        ListView list = again.findViewById(R.id.golden_coin_lv);
        // ten rows a page (the list's last item is its footer); page 2 comes once the footer shows
        TestHost.waitFor(() -> list.getAdapter().getCount() > 1);
        // Selecting row 9 scrolls the footer into view, which loads page 2; 11 rows plus the
        // footer make 12.
        list.setSelection(9);
        Screens.drawUntil(() -> list.getAdapter().getCount() == 11 + 1);
        assertRow(list, 0, "金币充值", "+60");
        assertRow(list, 1, "金币充值", "+120");
        // The date reads as a four-digit year, month and day, five spaces, then the time of day.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.golden_coin_item_date))
                .getText().toString().matches("\\d{4}-\\d\\d-\\d\\d {5}\\d\\d:\\d\\d:\\d\\d"));

        // A recharge of 30 adds a twelfth row of +300. autoRefresh reloads from page 1, so +300
        // becomes row 0 and the former first row, +60, moves to row 1.
        TestHost.recharge(30);
        ((DefaultPullRefreshLayout) again.findViewById(R.id.pullLayout_list)).autoRefresh();
        TestHost.waitFor(() -> "+300".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.golden_coin_item_have_type_amount)).getText().toString()));
        assertRow(list, 1, "金币充值", "+60");
        // After the refresh, page 2 must load again: 12 rows plus the footer make 13.
        list.setSelection(9);
        Screens.drawUntil(() -> list.getAdapter().getCount() == 12 + 1);
    }

    private static void assertRow(ListView list, int position, String title, String amount) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.golden_coin_item_content)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(R.id.golden_coin_item_have_type_amount)).getText().toString());
    }
}
