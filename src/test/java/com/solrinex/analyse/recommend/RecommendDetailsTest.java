/*
 * Robolectric tests of the ploy details screen: locked and unlocked content, following the
 * analyst, buying, sharing, and the cases of free, finished and running matches. The screen is
 * reached either by tapping a list row and taking the started activity through TestHost.next, or
 * directly through open. open passes a RecommendDetails that carries only the id. Both routes go
 * through waitShown, which holds the test until the title is non-empty before any view is read.
 * Fixed ids such as 1003, 1004, 1005 and 1018 select ploys by their state on the test server.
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.loginandregister.RegisterAgreementActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.bean.PloyMessage;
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
public class RecommendDetailsTest {

    @Before
    public void start() {
        TestHost.start();
        RuntimeEnvironment.getApplication();
    }

    /** Opens the details of one ploy as the lists do, and waits for them. */
    static RecommendPage_RecommendDetailsActivity open(int ployId) {
        // Only the recommend id is set, so every other value the checks read comes from what the
        // screen shows for that id.
        RecommendDetails details = new RecommendDetails();
        details.setRecommendId(ployId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendPage_RecommendDetailsActivity.class);
        intent.putExtra("RecommendDetails", details);
        return waitShown(Robolectric.buildActivity(RecommendPage_RecommendDetailsActivity.class, intent).setup().get());
    }

    /**
     * Takes the page as an argument so the same wait serves both directly built screens and those
     * taken from TestHost.next.
     */
    static RecommendPage_RecommendDetailsActivity waitShown(RecommendPage_RecommendDetailsActivity page) {
        TestHost.waitFor(() -> text(page.getWindow().getDecorView(), R.id.tv_recommendTitle).length() > 0);
        return page;
    }

    private static int visibility(Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void detailsShowTheLockedPloyFollowTheAnalystAndUnlockWhenBought() throws Exception {
        Consumer me = TestHost.signIn();
        TestHost.recharge(30);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView list = openList(main, R.id.rb_football);
        // The ploy must be on sale and have ploy type 1; find throws if the football list has
        // none.
        int at = find(list, p -> RecommendSteps.onSale(p) && p.getPloyType() == 1);
        PloyMessage ploy = (PloyMessage) list.getAdapter().getItem(at);
        row(list, at).findViewById(R.id.layout_main).performClick();
        RecommendPage_RecommendDetailsActivity page = waitShown(next(main, RecommendPage_RecommendDetailsActivity.class));
        View root = page.getWindow().getDecorView();

        assertEquals(ploy.getAnalyst().getName(), text(root, R.id.tv_userName));
        assertEquals(ploy.getPlanName(), text(root, R.id.tv_recommendTitle));
        // Only the end of the hint is fixed: "单关  |  未开赛", with two spaces on each side of the
        // bar.
        assertTrue(text(root, R.id.tv_recommendHint).endsWith("单关  |  未开赛"));
        ListView matches = page.findViewById(R.id.lv_recommendList);
        assertEquals(ploy.getTeams().size(), matches.getAdapter().getCount());
        View match = row(matches, 0);
        assertEquals(ploy.getTeams().get(0).getHost(), text(match, R.id.tv_a_name));
        // Before purchase the first match row hides its result block; after purchase the
        // re-rendered row shows it.
        assertEquals(View.GONE, match.findViewById(R.id.layout_matchResultA).getVisibility());
        // Locked until bought: the serial number and the price instead of the content.
        assertEquals(View.GONE, visibility(page, R.id.layout_showContent));
        // The serial number is 100000 plus the plan id; for example plan 1004 shows "NO.101004".
        assertEquals("NO." + (100000 + ploy.getPlanId()), text(root, R.id.tv_recommendNo));
        // The price here is joined by plain string conversion, unlike the list button, which casts
        // it to int first.
        assertEquals("查看专家推荐需支付: " + ploy.getPrice() + "金币", text(root, R.id.tv_priceHint));
        page.findViewById(R.id.btn_agreement).performClick();
        assertEquals(RegisterAgreementActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Following sends the analyst's id.
        int fans = Integer.parseInt(text(root, R.id.tv_followerNum));
        page.findViewById(R.id.iv_subscribe).performClick();
        TestHost.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(fans + 1), text(root, R.id.tv_followerNum));
        // Checks the server side as well: subscribeHome, with the same token and the analyst's id,
        // must report is_subscribe as 1.
        JSONObject home = new JSONObject(TestHost.post("/ScoreBroadcast/subscribeHome.html",
                "token=" + me.getToken() + "&user_id=" + ploy.getAnalyst().getId() + "&ploy_type=0", null));
        assertEquals(1, home.getJSONObject("extra").getJSONObject("analyst_info").getInt("is_subscribe"));

        // Bought, the content and the odds show.
        page.findViewById(R.id.btn_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestHost.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, visibility(page, R.id.layout_showContent));
        assertEquals(View.GONE, visibility(page, R.id.layout_hideContent));
        assertTrue(text(root, R.id.tv_recommendContent).contains("本场推荐"));
        // row renders a fresh view, because the old match view was drawn from data from before the
        // purchase.
        match = row(matches, 0);
        assertEquals(View.VISIBLE, match.findViewById(R.id.layout_matchResultA).getVisibility());
        assertEquals("主胜", text(match, R.id.tv_let_1_name));

        // The avatar opens the analyst's page; sharing reports the platform's answer.
        page.findViewById(R.id.iv_userPic).performClick();
        Intent analyst = shadowOf(page).getNextStartedActivity();
        assertEquals(RecommendPage_AnalystMainPageActivity.class.getName(), analyst.getComponent().getClassName());
        // The analyst page gets the analyst's id as the "user_id" int extra.
        assertEquals(ploy.getAnalyst().getId(), analyst.getIntExtra("user_id", 0));
        page.findViewById(R.id.iv_share).performClick();
        // Choosing the WeChat option in the share dialog must end in the "分享失败！" toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_wechat).performClick();
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contentShowsWhenFreeFinishedOrBoughtAndBuyingWaitsForTheMatch() throws Exception {
        // Free (1005) and finished (1003, priced) ploys show their content to anyone.
        for (int id : new int[] {1005, 1003}) {
            RecommendPage_RecommendDetailsActivity page = open(id);
            assertEquals(View.VISIBLE, visibility(page, R.id.layout_showContent));
            assertEquals(View.GONE, visibility(page, R.id.layout_buyBtn));
        }
        assertEquals(View.VISIBLE, visibility(open(1003), R.id.iv_hitIcon));

        // A running match (1018) can't be bought until it ends.
        RecommendPage_RecommendDetailsActivity running = open(1018);
        assertEquals(View.VISIBLE, visibility(running, R.id.layout_hideContent));
        assertEquals("赛事结束后可免费查看!", text(running.getWindow().getDecorView(), R.id.tv_lookContentHint));
        running.findViewById(R.id.iv_buy).performClick();
        assertEquals("正在比赛不能购买", ShadowToast.getTextOfLatestToast());

        // Logged out, buying asks for a login (request code 20).
        RecommendPage_RecommendDetailsActivity onSale = open(1004);
        onSale.findViewById(R.id.btn_buy).performClick();
        assertEquals("你还没有登录呢，是否前往登录？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogmessage)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Intent login = shadowOf(onSale).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(20, login.getIntExtra("requestCode", 0));
    }
}
