/*
 * Tests buying from the list screens: a ploy from the recommend tab and a forecast from the
 * forecast tab's lv_singleType list. Both tests tap the same row three times. Signed out, the tap
 * leads to login with a request code. Signed in with no coins, it opens the coin page with a
 * shortage hint. After a recharge, the buy succeeds and the row changes. rowWhere and text find a
 * priced row by building views straight from the adapter, and confirm checks and accepts the most
 * recent dialog.
 */
package com.solrinex.analyse.coins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.me.GoldenCoinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntFunction;

/** Buying a ploy (from the recommend tab's list) and a forecast (from the forecast tab's list). */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PurchaseTest {

    @Before
    public void start() {
        TestHost.start();
    }

    /** The first row of the list whose view passes the test, or -1. */
    private static int rowWhere(ListView list, IntFunction<Boolean> test) {
        // Builds each row's view through the test, so the check reads fresh views. An empty
        // adapter returns -1 at once.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (test.apply(i)) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View row, int id) {
        View v = row.findViewById(id);
        // A missing view (null fails instanceof), a view that is not a TextView, or a view that is
        // not visible all give "", so endsWith checks on such views are false instead of throwing.
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** Taps the confirm dialog's right button and waits for the answer. */
    private static void confirm(String message) {
        // Reads the most recent dialog, so it must be called right after the tap that opens the
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialogmessage)).getText().toString());
        dialog.findViewById(R.id.btn_right).performClick();
    }

    /** The coin page the buyer opened on code 21, with its hint. */
    private static void assertCoinPageWithHint(MainPageActivity main) {
        Intent coins = shadowOf(main).getNextStartedActivity();
        assertEquals(GoldenCoinActivity.class.getName(), coins.getComponent().getClassName());
        // Building the coin page lets it show its hint dialog, which is then read as the latest
        // dialog.
        Robolectric.buildActivity(GoldenCoinActivity.class, coins).setup();
        assertEquals("您的金币不足，请充值后购买！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hintMessage)).getText().toString());
    }

    @Test
    public void buyingAPloyNeedsLoginThenCoins() throws Exception {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        main.findViewById(R.id.relayout_recommend).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The list exists only after the tab has laid out and drawn, so frames run until it has
        // more than one item.
        Screens.drawUntil(() -> main.findViewById(R.id.public_ListView) != null
                && ((ListView) main.findViewById(R.id.public_ListView)).getAdapter().getCount() > 1);
        ListView list = main.findViewById(R.id.public_ListView);
        // Picks the first row whose buy button shows a price label.
        int row = rowWhere(list, i -> text(list.getAdapter().getView(i, null, list), R.id.btn_buyAnalyse).endsWith("金币"));
        // The price is kept so the row can be checked as unchanged after the buy fails for lack of
        // coins.
        String price = text(list.getAdapter().getView(row, null, list), R.id.btn_buyAnalyse);

        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_buyAnalyse).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed out, the ploy button goes straight to login, with request code 10; the forecast
        // list uses 20.
        assertEquals(10, login.getIntExtra("requestCode", 0));

        TestHost.signIn();
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_buyAnalyse).performClick();
        confirm("确定购买该推荐吗?");
        // Peeks rather than takes, so the intent is left for assertCoinPageWithHint to consume.
        TestHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertCoinPageWithHint(main);
        // The failed buy leaves the button showing the price.
        assertEquals(price, text(list.getAdapter().getView(row, null, list), R.id.btn_buyAnalyse));

        TestHost.recharge(68);
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_buyAnalyse).performClick();
        confirm("确定购买该推荐吗?");
        TestHost.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful buy, the button changes from the price to the view label.
        assertEquals("查看", text(list.getAdapter().getView(row, null, list), R.id.btn_buyAnalyse));
    }

    @Test
    public void buyingAForecastNeedsLoginThenCoins() throws Exception {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        main.findViewById(R.id.relayout_forecast).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TestHost.waitFor(() -> main.findViewById(R.id.btn_afterTime).isShown());
        main.findViewById(R.id.rb_jzType).performClick();
        // lv_singleType exists only after the rb_jzType choice has loaded.
        TestHost.waitFor(() -> main.findViewById(R.id.lv_singleType) != null);
        main.findViewById(R.id.btn_afterTime).performClick(); // tomorrow: no match has started
        ListView list = main.findViewById(R.id.lv_singleType);
        // The wait needs a priced row at an index above 0; the next line then takes the first
        // priced row.
        TestHost.waitFor(() -> rowWhere(list, i -> text(list.getAdapter().getView(i, null, list), R.id.tv_price).endsWith("金币")) > 0);
        int row = rowWhere(list, i -> text(list.getAdapter().getView(i, null, list), R.id.tv_price).endsWith("金币"));

        list.getAdapter().getView(row, null, list).findViewById(R.id.layout_buyAction).performClick();
        // Unlike the ploy list, a signed-out tap here asks for confirmation before opening login,
        // with request code 20.
        confirm("你还没有登录呢，是否前往登录？");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(20, login.getIntExtra("requestCode", 0));

        TestHost.signIn();
        list.getAdapter().getView(row, null, list).findViewById(R.id.layout_buyAction).performClick();
        confirm("是否购买该预测?");
        TestHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertCoinPageWithHint(main);

        TestHost.recharge(30);
        list.getAdapter().getView(row, null, list).findViewById(R.id.layout_buyAction).performClick();
        confirm("是否购买该预测?");
        TestHost.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        View bought = list.getAdapter().getView(row, null, list);
        // A bought forecast shows its content and hides its lock layer.
        assertEquals(View.VISIBLE, bought.findViewById(R.id.layout_content_show).getVisibility());
        assertEquals(View.GONE, bought.findViewById(R.id.layout_content_lock).getVisibility());
    }
}
