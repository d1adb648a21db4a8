/*
 * Drives the match-odds screen against the test host and checks each visible row against the JSON
 * the host returns to a direct post. Each test builds the activity and then waits with
 * TestHost.waitFor until the list in the visible fragment fills. The rows are then compared field
 * by field with server's answer. shownList looks up the list in whichever fragment is not hidden,
 * so it has to be called again after every tab switch. open takes the intent the screen last
 * started and builds that activity from it. server posts with the current consumer token, so the
 * screen and the test read the same data.
 */
package com.solrinex.analyse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.firstpage.AllPlayActionDetails_BasketballMatchActivity;
import com.solrinex.analyse.activity.firstpage.AllPlayActionDetails_FootballMatchActivity;
import com.solrinex.analyse.activity.firstpage.FirstPage_MatchOddsListActivity;
import com.solrinex.analyse.application.AppApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Today's odds (declared, started by nothing): football and basketball lists and every play of a match. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchOddsListTest {

    @Before
    public void host() {
        TestHost.start();
    }

    @Test
    public void listsFootballAndBasketballOddsAndOpensEveryPlay() throws Exception {
        FirstPage_MatchOddsListActivity odds = Robolectric.buildActivity(FirstPage_MatchOddsListActivity.class).setup().get();
        ListView football = shownList(odds);
        // The list loads asynchronously, so the wait only ends once more than one row is present.
        // After that, the row count must match the host's list exactly.
        TestHost.waitFor(() -> football.getAdapter().getCount() > 1);
        JSONArray footballOdds = server("/Lottery/footballOdds.html");
        assertEquals(footballOdds.length(), football.getAdapter().getCount());
        for (int i = 0; i < footballOdds.length(); i++) {
            JSONObject data = footballOdds.getJSONObject(i).getJSONObject("data");
            View row = football.getAdapter().getView(i, null, football);
            // Football rows put the host team first, with two spaces on each side of VS. The
            // basketball rows below reverse this and put the visitor first.
            assertEquals(data.getString("ball_host") + "  VS  " + data.getString("ball_visitor"), text(row, R.id.tv_matchTitle));
            assertEquals(data.getString("ball_week") + "  " + data.getString("ball_sn"), text(row, R.id.tv_week));
            assertEquals(data.getString("ball_league"), text(row, R.id.tv_matchType));
        }
        JSONObject first = footballOdds.getJSONObject(0).getJSONObject("data");
        // getView with a null convert view builds a fresh row for position 0. Clicking its
        // all-play button has to start the football plays screen, which open then checks.
        football.getAdapter().getView(0, null, football).findViewById(R.id.btn_allPlay).performClick();
        Activity plays = open(odds, AllPlayActionDetails_FootballMatchActivity.class);
        // The plays screen's team line uses four spaces around VS, where the list rows use two.
        assertEquals(first.getString("ball_host") + "    VS    " + first.getString("ball_visitor"), text(plays.getWindow().getDecorView(), R.id.tv_teamName));

        // Switching to basketball hides the football fragment. shownList is called again so that
        // it returns the basketball list instead of the old football one.
        odds.findViewById(R.id.btn_basketballMatch).performClick();
        ListView basketball = shownList(odds);
        TestHost.waitFor(() -> basketball.getAdapter().getCount() > 1);
        JSONArray basketballOdds = server("/Lottery/basketballOdds.html");
        assertEquals(basketballOdds.length(), basketball.getAdapter().getCount());
        for (int i = 0; i < basketballOdds.length(); i++) {
            JSONObject data = basketballOdds.getJSONObject(i).getJSONObject("data");
            View row = basketball.getAdapter().getView(i, null, basketball);
            assertEquals(data.getString("ball_visitor") + "  VS  " + data.getString("ball_host"), text(row, R.id.tv_matchTitle));
            assertEquals(data.getString("ball_week") + "  " + data.getString("ball_sn"), text(row, R.id.tv_week));
            assertEquals(data.getString("ball_league"), text(row, R.id.tv_matchType));
        }
        // Here the second row (index 1) is opened. Its plays screen also shows the visitor first,
        // with four spaces around VS.
        first = basketballOdds.getJSONObject(1).getJSONObject("data");
        basketball.getAdapter().getView(1, null, basketball).findViewById(R.id.btn_allPlay).performClick();
        plays = open(odds, AllPlayActionDetails_BasketballMatchActivity.class);
        assertEquals(first.getString("ball_visitor") + "    VS    " + first.getString("ball_host"), text(plays.getWindow().getDecorView(), R.id.tv_teamName));
    }

    @Test
    public void offlineItShowsTheNetworkLayerWhoseRetryLoads() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real active network so it can be put back later. Setting it to null makes the
        // screen see no connection at all.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        FirstPage_MatchOddsListActivity odds = Robolectric.buildActivity(FirstPage_MatchOddsListActivity.class).setup().get();
        // With no connection, the screen shows a network-error layer with a refresh button instead
        // of loading. The wait ends as soon as that button exists in the view tree.
        TestHost.waitFor(() -> odds.findViewById(R.id.btn_netWorkErrorRefresh) != null);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        // The connection is restored before the retry, so the reload can reach the host.
        shadowOf(network).setActiveNetworkInfo(connected);
        odds.findViewById(R.id.btn_netWorkErrorRefresh).performClick();
        ListView football = shownList(odds);
        TestHost.waitFor(() -> football.getAdapter().getCount() > 1);
        // Once the reload succeeds, the error layer is removed from the tree, so looking up its
        // button gives null.
        assertNull(odds.findViewById(R.id.btn_netWorkErrorRefresh));
    }

    private static ListView shownList(FragmentActivity screen) {
        // Flushes pending fragment transactions so that a tab switch made just before is already
        // reflected in isHidden.
        screen.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                // Returns the list from the first fragment that is not hidden. This relies on that
                // fragment's view having been created.
                return fragment.getView().findViewById(R.id.lv_match);
            }
        }
        throw new AssertionError("no list shown");
    }

    /** Opens the started screen; its plays are loaded when the loading layer is gone. */
    private static Activity open(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be
        // checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        // Loading counts as finished when the loading image is gone from the tree. After that
        // there must be no no-data refresh button, and the odds layout must be shown.
        TestHost.waitFor(() -> opened.findViewById(R.id.iv_loadAction) == null);
        assertNull(opened.findViewById(R.id.btn_noDataRefresh));
        assertTrue(opened.findViewById(R.id.layout_odds).isShown());
        return opened;
    }

    private static JSONArray server(String path) throws Exception {
        // Sends the same kind of request the screen makes, with the signed-in token, and returns
        // the list array from the response.
        return new JSONObject(TestHost.post(path, "token=" + AppApplication.consumer.getToken(), null)).getJSONArray("list");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
