/*
 * Robolectric tests of moving between the football, basketball and subscription pages inside the
 * recommend tab, and of entering that tab from the me tab and from the home page. Each check goes
 * through RecommendSteps.shownPage, which also asserts that at most one child page is visible. The
 * first test keeps the fragment and radio-group objects it found and later compares them by
 * equality, so the tab must re-show the same instances rather than new ones. The second test
 * enters the subscriptions from the me tab before the recommend tab has ever been opened.
 */
package com.solrinex.analyse.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.pages.BasketballRecommendFragment;
import com.solrinex.analyse.activity.recommend.pages.FootballRecommendFragment;
import com.solrinex.analyse.activity.recommend.pages.SubscribeRecommendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecommendTabTest {

    @Before
    public void start() {
        TestHost.start();
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void recommendTabSwitchesPagesAndMySubscriptionsOpensTheSubscriptions() throws Exception {
        // The controller is kept so the activity can be paused and resumed after signing in.
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        MainPageActivity main = controller.get();
        main.findViewById(R.id.relayout_recommend).performClick();
        Fragment football = RecommendSteps.shownPage(main);
        assertEquals(FootballRecommendFragment.class, football.getClass());
        RadioGroup playTypes = football.getView().findViewById(R.id.rg_chooseGameType);
        // Football has five play-type buttons, and clicking the fourth (index 3) must move the
        // pager to item 3, so button index and page index match.
        assertEquals(5, playTypes.getChildCount());
        playTypes.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) football.getView().findViewById(R.id.viewPage)).getCurrentItem());

        RecommendSteps.recommendTab(main).getView().findViewById(R.id.rb_basketball).performClick();
        Fragment basketball = RecommendSteps.shownPage(main);
        assertEquals(BasketballRecommendFragment.class, basketball.getClass());
        assertEquals(3, ((RadioGroup) basketball.getView().findViewById(R.id.rg_chooseGameType)).getChildCount());

        // Logged out, the subscriptions page asks for a login.
        RecommendSteps.recommendTab(main).getView().findViewById(R.id.rb_subs).performClick();
        Fragment subs = RecommendSteps.shownPage(main);
        assertEquals(SubscribeRecommendFragment.class, subs.getClass());
        // Logged out, the subscription page shows its no-login block, and its login button uses
        // request code 10.
        assertEquals(View.VISIBLE, subs.getView().findViewById(R.id.no_login).getVisibility());
        assertEquals("登录即可查看您已订阅的内容", ((TextView) subs.getView().findViewById(R.id.tv_notLogin)).getText().toString());
        subs.getView().findViewById(R.id.btn_goLogin).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(10, login.getIntExtra("requestCode", 0));

        // Back from the login screen, "my subscriptions" on the me tab opens the subscribed list.
        TestHost.signIn();
        // After signing in, the activity is paused and resumed, as returning from the login screen
        // would do, before the me tab is used.
        controller.pause().resume();
        main.findViewById(R.id.relayout_mepage).performClick();
        // Idling the main looper runs the work posted by the tab switch, so the me tab's views
        // exist before rl_mySubs is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_mySubs).performClick();
        // Must be the very same fragment seen while logged out, now showing its signed-in block
        // and its first page.
        assertEquals(subs, RecommendSteps.shownPage(main));
        assertEquals(View.VISIBLE, subs.getView().findViewById(R.id.ll_hasSign).getVisibility());
        assertEquals(0, ((ViewPager) subs.getView().findViewById(R.id.viewPage)).getCurrentItem());

        // The home page's "more recommendations" opens the football page on its first tab.
        main.findViewById(R.id.relayout_firstPage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_moreRecommend).performClick();
        assertEquals(football, RecommendSteps.shownPage(main));
        assertEquals(0, ((ViewPager) football.getView().findViewById(R.id.viewPage)).getCurrentItem());
        // Reuses playTypes from the start of the test: the earlier choice of index 3 must be reset
        // so that the first button is checked again.
        assertTrue(((RadioButton) playTypes.getChildAt(0)).isChecked());
    }

    @Test
    public void mySubscriptionsBeforeTheRecommendTabWasEverOpenedShowsTheSubscriptions() throws Exception {
        TestHost.signIn();
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        main.findViewById(R.id.relayout_mepage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the recommend tab has never been opened, so this click alone must create it, show
        // the subscriptions page and check the rb_subs button.
        main.findViewById(R.id.rl_mySubs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment subs = RecommendSteps.shownPage(main);
        assertEquals(SubscribeRecommendFragment.class, subs.getClass());
        assertEquals(View.VISIBLE, subs.getView().findViewById(R.id.ll_hasSign).getVisibility());
        assertTrue(((RadioButton) RecommendSteps.recommendTab(main).getView().findViewById(R.id.rb_subs)).isChecked());
    }
}
