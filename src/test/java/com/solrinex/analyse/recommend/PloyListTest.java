/*
 * Robolectric tests of the recommend tab's ploy lists: pull-to-refresh, the title heading each
 * group, opening a row's details, and the buy flow with its login and coin checks. Each test
 * builds the main page and gets a loaded ListView from RecommendSteps.openList, then renders rows
 * fresh through row, so checks see the adapter's current data. The tests change server state
 * directly through TestHost.post or read it through TestHost.ask. A change made that way appears
 * in the list only after a refresh such as pull. find picks rows by what their ploy holds rather
 * than by fixed positions.
 */
package com.solrinex.analyse.recommend;

import static com.solrinex.analyse.recommend.RecommendSteps.find;
import static com.solrinex.analyse.recommend.RecommendSteps.openList;
import static com.solrinex.analyse.recommend.RecommendSteps.row;
import static com.solrinex.analyse.recommend.RecommendSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.me.GoldenCoinActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.bean.PloyMessage;
import com.solrinex.analyse.bean.RecommendDetails;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PloyListTest {

    @Before
    public void start() {
        TestHost.start();
        RuntimeEnvironment.getApplication();
    }

    /** Drags the list's pull-refresh layout down well past its trigger height. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All four events share downTime t, and eventTime grows as t, t+20, t+40, t+60, which
            // makes them one gesture.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void ployListRefreshesOpensDetailsAndBuys() throws Exception {
        // Signing in and adding coins before the main page is built lets the list load as a
        // signed-in user who can pay.
        Consumer me = TestHost.signIn();
        TestHost.recharge(30);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView list = openList(main, R.id.rb_football);
        // More than three rows, so row 1 and the later searches for ploys on sale have rows to
        // work with.
        assertTrue(list.getAdapter().getCount() > 3);
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_topView).getVisibility());
        assertEquals("最新推荐", text(first, R.id.tv_expertType));

        // Bought elsewhere, the ploy shows as bought once the list is pulled down.
        int sale = find(list, RecommendSteps::onSale);
        PloyMessage bought = (PloyMessage) list.getAdapter().getItem(sale);
        // The buyer count is taken before the purchase; if it is 7, the row must read "8人已购买"
        // afterwards.
        int buyers = bought.getSellTotal();
        // Buys through the server API directly, bypassing the list, so only the pull-refresh can
        // bring the bought state into the adapter.
        TestHost.post("/User/buyPloy.html", "token=" + me.getToken() + "&ploy_id=" + bought.getPlanId(), null);
        pull((View) list.getParent());
        // A positive order id on the refreshed item marks it as bought, and is the reverse of the
        // last check in onSale.
        TestHost.waitFor(() -> ((PloyMessage) list.getAdapter().getItem(sale)).getOrderId() > 0);
        assertEquals("查看", text(row(list, sale), R.id.btn_buyAnalyse));
        assertEquals((buyers + 1) + "人已购买", text(row(list, sale), R.id.tv_buyState));

        // A row opens its details.
        row(list, 1).findViewById(R.id.layout_main).performClick();
        // getNextStartedActivity consumes the intent; its RecommendDetails extra must carry row
        // 1's plan id as the recommend id.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendPage_RecommendDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(((PloyMessage) list.getAdapter().getItem(1)).getPlanId(),
                ((RecommendDetails) details.getSerializableExtra("RecommendDetails")).getRecommendId());

        // Buying another one asks first, then the row turns to "查看".
        int next = find(list, RecommendSteps::onSale);
        PloyMessage ploy = (PloyMessage) list.getAdapter().getItem(next);
        // The button shows the price cast to int plus "金币"; for example a price of 18 shows
        // "18金币".
        assertEquals((int) ploy.getPrice() + "金币", text(row(list, next), R.id.btn_buyAnalyse));
        row(list, next).findViewById(R.id.btn_buyAnalyse).performClick();
        assertEquals("确定购买该推荐吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogmessage)).getText().toString());
        // btn_right confirms the purchase dialog; the row turns to "查看" only after the "购买成功"
        // toast appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestHost.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("查看", text(row(list, next), R.id.btn_buyAnalyse));
    }

    @Test
    public void eachGroupsTitleHeadsItsFirstRowOnly() throws Exception {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView list = openList(main, R.id.rb_football);
        // Reads the football groups (ploy_type=0) straight from the server, so the expected layout
        // does not depend on the list's own parsing.
        JSONArray groups = TestHost.ask("/ScoreBroadcast/subscribePloy.html", "ball_type=1&ploy_type=0")
                .getJSONObject("extra").getJSONArray("ploy");
        assertTrue(groups.length() > 1);
        int position = 0;
        // position runs across all groups. With groups of 3 and 2 rows, positions 0 and 3 show
        // their group titles, positions 1, 2 and 4 hide the header, and the adapter must hold 5
        // rows.
        for (int g = 0; g < groups.length(); g++) {
            for (int i = 0; i < groups.getJSONObject(g).getJSONArray("data").length(); i++, position++) {
                View row = row(list, position);
                assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.layout_topView).getVisibility());
                if (i == 0) {
                    assertEquals(groups.getJSONObject(g).getString("title"), text(row, R.id.tv_expertType));
                }
            }
        }
        assertEquals(position, list.getAdapter().getCount());
    }

    @Test
    public void buyingNeedsALoginAndEnoughCoins() throws Exception {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView list = openList(main, R.id.rb_basketball);
        row(list, find(list, RecommendSteps::onSale)).findViewById(R.id.btn_buyAnalyse).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(10, login.getIntExtra("requestCode", 0));

        // Signed in with no coins, the purchase opens the coin page (code 21).
        TestHost.signIn();
        // The main page is not rebuilt after signIn, so the login state is read when the button is
        // clicked; no recharge was made, so the account has no coins.
        row(list, find(list, RecommendSteps::onSale)).findViewById(R.id.btn_buyAnalyse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The coin page is started only after the confirmation, so the test waits for an intent to
        // be queued before taking it.
        TestHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent coins = shadowOf(main).getNextStartedActivity();
        assertEquals(GoldenCoinActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(1, coins.getIntExtra("pay_type", 0));
    }

    @Test
    public void subscriptionsWithoutAnalystsShowTheirOwnEmptyText() throws Exception {
        TestHost.signIn();
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView list = openList(main, R.id.rb_subs);
        assertEquals(0, list.getAdapter().getCount());
        // The empty text sits two levels above the ListView, so it is looked up from the list's
        // grandparent.
        assertEquals("您暂无订阅任何分析师", text((View) list.getParent().getParent(), R.id.tv_noDate_text));
    }
}
