/*
 * Tests the main page's home tab under Robolectric against TestHost. open() builds
 * MainPageActivity, waits until the home list holds more than its header row, and keeps that
 * header, row 0, which holds the banner pager, analyst grid, match pager and information list.
 * Rows from 1 on are the index's ploys. Expected values come from posting /Lottery/index.html with
 * the current token, so they follow host state such as a sign-in. Taps are checked through the
 * intents the activity starts, via next(), or through the fragment shown for in-app tab switches.
 */
package com.solrinex.analyse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.PublicWebViewActivity;
import com.solrinex.analyse.activity.firstpage.AnalystListActivity;
import com.solrinex.analyse.activity.information.InformationDetailActivity;
import com.solrinex.analyse.activity.information.InformationListActivity;
import com.solrinex.analyse.activity.mainpage.FirstPageFragment;
import com.solrinex.analyse.activity.mainpage.ForecastFragment;
import com.solrinex.analyse.activity.mainpage.MatchPageFragment;
import com.solrinex.analyse.activity.mainpage.RecommendPageFragment;
import com.solrinex.analyse.activity.match.Basketball_MatchDetailsActivity;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.activity.me.GoldenCoinActivity;
import com.solrinex.analyse.activity.me.MePager_BuyRecordctivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_NetStationActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.BasketballMatch;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.RecommendDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main page's home tab: the index, the taps it offers, buying a ploy and following a match. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeTabTest {

    /**
     * Set by open() and shared by the helpers. head is row 0 drawn once, and later lookups and
     * taps act on that view.
     */
    private MainPageActivity main;
    private ListView list;
    private View head;

    @Before
    public void host() {
        // Every test reads its expected values from the host, so it is started first.
        TestHost.start();
    }

    @Test
    public void showsTheIndexThenTheCachedOneFirstAndRefreshes() throws Exception {
        open();
        JSONObject index = index();
        ViewPager banners = head.findViewById(R.id.vp_banner);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) head.findViewById(R.id.ly_vpdian)).getChildCount());
        // After four seconds of main-looper time the banner pager must have moved on from item 0
        // to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, banners.getCurrentItem());

        GridView grid = head.findViewById(R.id.gv_analystList);
        assertGrid(grid, index.getJSONArray("analysts_football"));
        // The basketball button refills the same grid, so the same view is checked against the
        // other list.
        head.findViewById(R.id.rb_basketball).performClick();
        assertGrid(grid, index.getJSONArray("analysts_basketball"));

        JSONArray matches = index.getJSONArray("match");
        ViewPager matchPager = head.findViewById(R.id.vp_matchMessage);
        assertEquals(matches.length(), matchPager.getAdapter().getCount());
        View page = page(matchPager, 0);
        assertEquals(matches.getJSONObject(0).getString("ball_host"), text(page, R.id.tv_a_teamName));
        assertEquals(matches.getJSONObject(0).getString("ball_visitor"), text(page, R.id.tv_b_teamName));
        // The ploy title is HTML, so it is compared only after Html.fromHtml has turned it into
        // plain text.
        assertEquals(Html.fromHtml(matches.getJSONObject(0).getJSONObject("ploy_self").getString("title")).toString(),
                text(page, R.id.tv_webContent));
        // Nobody is signed in yet, so the first match shows the not-followed star.
        assertEquals(R.drawable.icon_firstpage_nofollow, star(page));

        ListView info = head.findViewById(R.id.lv_informationList);
        assertEquals(4, info.getAdapter().getCount());
        assertEquals(index.getJSONArray("information").getJSONObject(0).getString("author"),
                text(info.getAdapter().getView(0, null, info), R.id.tv_sendName));

        JSONArray ploys = index.getJSONArray("ploy");
        // One more than the ploys because row 0 is the header. Ploy i is at row i + 1.
        assertEquals(ploys.length() + 1, list.getAdapter().getCount());
        for (int i = 0; i < ploys.length(); i++) {
            JSONObject ploy = ploys.getJSONObject(i);
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(ploy.getJSONObject("user_info").getString("user_real_name"), text(row, R.id.tv_name));
            assertEquals(ploy.getString("ploy_title"), text(row, R.id.tv_analysContent));
            // A price above zero reads as the price plus 金币, so 6 gives "6金币". A price of zero
            // reads 免费.
            assertEquals(ploy.getInt("ploy_price") > 0 ? ploy.getInt("ploy_price") + "金币" : "免费", text(row, R.id.btn_buyAnalyse));
        }

        // The next start shows the saved index at once, then its pull refresh asks again: here
        // the first match has been followed in between.
        TestHost.signIn();
        // The follow is posted straight to the host, without the UI, so only the refreshed index
        // can show it.
        TestHost.post("/User/careMatch.html", "token=" + AppApplication.consumer.getToken() + "&ball_id="
                + matches.getJSONObject(0).getInt("ball_id") + "&ball_type=" + matches.getJSONObject(0).getInt("ball_type"), null);
        MainPageActivity again = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView againList = again.findViewById(R.id.lv_firstPage);
        // The count is checked with no wait, so it can only come from the saved index.
        assertEquals(ploys.length() + 1, againList.getAdapter().getCount());
        ViewPager againMatches = againList.getAdapter().getView(0, null, againList).findViewById(R.id.vp_matchMessage);
        // The saved copy still shows the match as not followed.
        assertEquals(R.drawable.icon_firstpage_nofollow, star(page(againMatches, 0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Once the refresh's answer arrives, the same page's star must turn to followed.
        TestHost.waitFor(() -> star(page(againMatches, 0)) == R.drawable.icon_firstpage_followed);
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        open();
        JSONObject index = index();
        page(head.findViewById(R.id.vp_banner), 0).performClick();
        // Banner page 0 opens the web screen with its banner_link as the url extra.
        assertEquals(index.getJSONArray("banner").getJSONObject(0).getString("banner_link"),
                next(PublicWebViewActivity.class).getStringExtra("url"));

        // Row 1 holds ploy 0. Its layout_main opens the details screen with a RecommendDetails
        // whose id is ploy_id.
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_main).performClick();
        RecommendDetails details = (RecommendDetails) next(RecommendPage_RecommendDetailsActivity.class).getSerializableExtra("RecommendDetails");
        assertEquals(index.getJSONArray("ploy").getJSONObject(0).getInt("ploy_id"), details.getRecommendId());

        JSONArray matches = index.getJSONArray("match");
        ViewPager matchPager = head.findViewById(R.id.vp_matchMessage);
        // Indexed by ball_type, 1 or 2, so slot 0 stays unused. The check after the loop requires
        // the index to hold at least one match of each type.
        boolean[] opened = new boolean[3];
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.getJSONObject(i);
            View page = page(matchPager, i);
            page.performClick();
            // ball_type 1 opens football details keyed by getMatchNo(). Any other value opens
            // basketball details keyed by getMatchId().
            if (match.getInt("ball_type") == 1) {
                FootballMatch football = (FootballMatch) next(Football_MatchDetailsActivity.class).getSerializableExtra("footballMatch");
                assertEquals(match.getInt("ball_id"), football.getMatchNo());
            } else {
                BasketballMatch basketball = (BasketballMatch) next(Basketball_MatchDetailsActivity.class).getSerializableExtra("basketballMatch");
                assertEquals(match.getInt("ball_id"), basketball.getMatchId());
            }
            opened[match.getInt("ball_type")] = true;
            // The page's web-recommend area opens the net station screen with the ploy_self id as
            // a string extra.
            page.findViewById(R.id.layout_webRecommend).performClick();
            assertEquals(String.valueOf(match.getJSONObject("ploy_self").getInt("id")),
                    next(RecommendPage_NetStationActivity.class).getStringExtra("id"));
        }
        assertTrue(opened[1] && opened[2]);

        GridView grid = head.findViewById(R.id.gv_analystList);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(index.getJSONArray("analysts_football").getJSONObject(0).getInt("user_id"),
                next(RecommendPage_AnalystMainPageActivity.class).getIntExtra("user_id", 0));
        // Cell 7 is the 全部 cell. It opens the analyst list with the grid's current ball type: 1
        // here, 2 after the basketball switch.
        grid.getAdapter().getView(7, null, grid).performClick();
        assertEquals(1, next(AnalystListActivity.class).getIntExtra("ball_type", 0));
        head.findViewById(R.id.rb_basketball).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(index.getJSONArray("analysts_basketball").getJSONObject(1).getInt("user_id"),
                next(RecommendPage_AnalystMainPageActivity.class).getIntExtra("user_id", 0));
        grid.getAdapter().getView(7, null, grid).performClick();
        assertEquals(2, next(AnalystListActivity.class).getIntExtra("ball_type", 0));
        head.findViewById(R.id.layout_analysefame).performClick();
        // The 名家 button starts the list without a ball_type extra, so the default -1 comes back.
        assertEquals(-1, next(AnalystListActivity.class).getIntExtra("ball_type", -1));

        ListView info = head.findViewById(R.id.lv_informationList);
        info.getAdapter().getView(2, null, info).findViewById(R.id.layout_main).performClick();
        assertEquals(index.getJSONArray("information").getJSONObject(2).getInt("id"),
                next(InformationDetailActivity.class).getIntExtra("id", 0));
        head.findViewById(R.id.btn_allInformation).performClick();
        // next() is called only to check that the started screen is the information list.
        next(InformationListActivity.class);
        head.findViewById(R.id.layout_infor).performClick();
        next(InformationListActivity.class);

        // These header buttons switch tabs inside the main page rather than starting activities,
        // so the shown fragment is checked.
        head.findViewById(R.id.layout_tacticsCommend).performClick();
        assertEquals(RecommendPageFragment.class, shownTab());
        head.findViewById(R.id.btn_moreMatch).performClick();
        assertEquals(MatchPageFragment.class, shownTab());
        head.findViewById(R.id.layout_calculate).performClick();
        assertEquals(ForecastFragment.class, shownTab());
        main.findViewById(R.id.relayout_firstPage).performClick();
        assertEquals(FirstPageFragment.class, shownTab());
        head.findViewById(R.id.btn_moreRecommend).performClick();
        assertEquals(RecommendPageFragment.class, shownTab());

        main.findViewById(R.id.btn_firstpage_buyRecord).performClick();
        // Buy records need a login: first the prompt, then after signIn the screen opens.
        assertLoginPrompt();
        TestHost.signIn();
        main.findViewById(R.id.btn_firstpage_buyRecord).performClick();
        next(MePager_BuyRecordctivity.class);
    }

    @Test
    public void buyingAPloyAsksForLoginThenForCoinsThenBuys() throws Exception {
        open();
        JSONArray ploys = index().getJSONArray("ploy");
        int row = 0;
        // Finds the first priced ploy. If every ploy is free, getJSONObject runs past the end and
        // throws.
        while (ploys.getJSONObject(row).getInt("ploy_price") == 0) {
            row++;
        }
        int sold = ploys.getJSONObject(row).getInt("ploy_sell_total");
        buyButton(row).performClick();
        assertLoginPrompt();

        TestHost.signIn();
        buyButton(row).performClick();
        confirm("确定购买该推荐吗?");
        // Before the recharge, a confirmed buy ends in GoldenCoinActivity with pay_type 1. That
        // start comes after the host's answer, so it is awaited.
        Intent coins = waitForNext(GoldenCoinActivity.class);
        assertEquals(1, coins.getIntExtra("pay_type", 0));

        // After recharging 6, the same buy succeeds.
        TestHost.recharge(6);
        buyButton(row).performClick();
        confirm("确定购买该推荐吗?");
        TestHost.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        View bought = list.getAdapter().getView(row + 1, null, list);
        assertEquals("查看", text(bought, R.id.btn_buyAnalyse));
        // The redrawn row reads 查看, and the sold count rises by one: 3 becomes "4人已购买".
        assertEquals((sold + 1) + "人已购买", text(bought, R.id.tv_buyState));
        // A bought ploy's button opens it instead.
        bought.findViewById(R.id.btn_buyAnalyse).performClick();
        next(RecommendPage_RecommendDetailsActivity.class);
    }

    @Test
    public void followingAMatchAsksForLoginThenFollowsAndUnfollows() throws Exception {
        open();
        int ballId = index().getJSONArray("match").getJSONObject(1).getInt("ball_id");
        ViewPager matchPager = head.findViewById(R.id.vp_matchMessage);
        page(matchPager, 1).findViewById(R.id.iv_follow).performClick();
        assertLoginPrompt();

        TestHost.signIn();
        page(matchPager, 1).findViewById(R.id.iv_follow).performClick();
        TestHost.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following must leave the pager on the page that was tapped.
        assertEquals(1, matchPager.getCurrentItem());
        assertEquals(R.drawable.icon_firstpage_followed, star(page(matchPager, 1)));
        // The host then reports is_care 1. After unfollowing, it reports 2, as below.
        assertEquals(1, care(ballId));

        page(matchPager, 1).findViewById(R.id.iv_follow).performClick();
        TestHost.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_firstpage_nofollow, star(page(matchPager, 1)));
        assertEquals(2, care(ballId));
    }

    @Test
    public void offlineItShowsTheNetworkLayerWhoseRetryLoads() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored before the retry.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        TestHost.waitFor(() -> main.findViewById(R.id.btn_netWorkErrorRefresh) != null);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        list = main.findViewById(R.id.lv_firstPage);
        // Only the header row is there, and no index was loaded.
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(network).setActiveNetworkInfo(connected);
        main.findViewById(R.id.btn_netWorkErrorRefresh).performClick();
        TestHost.waitFor(() -> list.getAdapter().getCount() > 1);
        // After a successful retry, the error layer's button is no longer in the view tree.
        assertNull(main.findViewById(R.id.btn_netWorkErrorRefresh));
    }

    private void open() {
        main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        list = main.findViewById(R.id.lv_firstPage);
        // The header exists before any data arrives, so waiting for more than one row waits for
        // the index.
        TestHost.waitFor(() -> list.getAdapter().getCount() > 1);
        head = list.getAdapter().getView(0, null, list);
    }

    private static JSONObject index() throws Exception {
        // The fields the tests read sit under extra. The token makes is_care and similar fields
        // reflect the current user.
        return new JSONObject(TestHost.post("/Lottery/index.html", "token=" + AppApplication.consumer.getToken(), null)).getJSONObject("extra");
    }

    /** The stand-in's is_care of this match for the signed-in user. */
    private static int care(int ballId) throws Exception {
        // Looks the match up in a freshly fetched index by ball_id. The test fails if the id is
        // absent.
        JSONArray matches = index().getJSONArray("match");
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).getInt("ball_id") == ballId) {
                return matches.getJSONObject(i).getInt("is_care");
            }
        }
        throw new AssertionError("no match " + ballId);
    }

    private View buyButton(int row) {
        // Skips the header row and redraws the row, so each call sees the current buy state.
        return list.getAdapter().getView(row + 1, null, list).findViewById(R.id.btn_buyAnalyse);
    }

    private static void assertGrid(GridView grid, JSONArray analysts) throws Exception {
        // The host must give exactly 7 analysts. The grid adds an eighth cell, 全部, at index 7.
        assertEquals(7, analysts.length());
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(analysts.getJSONObject(i).getString("user_real_name"), text(cell, R.id.tv_analystName));
            assertEquals(analysts.getJSONObject(i).getString("user_score"), text(cell, R.id.tv_analystScore));
        }
        assertEquals("全部", text(grid.getAdapter().getView(7, null, grid), R.id.tv_analystName));
    }

    /** The pager's page for this index, made current. */
    private static View page(ViewPager pager, int index) {
        // Setting the page current, without animation, makes the pager hold it among its children.
        // Each child is found by its tag, the Integer position, and the test fails if none
        // matches.
        pager.setCurrentItem(index, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static int star(View page) {
        // The drawable resource the follow icon was made from, as Robolectric's shadow records it.
        return shadowOf(((ImageView) page.findViewById(R.id.iv_follow)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Class<?> shownTab() {
        // Runs queued transactions so a tab switch that was just tapped is applied. The first
        // fragment that is not hidden is returned, and null if all are hidden.
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    private Intent next(Class<?> screen) {
        // Takes the next started intent and checks its target. It also asserts that nothing else
        // is queued, so a tap that started two screens fails.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(main).peekNextStartedActivity());
        return intent;
    }

    private Intent waitForNext(Class<?> screen) {
        // Only peeks, leaving the intent for next() to take and check.
        TestHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(screen);
    }

    private void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialogmessage)).getText().toString());
        // btn_right is the dialog's confirming button.
        dialog.findViewById(R.id.btn_right).performClick();
    }

    private void assertLoginPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你还没有登录呢，是否前往登录？", ((TextView) dialog.findViewById(R.id.tv_dialogmessage)).getText().toString());
        // Dismissing it keeps this dialog from being taken for a later one by getLatestDialog.
        dialog.dismiss();
    }
}
