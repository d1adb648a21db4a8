/*
 * Exercises the main screen's tab switching under Robolectric, starting each test from an activity
 * built and set up in open(). Tests drive it by tab clicks, dispatchTabData or back-key events,
 * then check the result through assertShown or the view-tree search in shows. assertShown first
 * flushes pending fragment transactions, so it can be called right after a click. It requires
 * exactly one visible fragment, of the expected class, and the matching tab label in the selected
 * colour. The back-key test depends on wall-clock timing and installs a security manager so the
 * process exit can be caught.
 */
package com.solrinex.analyse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.mainpage.FirstPageFragment;
import com.solrinex.analyse.activity.mainpage.ForecastFragment;
import com.solrinex.analyse.activity.mainpage.MatchPageFragment;
import com.solrinex.analyse.activity.mainpage.MePageFragment;
import com.solrinex.analyse.activity.mainpage.RecommendPageFragment;
import com.solrinex.analyse.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainPageActivityTest {

    /**
     * The activity under test; aRecreatedPageShowsOneTab replaces it with the recreated instance
     * so that assertShown inspects the new one.
     */
    private MainPageActivity activity;

    @Before
    public void open() {
        TestHost.start();
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    /**
     * Clicks every tab in turn; after each click the previous tab's fragment must be hidden,
     * because assertShown counts every fragment that is not hidden.
     */
    @Test
    public void tabButtonsShowTheirTabs() {
        assertShown(FirstPageFragment.class, R.id.tv_firstPage);
        activity.findViewById(R.id.relayout_match).performClick();
        assertShown(MatchPageFragment.class, R.id.tv_match);
        activity.findViewById(R.id.relayout_forecast).performClick();
        assertShown(ForecastFragment.class, R.id.tv_forecast);
        activity.findViewById(R.id.relayout_recommend).performClick();
        assertShown(RecommendPageFragment.class, R.id.tv_recommend);
        activity.findViewById(R.id.relayout_mepage).performClick();
        assertShown(MePageFragment.class, R.id.tv_mepage);
    }

    /**
     * Builds a second activity, moves it to the match tab and recreates it. The fragment manager
     * restores fragments from saved state, so a restored match fragment left visible beside a new
     * first page would make assertShown count two.
     */
    @Test
    public void aRecreatedPageShowsOneTab() {
        ActivityController<MainPageActivity> page = Robolectric.buildActivity(MainPageActivity.class).setup();
        page.get().findViewById(R.id.relayout_match).performClick();
        activity = page.recreate().get();
        assertShown(FirstPageFragment.class, R.id.tv_firstPage);
    }

    @Test
    public void dispatchTabDataSelectsTheTab() {
        // The first argument picks the tab, as the assertions expect: 3 leads to the match tab, 4
        // to forecast and 1 to recommend. The other two arguments vary between calls without
        // changing which tab is shown.
        activity.dispatchTabData(3, 2, 0);
        assertShown(MatchPageFragment.class, R.id.tv_match);
        activity.dispatchTabData(4, 0, 10000);
        assertShown(ForecastFragment.class, R.id.tv_forecast);
        activity.dispatchTabData(1, 1, 0);
        assertShown(RecommendPageFragment.class, R.id.tv_recommend);
    }

    @Test
    public void withNoServerTheTabsShowTheirNetworkErrorLayer() {
        // Points every request at a local address where the test expects it to fail, so each
        // network tab has to fall back to its error layer.
        AppUtils.baseUrl = "http://127.0.0.1:9";
        for (int tab : new int[]{R.id.relayout_match, R.id.relayout_forecast, R.id.relayout_recommend}) {
            activity.findViewById(tab).performClick();
            // Called before the search so that the failed request's outcome can reach the screen.
            TestHost.idle();
            assertTrue(shows(activity.getWindow().getDecorView(), R.id.btn_netWorkErrorRefresh));
        }
    }

    /**
     * Depth-first search for a view with this id that is shown. isShown also requires every
     * ancestor to be visible, so a refresh button inside a hidden tab's fragment does not count;
     * only the current tab's layer matches.
     */
    private static boolean shows(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        // The instanceof test sits in the loop condition, so leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first press shows the toast. After a sleep longer than 1.5 s, the second press counts as
     * a first press again: it shows the same toast and does not finish. The third press falls
     * within the window and both finishes the activity and exits.
     */
    @Test
    public void backTwiceWithinOneAndAHalfSecondsCloses() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The screen times the presses by the wall clock.
        Thread.sleep(1600);
        // Clears the recorded toast so the next assertion can only see a toast shown by the second
        // press.
        ShadowToast.reset();
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // This press ends the process: the exit is refused during it, so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission check, including the one made when the manager is removed in
            // the finally block.
            @Override
            public void checkPermission(Permission permission) {
            }

            // Turning the exit into an exception unwinds dispatchKeyEvent back into the test. The
            // message carries the status, so the catch can check that it was 0.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Runs even when an assertion fails, so later tests never run under this manager.
            System.setSecurityManager(null);
        }
        // The exit threw before anything after it in the handler could run, so a finishing
        // activity shows that finish() was called before the exit.
        assertTrue(activity.isFinishing());
    }

    private void assertShown(Class<? extends Fragment> type, int tabText) {
        // Transactions committed by a click run later on the main thread; executing them here
        // makes getFragments and isHidden reflect the click.
        activity.getSupportFragmentManager().executePendingTransactions();
        int shown = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals(type, fragment.getClass());
                shown++;
            }
        }
        // Exactly one fragment may be visible; zero or two (for example after recreation) fail
        // here.
        assertEquals(1, shown);
        // The selected tab's label is expected to use this colour resource.
        assertEquals(activity.getResources().getColor(R.color.black_191a1f),
                ((TextView) activity.findViewById(tabText)).getCurrentTextColor());
    }
}
