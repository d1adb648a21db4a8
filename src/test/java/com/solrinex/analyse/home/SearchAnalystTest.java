/*
 * Tests the analyst search screen, opened through the analyst list's search button so that it gets
 * the intent the app itself builds. open stores that intent in searchIntent, and later rebuilds of
 * the screen use it to read the stored search history. search types a name, taps search and
 * returns the results list, while server asks the host directly by name and page for the expected
 * values. The first test must run its steps in order: opening six results writes the history, the
 * rebuilt screen reads it, and the clear step then empties it.
 */
package com.solrinex.analyse.home;

import static com.solrinex.analyse.home.AnalystListTest.assertRows;
import static com.solrinex.analyse.home.AnalystListTest.button;
import static com.solrinex.analyse.home.AnalystListTest.more;
import static com.solrinex.analyse.home.AnalystListTest.name;
import static com.solrinex.analyse.home.AnalystListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.firstpage.AnalystListActivity;
import com.solrinex.analyse.activity.firstpage.SearchAnalystActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.application.AppApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching analysts by name: paging, the five newest names kept, clearing them, subscribing. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchAnalystTest {

    /**
     * Set by open. It is reused to build new SearchAnalystActivity instances, so the test can
     * check that history survives from one instance to the next.
     */
    private Intent searchIntent;

    @Before
    public void host() {
        TestHost.start();
    }

    @Test
    public void searchesByNamePagedAndKeepsTheFiveNewestNames() throws Exception {
        SearchAnalystActivity search = open();
        assertEquals(View.GONE, search.findViewById(R.id.ll_searchHistory).getVisibility());
        // A name of only spaces is rejected with a toast. The list returned here is reused for the
        // later searches on the same screen.
        ListView results = search(search, "  ");
        assertEquals("请输入查询的专家昵称！", ShadowToast.getTextOfLatestToast());

        search(search, "球");
        // The first page holds ten rows, so the first entry of page 2 lands at index 10 after
        // load-more.
        TestHost.waitFor(() -> rows(results) >= 10);
        assertRows(results, server("球", 1), "user_score");
        // Load-more goes on with the searched name, whatever the box holds since.
        ((EditText) search.findViewById(R.id.et_analystName)).setText("老");
        more(results);
        TestHost.waitFor(() -> rows(results) == 11);
        assertEquals(server("球", 2).getJSONObject(0).getString("user_real_name"), name(results, 10));

        String[] opened = new String[6];
        // Opening a result records its name in the history. Six opens are one more than the five
        // names kept, so the first name opened should drop out.
        for (int i = 0; i < 6; i++) {
            opened[i] = name(results, i);
            results.getAdapter().getView(i, null, results).performClick();
            Intent page = shadowOf(search).getNextStartedActivity();
            assertEquals(RecommendPage_AnalystMainPageActivity.class.getName(), page.getComponent().getClassName());
            // Each row opens the analyst's main page, passing that row's user_id from page 1 of
            // the host's results.
            assertEquals(server("球", 1).getJSONObject(i).getInt("user_id"), page.getIntExtra("user_id", 0));
        }

        SearchAnalystActivity again = Robolectric.buildActivity(SearchAnalystActivity.class, searchIntent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_searchHistory).getVisibility());
        ListView history = again.findViewById(R.id.lv_search_history);
        assertEquals(5, history.getAdapter().getCount());
        // The history lists the newest name first. Position 0 holds opened[5], position 4 holds
        // opened[1], and opened[0] is gone.
        for (int i = 0; i < 5; i++) {
            assertEquals(opened[5 - i], ((TextView) history.getAdapter().getView(i, null, history).findViewById(R.id.tv_keyword)).getText().toString());
        }
        // Tapping history position 1, which holds opened[4], fills the search box with that name,
        // hides the history section and runs the search, which gives exactly one row.
        history.getAdapter().getView(1, null, history).performClick();
        ListView found = again.findViewById(R.id.lv_search_result);
        TestHost.waitFor(() -> rows(found) == 1);
        assertEquals(opened[4], name(found, 0));
        assertEquals(opened[4], ((EditText) again.findViewById(R.id.et_analystName)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.ll_searchHistory).getVisibility());

        // Clearing has to be confirmed in a dialog, where btn_right accepts. After that the old
        // history adapter is empty, and a freshly built screen hides the history section, which
        // shows the clearing was stored and not only displayed.
        again.findViewById(R.id.btn_clear_searchHistory).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要清空搜索记录?", ((TextView) confirm.findViewById(R.id.tv_dialogmessage)).getText().toString());
        confirm.findViewById(R.id.btn_right).performClick();
        assertEquals(0, history.getAdapter().getCount());
        SearchAnalystActivity cleared = Robolectric.buildActivity(SearchAnalystActivity.class, searchIntent).setup().get();
        assertEquals(View.GONE, cleared.findViewById(R.id.ll_searchHistory).getVisibility());
    }

    @Test
    public void subscribingNeedsLoginThenSubscribesAndUnsubscribes() throws Exception {
        SearchAnalystActivity search = open();
        ListView results = search(search, "老");
        TestHost.waitFor(() -> rows(results) > 0);
        // While signed out, tapping subscribe opens login with requestCode 2 instead of
        // subscribing.
        button(results, 0).performClick();
        Intent login = shadowOf(search).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("requestCode", 0));

        // Once signed in, the same button toggles the subscription. Its label flips each time, and
        // the host's is_subscribe for the first result goes to 1 and then to 2.
        TestHost.signIn();
        button(results, 0).performClick();
        TestHost.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消订阅", button(results, 0).getText().toString());
        assertEquals(1, server("老", 1).getJSONObject(0).getInt("is_subscribe"));
        button(results, 0).performClick();
        TestHost.waitFor(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订阅", button(results, 0).getText().toString());
        assertEquals(2, server("老", 1).getJSONObject(0).getInt("is_subscribe"));
    }

    /** The search screen as the analyst list's search button opens it. */
    private SearchAnalystActivity open() {
        // AnalystListTest.fromHome supplies the intent the list screen is opened with.
        AnalystListActivity list = Robolectric.buildActivity(AnalystListActivity.class, AnalystListTest.fromHome()).setup().get();
        list.findViewById(R.id.btn_searchAnalyst).performClick();
        searchIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchAnalystActivity.class.getName(), searchIntent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchAnalystActivity.class, searchIntent).setup().get();
    }

    private static ListView search(SearchAnalystActivity search, String name) {
        ((EditText) search.findViewById(R.id.et_analystName)).setText(name);
        // The results list is returned even when the input is rejected, so callers can keep using
        // it.
        search.findViewById(R.id.btn_searchAnalyst).performClick();
        return search.findViewById(R.id.lv_search_result);
    }

    private static JSONArray server(String name, int page) throws Exception {
        return new JSONObject(TestHost.post("/Lottery/analystsList.html", "token=" + AppApplication.consumer.getToken()
                + "&analyst_name=" + name + "&page=" + page, null)).getJSONArray("list");
    }
}
