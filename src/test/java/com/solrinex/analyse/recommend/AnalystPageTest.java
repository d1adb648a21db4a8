/*
 * Covers an analyst's page, reached from the football list through ploy 1004's details and the
 * analyst's picture. The page is one ListView whose first three adapter positions act as headers:
 * the analyst info, the play-type tabs, and the figures or empty view. Ploy rows follow from
 * position 3. Header views are read by calling the adapter's getView directly. The signed-in test
 * compares the headers with the server's subscribeHome answer, then switches tabs and periods,
 * buys, subscribes, unsubscribes and shares. The logged-out test checks that subscribing and
 * buying lead to login prompts.
 */
package com.solrinex.analyse.recommend;

import static com.solrinex.analyse.recommend.RecommendSteps.find;
import static com.solrinex.analyse.TestHost.next;
import static com.solrinex.analyse.recommend.RecommendSteps.openList;
import static com.solrinex.analyse.recommend.RecommendSteps.row;
import static com.solrinex.analyse.recommend.RecommendSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.bean.RecommendDetails;

import org.json.JSONObject;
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
public class AnalystPageTest {

    /** Analyst 502 posts 2串1 never, 单关 twice (1003 finished and posted over a week ago, 1004 on sale). */
    private static final int ANALYST = 502;

    /**
     * Set by openPage, so each test must call it before using header, tap or the list.
     */
    private RecommendPage_AnalystMainPageActivity page;
    private ListView list;

    @Before
    public void start() {
        TestHost.start();
        RuntimeEnvironment.getApplication();
    }

    /** Opens analyst 502's page from the app's start: a ploy of theirs in the list, its details, their picture. */
    private void openPage() {
        // Builds the main page directly rather than through MeScreens, so no Me tab is opened.
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView ploys = openList(main, R.id.rb_football);
        // Finds ploy 1004's row in the football list and taps it to open its details.
        row(ploys, find(ploys, p -> p.getPlanId() == 1004)).findViewById(R.id.layout_main).performClick();
        RecommendPage_RecommendDetailsActivity details = RecommendDetailsTest.waitShown(next(main, RecommendPage_RecommendDetailsActivity.class));
        details.findViewById(R.id.iv_userPic).performClick();
        page = next(details, RecommendPage_AnalystMainPageActivity.class);
        list = page.findViewById(R.id.listView);
        // The analyst name turning non-empty marks the page's first data as loaded.
        TestHost.waitFor(() -> text(header(0), R.id.tv_analystName).length() > 0);
    }

    private View header(int index) {
        // Builds a fresh view on each call because convertView is null. A held view does not
        // follow later data changes, so callers fetch it again after a change.
        return list.getAdapter().getView(index, null, list);
    }

    /** Taps a play-type tab and waits for its list (or its empty text). */
    private void tap(int header, int id) {
        header(header).findViewById(id).performClick();
        // The empty view is taken after the tap. The wait ends when it is hidden because rows
        // exist, or when it holds its no-data text.
        View empty = header(2).findViewById(R.id.easyLayout_emtryView);
        TestHost.waitFor(() -> empty.getVisibility() == View.GONE || empty.findViewById(R.id.tv_noDate_text) != null);
    }

    @Test
    public void analystPageShowsTheAnalystTabsFiguresAndBuys() throws Exception {
        Consumer me = TestHost.signIn();
        TestHost.recharge(30);
        openPage();
        // The server's subscribeHome answer for this analyst with ploy_type 0 supplies the
        // expected header values.
        JSONObject info = new JSONObject(TestHost.post("/ScoreBroadcast/subscribeHome.html", "token=" + me.getToken() + "&user_id=" + ANALYST + "&ploy_type=0", null))
                .getJSONObject("extra").getJSONObject("analyst_info");
        assertEquals(info.getString("user_real_name"), text(header(0), R.id.tv_analystName));
        assertEquals(info.getString("user_desc"), text(header(0), R.id.tv_title));
        assertEquals(String.valueOf(info.getInt("count_user")), text(header(0), R.id.tv_fans_num));

        // 2串1 is the first tab and this analyst has none.
        assertEquals(3, list.getAdapter().getCount());
        // Three positions are the three headers alone, so the figures header shows the no-data
        // text.
        assertEquals("暂无相关赛事推荐", text(header(2), R.id.tv_noDate_text));

        // 单关 in the list header, also checked in the sticky bar: this week's one ploy, then 15 days' two.
        tap(1, R.id.rb_wayTwo);
        // The sticky bar keeps its own copy of the tabs, and it must follow the list header's
        // choice.
        assertTrue(((RadioButton) page.findViewById(R.id.hind_headview).findViewById(R.id.rb_wayTwo)).isChecked());
        // Three headers plus one ploy row gives 4; switching to 15 days below gives 3 + 2 = 5.
        assertEquals(4, list.getAdapter().getCount());
        JSONObject score = info.getJSONObject("analyst_score");
        assertEquals(score.getString("ploy_score_7"), text(header(2), R.id.tv_analystNum));
        assertEquals(score.getString("ploy_hit_7") + "%", text(header(2), R.id.tv_analystResult));
        header(2).findViewById(R.id.rb_15).performClick();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("近15天返奖率", text(header(2), R.id.tv_backWinRate_days));
        assertEquals(score.getString("ploy_reward_15") + "%", text(header(2), R.id.tv_backWinRate));
        // Position 3 is the first ploy row and position 4 the second.
        View onSale = row(list, 3);
        View finished = row(list, 4);
        assertEquals("58金币", text(onSale, R.id.btn_goPay));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.btn_hasBuy).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.btn_goPay).getVisibility());

        // Buying asks first, then the row turns to "查看".
        onSale.findViewById(R.id.btn_goPay).performClick();
        // The right-hand button of the confirmation dialog completes the purchase.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestHost.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is fetched again because the earlier view was built before the purchase.
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.btn_hasBuy).getVisibility());
        row(list, 3).findViewById(R.id.btn_hasBuy).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        // The row's view action starts details carrying a RecommendDetails extra for ploy 1004.
        assertEquals(1004, ((RecommendDetails) opened.getSerializableExtra("RecommendDetails")).getRecommendId());

        // Subscribe, then unsubscribe.
        header(0).findViewById(R.id.btn_sub).performClick();
        TestHost.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same button reverses the subscription.
        header(0).findViewById(R.id.btn_sub).performClick();
        TestHost.waitFor(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));

        // Share, and the return-rate note.
        page.findViewById(R.id.ll_btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_qq).performClick();
        // The share-failed toast is checked without waiting, so it is expected as soon as QQ is
        // tapped.
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
        header(2).findViewById(R.id.ll_explain_backRate).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogmessage)).getText().toString()
                .contains("返奖率=返奖金额/投入金额*100%"));
    }

    @Test
    public void loggedOutSubscribingAndBuyingAskForALogin() {
        // No sign-in in this test, so the app is logged out.
        openPage();
        header(0).findViewById(R.id.btn_sub).performClick();
        assertEquals("你还没有登录呢，是否前往登录？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogmessage)).getText().toString());

        tap(1, R.id.rb_wayTwo);
        row(list, 3).findViewById(R.id.btn_goPay).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The buy button starts LoginActivity directly with requestCode 10 in its extras.
        assertEquals(10, login.getIntExtra("requestCode", 0));
    }
}
