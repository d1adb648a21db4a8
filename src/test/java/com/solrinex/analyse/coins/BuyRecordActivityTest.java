/*
 * Checks the purchase-history screen opened from the Me tab, first with nothing bought and then
 * after two ploys and two forecasts were bought directly through Shop. Robolectric records started
 * activities instead of launching them, so openPurchases clicks the entry, checks the recorded
 * intent and builds the screen from it. The ploy list shows by default. The forecast list appears
 * after its radio button is clicked and the fragment transactions are flushed.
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
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.forecast.ForecastDetailsActivity;
import com.solrinex.analyse.activity.me.MePager_BuyRecordctivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.bean.RecommendDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BuyRecordActivityTest {

    @Before
    public void start() {
        TestHost.start();
    }

    /**
     * The target is checked before the activity is built, so a click that starts the wrong screen
     * fails here rather than in later view lookups.
     */
    private static MePager_BuyRecordctivity openPurchases(MainPageActivity main) {
        main.findViewById(R.id.rl_hasBuyRecommend).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MePager_BuyRecordctivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MePager_BuyRecordctivity.class, next).setup().get();
    }

    @Test
    public void purchasesListBoughtPloysAndForecasts() throws Exception {
        MainPageActivity main = GoldenCoinActivityTest.openMeTab();
        // First visit, before any purchase: both lists must show their empty text.
        MePager_BuyRecordctivity empty = openPurchases(main);
        TestHost.waitFor(() -> Screens.shownText(empty, "您未购买任何赛事推荐"));
        empty.findViewById(R.id.rb_forecast).performClick();
        TestHost.waitFor(() -> Screens.shownText(empty, "您未购买任何赛事预测"));

        // Gives the new account coins for the four direct buys; Shop.buy throws an AssertionError
        // when the answer's code is not 1.
        TestHost.recharge(128);
        List<Integer> ploys = Shop.ploysOnSale();
        // Type 1 means day forecasts and type 2 period forecasts, both with tag 1; the first one
        // on sale of each kind is bought.
        int dayForecast = Shop.forecastsOnSale(1, 1).get(0);
        int periodForecast = Shop.forecastsOnSale(2, 1).get(0);
        Shop.buy("/User/buyPloy.html", ploys.get(0));
        Shop.buy("/User/buyPloy.html", ploys.get(1));
        Shop.buy("/User/buyForecast.html", dayForecast);
        Shop.buy("/User/buyForecast.html", periodForecast);

        // A new screen is opened because the first one has already loaded its empty lists.
        MePager_BuyRecordctivity page = openPurchases(main);
        ListView ployList = page.findViewById(R.id.listView);
        // A count of 3 means the two bought ploys plus the load-more footer.
        TestHost.waitFor(() -> ployList.getAdapter().getCount() == 2 + 1); // and the load-more footer
        View row = ployList.getAdapter().getView(0, null, ployList); // newest purchase first
        assertEquals("查看", ((TextView) row.findViewById(R.id.btn_buyAnalyse)).getText().toString());
        row.findViewById(R.id.layout_main).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(RecommendPage_RecommendDetailsActivity.class.getName(), details.getComponent().getClassName());
        // ploys.get(1) was bought after ploys.get(0), so with newest first it must be in row 0,
        // and its id must reach the details screen inside the serialized RecommendDetails.
        assertEquals((int) ploys.get(1), ((RecommendDetails) details.getSerializableExtra("RecommendDetails")).getRecommendId());

        page.findViewById(R.id.rb_forecast).performClick();
        // Flushed so that the forecast fragment's lv_forecast exists before it is looked up.
        page.getSupportFragmentManager().executePendingTransactions();
        ListView forecastList = page.findViewById(R.id.lv_forecast);
        TestHost.waitFor(() -> forecastList.getAdapter().getCount() == 2 + 1);
        // The period forecast was bought last, so it sits in row 0 and the day forecast in row 1.
        // The click on row 1 must then carry dayForecast's id.
        row = forecastList.getAdapter().getView(0, null, forecastList);
        assertTrue(((TextView) row.findViewById(R.id.tv_no)).getText().toString().startsWith("编号: 任九"));
        assertEquals("任九-任九预测", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row = forecastList.getAdapter().getView(1, null, forecastList);
        assertTrue(((TextView) row.findViewById(R.id.tv_no)).getText().toString().startsWith("编号: 竞彩"));
        assertEquals("竞彩-精准预测", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("未开赛", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().endsWith(" 购买"));
        row.findViewById(R.id.layout_main).performClick();
        details = shadowOf(page).getNextStartedActivity();
        assertEquals(ForecastDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(dayForecast, details.getIntExtra("id", 0));
    }
}
