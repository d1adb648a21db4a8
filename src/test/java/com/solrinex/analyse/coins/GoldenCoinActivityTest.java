/*
 * Tests the coin-recharge page: the package grid, the choice between Alipay and WeChat, and how
 * each payment answer is reported. openMeTab and openCoinPage also serve the other test classes in
 * this package, to reach a signed-in Me tab and a coin page whose packages have loaded. start()
 * resets PayTask's answer, WeChat's installed flag and its last captured request, which are static
 * and would otherwise carry over from one test to the next. Loading and paying finish
 * asynchronously, so balances and toasts are read through TestHost.waitFor.
 */
package com.solrinex.analyse.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.me.GoldenCoinActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoldenCoinActivityTest {

    @Before
    public void start() {
        TestHost.start();
        // With a null answer, the Alipay recharge in rechargeHandsTheChosenPackageToAlipay ends in
        // the cancelled-payment toast.
        PayTask.answerWith(null);
        WXAPIFactory.setInstalled(false);
        WXAPIFactory.lastRequest = null;
    }

    /** Starts the app with a new signed-in account (no coins) and opens its Me tab. */
    static MainPageActivity openMeTab() throws Exception {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // Sign-in comes after the activity is built and before the Me tab is opened, so the tab
        // shows the signed-in account.
        TestHost.signIn();
        main.findViewById(R.id.relayout_mepage).performClick();
        // Flushed so that the Me tab's views exist when callers look up its entries.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** Opens the coin page from the Me tab's wallet entry, after paying for these packages, and waits for its packages. */
    static ActivityController<GoldenCoinActivity> openCoinPage(int... recharges) throws Exception {
        MainPageActivity main = openMeTab();
        // The recharges happen before the page opens, so its first load already shows the
        // resulting balance; for example, openCoinPage(12, 6) leads to the 180 that the first test
        // expects.
        for (int money : recharges) {
            TestHost.recharge(money);
        }
        main.findViewById(R.id.rl_personal_wallet).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoldenCoinActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GoldenCoinActivity> page = Robolectric.buildActivity(GoldenCoinActivity.class, next).setup();
        GridView grid = page.get().findViewById(R.id.me_golden_gv);
        // Returns only once the grid's adapter holds at least one package.
        TestHost.waitFor(() -> grid.getAdapter().getCount() > 0);
        return page;
    }

    @Test
    public void rechargeHandsTheChosenPackageToAlipay() throws Exception {
        // Recharges of 12 and 6 give 120 + 60 = 180 coins, matching the +120 and +60 rows that
        // GoldenCoinDetailActivityTest expects for the same amounts.
        GoldenCoinActivity page = openCoinPage(12, 6).get();
        assertEquals("180", ((TextView) page.findViewById(R.id.me_golden_amout_tv)).getText().toString());
        GridView grid = page.findViewById(R.id.me_golden_gv);
        assertEquals(6, grid.getAdapter().getCount());
        // Position 2 is the package costing 30 for 300 coins, the same one the WeChat test expects
        // to credit 300.
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("300", ((TextView) cell.findViewById(R.id.me_golden_gv_item_num_tv)).getText().toString());
        assertEquals("30", ((TextView) cell.findViewById(R.id.me_golden_gv_item_amount_tv)).getText().toString());
        cell.findViewById(R.id.me_golden_gv_item_view).performClick();
        // A fresh view is requested from the adapter, so the check sees the selection the adapter
        // now holds and not the cell clicked before.
        assertTrue(grid.getAdapter().getView(2, null, grid).findViewById(R.id.me_golden_gv_item_view).isSelected());

        assertEquals(View.VISIBLE, page.findViewById(R.id.me_ali_pay_view).getVisibility());
        page.findViewById(R.id.me_ali_pay_view).performClick();
        // After choosing Alipay, only the Alipay mark is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.me_ali_select_iv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.me_wx_select_iv).getVisibility());
        page.findViewById(R.id.me_golden_recharge_btn).performClick();
        TestHost.waitFor(() -> "已经取消支付!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTappedPackageShowsAsChosenInTheGrid() throws Exception {
        GoldenCoinActivity page = openCoinPage().get();
        GridView grid = page.findViewById(R.id.me_golden_gv);
        // Grid children exist only after layout, so frames are run until all six cells are
        // attached.
        Screens.drawUntil(() -> grid.getChildCount() == 6);
        grid.getChildAt(3).findViewById(R.id.me_golden_gv_item_view).performClick();
        // Waits for the relayout that the click requests, so the attached cells reflect the new
        // choice.
        Screens.drawUntil(() -> !grid.isLayoutRequested());
        for (int i = 0; i < 6; i++) {
            // Only cell 3 may be selected; every other cell must report false.
            assertEquals(i == 3, grid.getChildAt(i).findViewById(R.id.me_golden_gv_item_view).isSelected());
        }
    }

    @Test
    public void weChatPayNeedsWeChatAndGetsTheServersOrder() throws Exception {
        ActivityController<GoldenCoinActivity> controller = openCoinPage();
        GoldenCoinActivity page = controller.get();
        assertEquals("0", ((TextView) page.findViewById(R.id.me_golden_amout_tv)).getText().toString()); // no account starts with coins
        page.findViewById(R.id.me_golden_recharge_btn).performClick(); // WeChat is the channel at first
        // With WeChat reported as missing, the page shows its toast and sends no request, so
        // lastRequest stays null.
        TestHost.waitFor(() -> "未检测到微信或者微信版本过低不支持该功能！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, WXAPIFactory.lastRequest);

        WXAPIFactory.setInstalled(true);
        GridView grid = page.findViewById(R.id.me_golden_gv);
        // Chooses package 2 (30 for 300 coins) before the second attempt.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.me_golden_gv_item_view).performClick();
        page.findViewById(R.id.me_golden_recharge_btn).performClick();
        TestHost.waitFor(() -> WXAPIFactory.lastRequest != null);
        PayReq req = WXAPIFactory.lastRequest;
        assertEquals("YOUR_WEIXIN_APP_ID", req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.prepayId.startsWith("wxR") && !req.sign.isEmpty());
        // WeChat's answer never reaches the app; once the provider confirms the order, the page shows the coins on return
        TestHost.post("/Pay/notify.html", "out_trade_no=" + req.prepayId.substring(2), null);
        // Pausing and resuming stands for returning from WeChat; the balance reloaded on resume
        // has to reach 300.
        controller.pause().resume();
        TestHost.waitFor(() -> "300".equals(((TextView) page.findViewById(R.id.me_golden_amout_tv)).getText().toString()));
    }

    /**
     * The same page is reused for four Alipay answers. Each answer is a string in the
     * resultStatus={…};memo={};result={} form, and each status must produce its own toast.
     * Consecutive toasts differ, so each wait can only be met by the new one.
     */
    @Test
    public void alipayAnswersAreToldApart() throws Exception {
        GoldenCoinActivity page = openCoinPage().get();
        page.findViewById(R.id.me_ali_pay_view).performClick();
        String[][] answers = {{"9000", "支付成功!"}, {"8000", "获取支付结果失败,请稍后查询!"}, {"6002", "网络连接异常!"}, {"4000", "支付失败!"}};
        for (String[] answer : answers) {
            PayTask.answerWith("resultStatus={" + answer[0] + "};memo={};result={}");
            page.findViewById(R.id.me_golden_recharge_btn).performClick();
            TestHost.waitFor(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
