/*
 * Tests the plan rows of tomorrow's list: a priced plan shown locked, bought through a
 * confirmation dialog, then opened in its details; and a plan not bought, which asks for login
 * and, for a past day, shows its record instead of a price. Each test starts from the main
 * activity built in setup. Every row is checked after the list redraws, and row order is the
 * reverse of the host's plan order.
 */
package com.solrinex.analyse.forecast;

import static com.solrinex.analyse.forecast.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.forecast.ForecastDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForecastPlansTest {

    private MainPageActivity activity;

    @Before
    public void open() {
        TestHost.start();
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    @Test
    public void pricedPlanIsBoughtThenOpensItsDetails() throws Exception {
        TestHost.signIn();
        TestHost.recharge(30);
        ListView plans = tomorrowsPairPlans(activity);
        View locked = row(plans, 0);
        // Before buying, only the lock layout shows, with the price and the unlock hint.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.layout_content_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.layout_content_show).getVisibility());
        assertEquals("38.0金币", text(locked, R.id.tv_price));
        assertEquals("购买后解锁预测内容!", text(locked, R.id.tv_contentLockHint));

        locked.findViewById(R.id.layout_buyAction).performClick();
        assertEquals("是否购买该预测?", dialogMessage());
        // The dialog's right button confirms the purchase.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestHost.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // Row 0 is read again after the purchase to check the view the list now shows.
        View bought = row(plans, 0);
        assertEquals(View.VISIBLE, bought.findViewById(R.id.layout_content_show).getVisibility());
        assertEquals(View.GONE, bought.findViewById(R.id.layout_content_lock).getVisibility());
        assertEquals("共2场赛事", text(bought, R.id.tv_count));

        bought.findViewById(R.id.btn_details).performClick();
        Intent details = started(activity);
        assertEquals(ForecastDetailsActivity.class.getName(), details.getComponent().getClassName());
        // rows come in the reverse of the server's order
        JSONObject plan = plans(selectedDay(activity), 3).getJSONObject(count(plans) - 1);
        // With three plans, row 0 is the host's entry 2; its ploy_id is the id the intent carries,
        // and is_buy is now 1.
        assertEquals(plan.getInt("ploy_id"), details.getIntExtra("id", 0));
        assertEquals(1, plan.getInt("is_buy"));
    }

    @Test
    public void unboughtPlansStayLockedAndBuyingNeedsLogin() throws Exception {
        // Not signed in here, so the buy button only raises the login prompt.
        ListView plans = tomorrowsPairPlans(activity);
        row(plans, 0).findViewById(R.id.layout_buyAction).performClick();
        assertEquals("你还没有登录呢，是否前往登录？", dialogMessage());

        // plans of two days ago: no buying, their record instead
        JSONObject plan = null;
        // Three steps back from tomorrow reach two days ago: today, yesterday, then the day
        // before.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_backTime).performClick();
            JSONArray past = plans(selectedDay(activity), 3);
            String sn = "编号: " + (plan = past.getJSONObject(past.length() - 1)).getString("ploy_sn");
            // Each step waits for row 0 to show that day's last plan number, so the next click
            // only comes after the list has reloaded.
            TestHost.waitFor(() -> text(row(plans, 0), R.id.tv_no).equals(sn));
        }
        View row = row(plans, 0);
        assertEquals("你未购买该往期方案!", text(row, R.id.tv_contentLockHint));
        assertEquals(View.GONE, row.findViewById(R.id.tv_price).getVisibility());
        // Past rows show the hit record as "2中" plus is_hit, and the buy area is disabled.
        assertEquals("2中" + plan.getInt("is_hit"), text(row, R.id.rv_hit));
        assertFalse(row.findViewById(R.id.layout_buyAction).isEnabled());
    }
}
