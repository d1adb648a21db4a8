/*
 * Drives AnalystListActivity under Robolectric and checks each shown row against what the host's
 * /Lottery/analystsList.html returns for the same ball type, view type and page. Each test opens
 * the screen with the intent from fromHome(). list() finds a view type's pager page by its
 * switcher tag. The row helpers read rows by having the adapter draw them. more() forces a layout
 * so the list reaches its end and loads the next page. changes() counts adapter updates so a test
 * can wait for a reload even when the row count does not change.
 */
package com.solrinex.analyse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.firstpage.AnalystListActivity;
import com.solrinex.analyse.activity.firstpage.analyst.BasketballAnalystTypeFragment;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The analyst list: football and basketball, four view types, paging, refresh and subscriptions. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalystListTest {

    @Before
    public void host() {
        // Every helper here reaches the host through TestHost, so it is started before each test.
        TestHost.start();
    }

    @Test
    public void listsAnalystsByBallAndViewTypePagedAndRefreshes() throws Exception {
        // fromHome() supplies the home tab's intent, which carries no ball_type, so the screen
        // opens on football.
        ActivityController<AnalystListActivity> controller = Robolectric.buildActivity(AnalystListActivity.class, fromHome());
        AnalystListActivity screen = controller.setup().get();
        ListView all = list(screen, 0);
        TestHost.waitFor(() -> rows(all) >= 10);
        // Page 1 fills rows 0 to 9. The record column of view type 0 is user_score.
        assertRows(all, server(1, 0, 1), "user_score");
        more(all);
        TestHost.waitFor(() -> rows(all) == 12);
        // Scrolling to the end appends page 2, giving 12 rows, so row 11 is index 1 of page 2.
        assertEquals(server(1, 0, 2).getJSONObject(1).getString("user_real_name"), name(all, 11));

        // A pull starts again from the first page, and so does coming back from an analyst's
        // page: the rows are replaced, never repeated.
        int[] changes = changes(all);
        ((DefaultPullRefreshLayout) all.getParent()).autoRefresh();
        // Before more() the row count falls back to 10 and may look unchanged, so the wait is on
        // the change counter, not on rows.
        TestHost.waitFor(() -> changes[0] >= 1);
        more(all);
        // Two changes mean the refresh and the following page-2 load have both landed. Twelve
        // distinct names then show that page 1 replaced the old rows instead of being appended.
        TestHost.waitFor(() -> changes[0] >= 2 && rows(all) == 12);
        assertDistinct(all);
        // The full pause-to-resume cycle must reload page 1 again: a third change, with exactly 10
        // rows.
        controller.pause().stop().restart().start().resume();
        TestHost.waitFor(() -> changes[0] >= 3);
        assertEquals(10, rows(all));
        assertRows(all, server(1, 0, 1), "user_score");

        // The record field for each view index: 1 shows user_score, 2 red_count and 3 care_count.
        // Index 0 is checked above. assertRows adds a suffix to the last two.
        String[] shown = {"user_score", "user_score", "red_count", "care_count"};
        for (int view = 1; view < 4; view++) {
            RadioGroup tabs = screen.findViewById(R.id.rg_basketballAnalystType);
            // The radio child at each index selects that view type, and list() looks it up by the
            // same pager position.
            tabs.getChildAt(view).performClick();
            ListView typed = list(screen, view);
            TestHost.waitFor(() -> rows(typed) >= 10);
            assertRows(typed, server(1, view, 1), shown[view]);
        }

        screen.findViewById(R.id.btn_basketballAnalyst).performClick();
        // The ball-type button swaps the shown type fragment, and typeFragment() runs pending
        // transactions so the swap is visible here.
        assertEquals(BasketballAnalystTypeFragment.class, typeFragment(screen).getClass());
        ListView basketball = list(screen, 0);
        TestHost.waitFor(() -> rows(basketball) >= 10);
        assertRows(basketball, server(2, 0, 1), "user_score");
        more(basketball);
        // Here page 2 adds three rows, so 13 in all, and row 12 is index 2 of page 2, which the
        // user_id check below relies on.
        TestHost.waitFor(() -> rows(basketball) == 13);

        basketball.getAdapter().getView(12, null, basketball).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecommendPage_AnalystMainPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server(2, 0, 2).getJSONObject(2).getInt("user_id"), page.getIntExtra("user_id", 0));

        // The basketball "all" cell of the home tab opens the list on basketball.
        AnalystListActivity opened = Robolectric.buildActivity(AnalystListActivity.class,
                new Intent().putExtra("ball_type", 2)).setup().get();
        // A ball_type 2 extra must both show the basketball fragment and check the basketball
        // radio button.
        assertEquals(BasketballAnalystTypeFragment.class, typeFragment(opened).getClass());
        assertEquals(R.id.btn_basketballAnalyst, ((RadioGroup) opened.findViewById(R.id.rg_ballType_analyst)).getCheckedRadioButtonId());
    }

    @Test
    public void subscribingNeedsLoginThenSubscribesAndUnsubscribes() throws Exception {
        AnalystListActivity screen = Robolectric.buildActivity(AnalystListActivity.class, fromHome()).setup().get();
        RadioGroup tabs = screen.findViewById(R.id.rg_basketballAnalystType);
        // View type 3 is the one whose record is care_count, so the follower count can be read
        // from it.
        tabs.getChildAt(3).performClick();
        ListView popular = list(screen, 3);
        TestHost.waitFor(() -> rows(popular) >= 10);
        button(popular, 0).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // When nobody is signed in, the subscribe tap starts LoginActivity with requestCode 2.
        assertEquals(2, login.getIntExtra("requestCode", 0));

        TestHost.signIn();
        String followers = record(popular, 0);
        // The record reads as the count followed by 人关注, so the text before 人 is the number:
        // "25人关注" gives 25.
        int count = Integer.parseInt(followers.substring(0, followers.indexOf("人")));
        button(popular, 0).performClick();
        TestHost.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消订阅", button(popular, 0).getText().toString());
        assertEquals((count + 1) + "人关注", record(popular, 0));
        // On subscribe the host reports is_subscribe 1 for that analyst, and the row shows count +
        // 1.
        assertEquals(1, server(1, 3, 1).getJSONObject(0).getInt("is_subscribe"));

        button(popular, 0).performClick();
        TestHost.waitFor(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订阅", button(popular, 0).getText().toString());
        assertEquals(count + "人关注", record(popular, 0));
        // After unsubscribing, the host reports 2, not 0, and the count goes back to the first
        // value.
        assertEquals(2, server(1, 3, 1).getJSONObject(0).getInt("is_subscribe"));
    }

    /** The intent of the home tab's "名家" button. */
    static Intent fromHome() {
        // Row 0 of the home list is its header, and layout_analysefame in it starts
        // AnalystListActivity. The started intent is returned after its target is checked.
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView home = main.findViewById(R.id.lv_firstPage);
        home.getAdapter().getView(0, null, home).findViewById(R.id.layout_analysefame).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AnalystListActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The stand-in's list of this ball and view type. */
    static JSONArray server(int ball, int view, int page) throws Exception {
        // Posts with the current token, so is_subscribe reflects whoever is signed in at that
        // moment. Pages start at 1.
        return new JSONObject(TestHost.post("/Lottery/analystsList.html", "token=" + AppApplication.consumer.getToken()
                + "&ball_type=" + ball + "&view_type=" + view + "&page=" + page, null)).getJSONArray("list");
    }

    static void assertRows(ListView list, JSONArray analysts, String record) throws Exception {
        // Loops over the host's rows, not the list's, so rows from later pages are not checked.
        // Each analyst i must sit at list position i.
        for (int i = 0; i < analysts.length(); i++) {
            JSONObject analyst = analysts.getJSONObject(i);
            assertEquals(analyst.getString("user_real_name"), name(list, i));
            String value = analyst.getString(record);
            // red_count gets the 连红 suffix, care_count gets 人关注, and other fields are compared as
            // they are: a care_count of 25 must read "25人关注".
            assertEquals(record.equals("red_count") ? value + "连红" : record.equals("care_count") ? value + "人关注" : value, record(list, i));
            assertEquals("推荐 " + analyst.getInt("ploy_count"), text(list, i, R.id.tv_ployCount));
            assertEquals(analyst.getInt("is_subscribe") == 1 ? "取消订阅" : "订阅", button(list, i).getText().toString());
        }
    }

    private static Fragment typeFragment(FragmentActivity screen) {
        // Runs queued fragment transactions first, so a ball switch that was just tapped is
        // already applied. The first fragment that is not hidden is taken as the shown one.
        screen.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        throw new AssertionError("no list shown");
    }

    /** The list of the shown ball type's view type. */
    private static ListView list(FragmentActivity screen, int viewType) {
        Fragment type = typeFragment(screen);
        // Idling the main looper lets the ViewPager create its pages before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Both ball
        // types are looked up under vp_analystList_basketball, and only pages the pager has
        // already created are found.
        Fragment page = type.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_analystList_basketball + ":" + viewType);
        ListView list = page.getView().findViewById(R.id.football_analystList);
        // Football and basketball pages hold their lists under different ids, so the football id
        // is tried first.
        return list != null ? list : page.getView().findViewById(R.id.basketball_analystList);
    }

    static int rows(ListView list) {
        // Footer views are left out: an adapter count of 11 with one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the list's end, where it loads its next page. */
    static void more(ListView list) {
        // Selecting the last row puts the list's end into view.
        list.setSelection(rows(list) - 1);
        // The host draws no frames: the list is laid out as a frame would.
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        // Measuring and laying out at the current size stands in for a frame. Idling then runs
        // whatever that layout set off, such as the next page's request.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the list's updates from now on. */
    static int[] changes(ListView list) {
        // A one-element array lets the observer's callback increment a count that the caller also
        // reads. Every onChanged adds one, and the observer stays registered on that adapter.
        int[] count = new int[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                count[0]++;
            }
        });
        return count;
    }

    static void assertDistinct(ListView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            // HashSet.add returns false for a name already seen, so any repeated row fails.
            assertTrue(names.add(name(list, i)));
        }
    }

    static String name(ListView list, int row) {
        return text(list, row, R.id.tv_analystName);
    }

    static String record(ListView list, int row) {
        return text(list, row, R.id.tv_analystRecord);
    }

    static TextView button(ListView list, int row) {
        // Each call draws the row afresh with no view to reuse, so reading it after a click shows
        // the adapter's current data.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.btn_subscribe);
    }

    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
