/*
 * Checks a match's chat tab against the test host: paging back through history, the timed refresh,
 * and sending. The first test signs in two accounts, posts from the first through TestHost.post,
 * and reads the screen as the second. pullAtTop imitates a pull by scrolling to the top and
 * reporting the idle scroll state. last reads the bottom row, where the newest message sits. The
 * second test covers the empty-text and logged-out checks on send.
 */
package com.solrinex.analyse.match;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.match.MatchScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.solrinex.analyse.*;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.customview.PullHeadLoadMoreListview;
import com.solrinex.analyse.util.AppUtils;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/** A match's chat: history pages, the 4 s refresh, and sending a message. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchChatTest {

    @Before
    public void open() {
        TestHost.start();
        // With LazyApplication ON, the application is created only when first asked for, so this
        // call creates it before the test body.
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void chatPagesRefreshesAndSends() throws Exception {
        // The first account is kept to post messages through the server; the second sign-in is the
        // user the screen is checked as.
        Consumer other = TestHost.signIn();
        TestHost.signIn();
        Football_MatchDetailsActivity details = openDetails(Football_MatchDetailsActivity.class, 1, 12);
        details.findViewById(R.id.rb_matchchat).performClick();
        settle(details, R.id.easyLayout_im);
        PullHeadLoadMoreListview list = details.findViewById(R.id.lv_im);
        // The full history, newest first, is fetched with chat_id=-1; content(all, 0) is therefore
        // the newest message.
        JSONArray all = ask("/Affair/refreshChat.html", "ball_type=1&ball_id=12&chat_id=-1").getJSONArray("list");
        // The newest page, newest at the bottom.
        assertEquals(Math.min(10, all.length()), rows(list).getCount());
        assertEquals(content(all, 0), text(last(list), R.id.tv_otherMessageContent));
        // A failed older page shows its retry hint; pulling at the top loads the older messages, until there are none.
        AppUtils.baseUrl = "http://127.0.0.1:9";
        pullAtTop(list);
        TestHost.waitFor(() -> "加载失败!".equals(text(list.loadMoreFooter.getView(), R.id.tv_refreshmore)));
        AppUtils.baseUrl = TestHost.baseUrl();
        while (rows(list).getCount() < all.length()) {
            int shown = rows(list).getCount();
            pullAtTop(list);
            // Each pull must add rows. The loop stops once every served message is shown.
            TestHost.waitFor(() -> rows(list).getCount() > shown);
        }
        // After the last page, the oldest served message is at the top row.
        assertEquals(content(all, all.length() - 1), text(rows(list).getView(0, null, list), R.id.tv_otherMessageContent));
        assertEquals("------到顶了------", text(list.loadMoreFooter.getView(), R.id.tv_refreshmore));

        // The list asks for newer messages 6 s after it opened, then every 4 s.
        String[] said = {"主队加油", "客队反击了"};
        for (int i = 0; i < 2; i++) {
            // Posted with the other account's token, the message appears as the other side's
            // content.
            TestHost.post("/User/sentChat.html", "token=" + other.getToken() + "&ball_type=1&ball_id=12&content=" + said[i], null);
            // The main looper is advanced 6 s for the first round and 4 s for the second. Each
            // round expects one more row: with 25 served messages, 26 and then 27.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 0 ? 6 : 4));
            int count = all.length() + i + 1;
            TestHost.waitFor(() -> rows(list).getCount() == count);
            assertEquals(said[i], text(last(list), R.id.tv_otherMessageContent));
        }

        // The user's own message is sent, and shown on the user's side.
        EditText input = details.findViewById(R.id.et_content);
        input.setText("这球踢得好");
        details.findViewById(R.id.btn_send).performClick();
        // The count of all.length() + 3 covers the two refreshed messages plus the user's own.
        TestHost.waitFor(() -> rows(list).getCount() == all.length() + 3);
        // The input is cleared once the message is sent.
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, last(list).findViewById(R.id.layout_myMessage).getVisibility());
        assertEquals("这球踢得好", text(last(list), R.id.tv_myContent));
    }

    @Test
    public void sendingRefusesEmptyTextAndAsksForLogin() throws Exception {
        Football_MatchDetailsActivity details = openDetails(Football_MatchDetailsActivity.class, 1, 12);
        details.findViewById(R.id.rb_matchchat).performClick();
        settle(details, R.id.easyLayout_im);
        // Sending with an empty input shows this toast.
        assertEquals("发送内容不能为空！", toastAfter(details.findViewById(R.id.btn_send)));
        ((EditText) details.findViewById(R.id.et_content)).setText("你好");
        details.findViewById(R.id.btn_send).performClick();
        confirmLogin();
        // After the login prompt is confirmed, the login screen is started for a result with
        // request code 20.
        assertEquals(20, shadowOf(details).getNextStartedActivityForResult().requestCode);
    }

    /** Scrolls to the top and stops there, as a pull for older messages does. */
    private static void pullAtTop(PullHeadLoadMoreListview list) {
        list.setSelection(0);
        TestHost.waitFor(() -> list.getFirstVisiblePosition() == 0);
        // This idle event is passed only after the first visible position has reached 0.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static View last(PullHeadLoadMoreListview list) {
        // The bottom row is index count-1, where the newest message sits.
        return rows(list).getView(rows(list).getCount() - 1, null, list);
    }

    private static String content(JSONArray newestFirst, int i) throws Exception {
        // Expected text is half-width converted, and i counts from the newest message.
        return AppUtils.toHalfWidth(newestFirst.getJSONObject(i).getString("content"));
    }
}
