/*
 * Robolectric tests of the site recommendation screen, which is reached either by swiping the main
 * page's match pager and tapping a match's web-recommend entry, or by building the screen directly
 * with the match id as the "id" extra. The helpers share the page field: waitShown and open assign
 * it, and text, groups and marked read through it, so those three only work once one of the first
 * two has run. Before reading any view, a test waits until the host team name is non-empty and
 * treats that as the sign that the data has arrived. marked reads selected guess options straight
 * from the expandable list's adapter instead of from drawn rows.
 */
package com.solrinex.analyse.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_NetStationActivity;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.RecommendResponse.RecommendData.RecommendItem;
import com.solrinex.analyse.bean.RecommendResponse.RecommendData.RecommendItem.RecommendOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The start method calls RuntimeEnvironment.getApplication() only after TestHost.start(), and with
 * lazy loading on, that call is what creates the application, so the application is built after
 * TestHost is running.
 */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetStationTest {

    /**
     * Null until waitShown or open sets it; the swipe loop in the first test uses that null as its
     * cue to keep going.
     */
    private RecommendPage_NetStationActivity page;

    @Before
    public void start() {
        TestHost.start();
        RuntimeEnvironment.getApplication();
    }

    private String text(int id) {
        // Searches the whole decor view, so any TextView id in the window can be read; this throws
        // if page is still null or the id is not a TextView.
        return RecommendSteps.text(page.getWindow().getDecorView(), id);
    }

    private void waitShown(RecommendPage_NetStationActivity opened) {
        // Set before waiting because the wait condition reads through text, which goes through
        // page.
        page = opened;
        TestHost.waitFor(() -> text(R.id.recommend_net_station_host_team_name).length() > 0);
    }

    /** Opens the site's recommendation as the match screens do, with the match id as "id". */
    private void open(String id) {
        // The main page is set up first, as on the app's own route, and only then is the
        // recommendation screen started with its own intent.
        Robolectric.buildActivity(MainPageActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendPage_NetStationActivity.class);
        intent.putExtra("id", id);
        // Does not wait for data: callers follow it with waitShown(page), except the unknown-id
        // test, which waits on the toast instead.
        page = Robolectric.buildActivity(RecommendPage_NetStationActivity.class, intent).setup().get();
    }

    private ExpandableListAdapter groups() {
        // Fetched afresh on every call, so marked always sees whatever adapter the list holds at
        // that moment.
        return ((ExpandableListView) page.findViewById(R.id.recommend_net_station_guess_listView)).getExpandableListAdapter();
    }

    /** The labels of a group's marked options. */
    private String marked(String title) {
        StringBuilder labels = new StringBuilder();
        // The title is matched as a prefix, so marked("胜平负") reads only that group and marked("")
        // reads every group; an empty result means no option in the matched groups is selected.
        for (int g = 0; g < groups().getGroupCount(); g++) {
            if (((RecommendItem) groups().getGroup(g)).getTitle().startsWith(title)) {
                for (int c = 0; c < groups().getChildrenCount(g); c++) {
                    RecommendOption option = (RecommendOption) groups().getChild(g, c);
                    if (option.getSelected()) {
                        labels.append(option.getLabel());
                    }
                }
            }
        }
        return labels.toString();
    }

    @Test
    public void homeMatchOpensTheSiteRecommendationAndItsDataLinkOpensTheMatch() {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ViewPager matches = main.findViewById(R.id.vp_matchMessage);
        // The pager has no pages until its adapter arrives with at least one match, so the swiping
        // can only start after that.
        TestHost.waitFor(() -> matches.getAdapter() != null && matches.getAdapter().getCount() > 0);
        // Swipes to the first football match: its page opens the site's recommendation.
        String host = null;
        String id = null;
        // Swipes from page 0 until a recommendation screen shows the football block. Each pass
        // overwrites host and id, so the checks after the loop refer to the last match opened,
        // which is the football one.
        for (int i = 0; page == null || page.findViewById(R.id.recommend_net_station_football).getVisibility() != View.VISIBLE; i++) {
            matches.setCurrentItem(i);
            // Idling the main looper lets the pager lay out page i before it is looked up by its
            // position tag.
            shadowOf(Looper.getMainLooper()).idle();
            View shown = matches.findViewWithTag(i);
            host = RecommendSteps.text(shown, R.id.tv_a_teamName);
            shown.findViewById(R.id.layout_webRecommend).performClick();
            // peek leaves the started intent queued, so TestHost.next on the following line can
            // still take it.
            id = shadowOf(main).peekNextStartedActivity().getStringExtra("id");
            waitShown(TestHost.next(main, RecommendPage_NetStationActivity.class));
        }
        assertEquals(host, text(R.id.recommend_net_station_host_team_name));

        // Football: three chance bars that add up, guess groups and the two odds rows.
        int win = Integer.parseInt(text(R.id.football_win_per));
        int tie = Integer.parseInt(text(R.id.football_tie_per));
        int loss = Integer.parseInt(text(R.id.football_loss_per));
        assertEquals(100, win + tie + loss);
        assertEquals(View.GONE, page.findViewById(R.id.recommend_net_station_basketball).getVisibility());
        // The guess list has five groups, the first with three options, and none is marked for
        // this match.
        assertEquals(5, groups().getGroupCount());
        assertEquals(3, groups().getChildrenCount(0));
        assertEquals("", marked(""));
        assertEquals("亚盘", text(R.id.recommend_net_station_football_data_item1_name1));
        assertEquals("大小球", text(R.id.recommend_net_station_football_data_item2_name1));

        page.findViewById(R.id.recommend_net_station_data_view).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(Football_MatchDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The match number in the details intent must equal the string id that was passed to the
        // recommendation screen, parsed as an int.
        assertEquals(Integer.parseInt(id), ((FootballMatch) details.getSerializableExtra("footballMatch")).getMatchNo());
        assertEquals(10003, details.getIntExtra("showType", 0));
        assertEquals(102, details.getIntExtra("showOddsFragment", 0));
    }

    @Test
    public void finishedMatchMarksTheResultAndBasketballShowsTwoBars() {
        // Match 1 is over: its score picks the win/draw/loss and total-goals options.
        open("1");
        waitShown(page);
        // The date view shows the score as "host     —     guest", with five spaces on each side
        // of the dash. For example "2     —     1" splits into 2 and 1.
        String[] score = text(R.id.recommend_net_station_game_date_tv).split("     —     ");
        int host = Integer.parseInt(score[0]);
        int guest = Integer.parseInt(score[1]);
        // With 2 to 1 the expected marked win/draw/loss option is "主胜"; equal scores expect "平",
        // and otherwise "客胜".
        assertEquals(host > guest ? "主胜" : host == guest ? "平" : "客胜", marked("胜平负"));

        // Basketball (match 38): win and loss only, and no football data block.
        open("38");
        waitShown(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.recommend_net_station_basketball).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recommend_net_station_football_tie_possible).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recommend_net_station_football_data).getVisibility());
        // Basketball has two bars, win and loss only, so those two alone must sum to 100.
        assertEquals(100, Integer.parseInt(text(R.id.basketball_win_per)) + Integer.parseInt(text(R.id.basketball_loss_per)));
    }

    @Test
    public void unknownRecommendationShowsTheServersMessage() {
        // Id 999 never fills the host team name, so the test waits for the server's "推荐不存在" toast
        // instead of calling waitShown, and then expects the no-data refresh button.
        open("999");
        TestHost.waitFor(() -> "推荐不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.btn_noDataRefresh).isShown());
    }
}
