/*
 * Checks a football match's situation tab: the event list with its related news, the text live,
 * and a match that has neither. openSituation opens the given match's details, clicks the
 * situation tab and flushes pending fragment transactions, so the tab's views can be found at
 * once. Each test then compares adapter rows with the JSON the test host serves for the same match
 * id.
 */
package com.solrinex.analyse.match;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.match.MatchScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.information.InformationDetailActivity;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.util.AppUtils;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 7 and 8: a football match's events with related news, and its text live. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FootballLiveTest {

    @Before
    public void open() {
        TestHost.start();
    }

    @Test
    public void eventsOfAFinishedMatchAndItsNews() throws Exception {
        Football_MatchDetailsActivity details = openSituation(1);
        settle(details, R.id.easyLayout_eventPlay);
        JSONObject served = ask("/ScoreBroadcast/footBallEvent.html", "ball_id=1");
        JSONArray events = served.getJSONArray("list");
        ListView list = details.findViewById(R.id.lv_eventPlay);
        // The event count is read through rows(list), while the list's own adapter is a
        // HeaderViewListAdapter that must hold exactly one footer.
        assertEquals(events.length(), rows(list).getCount());
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getFootersCount());
        // kinds is indexed by event_type: 1 to 6 give a label that prefixes the player name, and 0
        // and 7 give an empty prefix. Type 7 is the substitution handled below.
        String[] kinds = {"", "进球", "点球", "乌龙", "黄牌", "红牌", "双黄牌", ""};
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            View row = rows(list).getView(i, null, list);
            // The host's events on side a, the visitor's on side b; a substitution names both players.
            String side = e.getInt("is_host") == 1 ? "a" : "b";
            boolean change = e.getInt("event_type") == 7;
            assertEquals(e.getInt("event_time") + "'", text(row, id("tv_" + side + "_time")));
            // For a substitution, player must equal the up name, a "*" and the down name. Other
            // events join the type label with the player name; for example, type 4 expects
            // kinds[4] followed by the player.
            assertEquals(kinds[e.getInt("event_type")] + e.getString("player"), change
                    ? text(row, id("tv_" + side + "_upName")) + "*" + text(row, id("tv_" + side + "_downName"))
                    : text(row, id("tv_" + side + "_eventType")) + text(row, id("tv_" + side + "_eventUserName")));
        }
        // The news about the two teams; an article opens.
        JSONArray news = served.getJSONObject("extra").getJSONArray("list");
        ListView newsList = details.findViewById(R.id.lv_information);
        // At least two articles are needed, because the second one (index 1) is the article that
        // is opened.
        assertTrue(news.length() > 1);
        assertEquals(news.length(), newsList.getAdapter().getCount());
        View article = newsList.getAdapter().getView(1, null, newsList);
        assertEquals(AppUtils.toHalfWidth(news.getJSONObject(1).getString("title")), text(article, R.id.tv_title));
        article.findViewById(R.id.layout_main).performClick();
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing id extra fails unless the served id is itself 0.
        assertEquals(news.getJSONObject(1).getInt("id"), opened.getIntExtra("id", 0));
    }

    @Test
    public void textLiveOfTheLiveMatch() throws Exception {
        Football_MatchDetailsActivity details = openSituation(12);
        details.findViewById(R.id.btn_textPlay).performClick();
        settle(details, R.id.easyLayout_textPlay);
        JSONArray lines = ask("/ScoreBroadcast/footBallWordLive.html", "ball_id=12").getJSONArray("list");
        ListView list = details.findViewById(R.id.lv_textPlay);
        assertTrue(lines.length() > 1);
        assertEquals(lines.length(), list.getAdapter().getCount());
        for (int i = 0; i < lines.length(); i++) {
            // Newest first.
            JSONObject line = lines.getJSONObject(lines.length() - 1 - i);
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(line.getInt("live_minute") + "'", text(row, R.id.tv_time));
            assertEquals(AppUtils.toHalfWidth(line.getString("live_text")), text(row, R.id.tv_content));
        }
    }

    @Test
    public void aMatchNotStartedHasNoEventsNorTextYet() throws Exception {
        Football_MatchDetailsActivity details = openSituation(16);
        settle(details, R.id.easyLayout_eventPlay);
        // Match 16's event block is hidden, yet the news block below it stays visible.
        assertEquals(View.GONE, details.findViewById(R.id.layout_eventPlay).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_information).getVisibility());
        details.findViewById(R.id.btn_textPlay).performClick();
        // On the text tab, the layer must contain the no-data image.
        assertNotNull(settle(details, R.id.easyLayout_textPlay).findViewById(R.id.iv_noDataBase));
    }

    private static Football_MatchDetailsActivity openSituation(int id) throws Exception {
        Football_MatchDetailsActivity details = openDetails(Football_MatchDetailsActivity.class, 1, id);
        details.findViewById(R.id.rb_matchSituation).performClick();
        // Running pending transactions makes the situation fragment's views exist before the
        // caller looks them up.
        details.getSupportFragmentManager().executePendingTransactions();
        return details;
    }
}
