/*
 * Checks the football and basketball details screens against the test host: header names, scores
 * and state, and the live page. It also checks following and unfollowing from the header and which
 * fragment each tab shows. assertFollow clicks the follow icon twice and compares the toast, the
 * icon resource and the server's followed lists after each click. assertTab clicks a tab button,
 * or none when given 0, and checks the class of the shown top fragment.
 */
package com.solrinex.analyse.match;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.match.MatchScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.*;
import android.view.View;
import android.widget.ImageView;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.Public_PlayLiveActivity;
import com.solrinex.analyse.activity.match.*;
import com.solrinex.analyse.activity.match.details.*;
import com.solrinex.analyse.bean.FootballMatch;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 4 and 5: the football and basketball details screens, their headers, follow and tabs. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchDetailsTest {

    @Before
    public void open() {
        TestHost.start();
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void footballDetailsShowTheLiveMatchFollowItAndOpenItsTabs() throws Exception {
        // Signing in before opening lets the follow below succeed without a login prompt.
        TestHost.signIn();
        Football_MatchDetailsActivity details = openDetails(Football_MatchDetailsActivity.class, 1, 11);
        JSONObject extra = ask("/ScoreBroadcast/footBallEventHeader.html", "ball_id=11").getJSONObject("extra");
        JSONObject ball = extra.getJSONObject("ball");
        JSONObject score = extra.getJSONObject("match_score");
        assertEquals("意甲", text(details, R.id.tv_topTitle));
        assertEquals(ball.getString("ball_host"), text(details, R.id.tv_a_name));
        assertEquals(ball.getString("ball_visitor"), text(details, R.id.tv_b_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_inTheRace).getVisibility());
        // Scores are compared as strings built from the served integers.
        assertEquals(score.getInt("host_full_court") + "", text(details, R.id.tv_a_score));
        assertEquals(score.getInt("guest_full_court") + "", text(details, R.id.tv_b_score));
        // A running match shows its minute, ending in an apostrophe.
        assertTrue(text(details, R.id.tv_inTheRace_startTimeHint).endsWith("'"));
        // The match has a live page.
        details.findViewById(R.id.iv_liveTelecast2).performClick();
        Intent live = shadowOf(details).getNextStartedActivity();
        assertEquals(Public_PlayLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(ball.getString("broadcast_url"), live.getStringExtra("url"));
        assertEquals("赛事直播", live.getStringExtra("title"));
        assertFollow(details, 11);
        // Five tabs, the analysis tab first.
        assertTab(details, 0, FootballAnalyseFragment.class);
        assertTab(details, R.id.rb_matchRecommend, MatchAnalyseFragment.class);
        assertTab(details, R.id.rb_matchSituation, MatchStateFragment.class);
        assertTab(details, R.id.rb_matchOdds, MatchOddsFragment.class);
        assertTab(details, R.id.rb_matchchat, MatchChatFragment.class);
    }

    @Test
    public void detailsOpenAtTheCallersTabsAndFollowNeedsLogin() {
        FootballMatch match = new FootballMatch();
        match.setMatchNo(16);
        // The match carries only its number, 16. With these extras, the screen is expected to open
        // on the odds tab and show AsianOddsFragment inside it.
        Intent intent = new Intent().putExtra("footballMatch", match).putExtra("showType", 10003).putExtra("showOddsFragment", 102);
        Football_MatchDetailsActivity details = Robolectric.buildActivity(Football_MatchDetailsActivity.class, intent).setup().get();
        Fragment odds = shown(details.getSupportFragmentManager());
        assertEquals(MatchOddsFragment.class, odds.getClass());
        assertEquals(AsianOddsFragment.class, shown(odds.getChildFragmentManager()).getClass());
        details.findViewById(R.id.iv_follow).performClick();
        confirmLogin();
        // Following while logged out leads, after confirming, to a login screen started for a
        // result with request code 20.
        assertEquals(20, shadowOf(details).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void basketballDetailsShowTheMatchFollowItAndOpenItsTabs() throws Exception {
        Basketball_MatchDetailsActivity details = openDetails(Basketball_MatchDetailsActivity.class, 2, 31);
        JSONObject extra = ask("/ScoreBroadcast/basketBallLiveHeader.html", "ball_id=31").getJSONObject("extra");
        JSONObject score = extra.getJSONObject("match_score");
        assertEquals("NBA", text(details, R.id.tv_topTitle));
        // Basketball puts the host on the b side and the visitor on the a side, the reverse of
        // football.
        assertEquals(extra.getJSONObject("ball").getString("ball_host"), text(details, R.id.tv_b_name));
        assertEquals(extra.getJSONObject("ball").getString("ball_visitor"), text(details, R.id.tv_a_name));
        assertEquals(score.getJSONObject("host").getInt("s_total") + "", text(details, R.id.tv_b_score));
        assertEquals(score.getJSONObject("guest").getInt("s_total") + "", text(details, R.id.tv_a_score));
        assertEquals("已完场", text(details, R.id.tv_inTheRace_startTimeHint));
        // Following asks a logged-out user to log in first.
        details.findViewById(R.id.iv_follow).performClick();
        confirmLogin();
        // Signing in only after the prompt lets the same screen follow successfully.
        TestHost.signIn();
        assertFollow(details, 31);
        assertTab(details, 0, MatchAnalyseFragment.class);
        assertTab(details, R.id.rb_matchSituation, BasketballLiveFragment.class);
        assertTab(details, R.id.rb_matchOdds, BasketballOddsFragment.class);
        assertTab(details, R.id.rb_matchInformation, MatchInformationFragment.class);
    }

    private static void assertTab(FragmentActivity details, int button, Class<?> type) {
        // Button 0 means no click, so the tab currently shown is checked.
        if (button != 0) {
            details.findViewById(button).performClick();
        }
        assertEquals(type, shown(details.getSupportFragmentManager()).getClass());
    }

    /** Follows the match from its header, then unfollows it; the stand-in's followed lists agree. */
    private static void assertFollow(FragmentActivity details, int id) throws Exception {
        assertEquals("关注成功", toastAfter(details.findViewById(R.id.iv_follow)));
        assertEquals(R.drawable.icon_public_matchfollow_yellow, icon(details));
        // Exactly one followed match across the five days is expected, written as its id and a
        // space.
        assertEquals(id + " ", followed());
        assertEquals("取消关注成功", toastAfter(details.findViewById(R.id.iv_follow)));
        assertEquals(R.drawable.icon_lookscore_nofollow, icon(details));
        // After unfollowing, no followed ids remain on any of the five days.
        assertEquals("", followed());
    }

    /** The ids in the user's followed lists of the five days. */
    private static String followed() throws Exception {
        StringBuilder ids = new StringBuilder();
        // The lists for days -2 to 2 are read in order, each id followed by a space; match 11
        // alone gives "11 " and none gives "".
        for (int day = -2; day <= 2; day++) {
            JSONArray list = served(0, day);
            for (int i = 0; i < list.length(); i++) {
                ids.append(list.getJSONObject(i).getInt("ball_id")).append(' ');
            }
        }
        return ids.toString();
    }

    private static int icon(FragmentActivity details) {
        // getCreatedFromResId gives the drawable resource the follow icon was created from.
        return shadowOf(((ImageView) details.findViewById(R.id.iv_follow)).getDrawable()).getCreatedFromResId();
    }
}
