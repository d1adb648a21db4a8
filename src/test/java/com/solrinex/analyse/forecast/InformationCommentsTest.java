/*
 * Tests an article's comment list and comment input. The first test loads both pages of article
 * 1's comments, checks a reply to a reply, then sends a reply and checks where it lands; the
 * second checks article 2's input signed out. Each row is checked against the host's comment
 * pages, paged with a page parameter.
 */
package com.solrinex.analyse.forecast;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.forecast.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.information.InformationDetailActivity;
import com.solrinex.analyse.activity.information.Information_CommentListActivity;
import com.solrinex.analyse.bean.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InformationCommentsTest {

    @Before
    public void open() {
        TestHost.start();
        // With lazy loading on, this call creates the application before any activity is built.
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void articleCommentsPageAndTakeAReply() throws Exception {
        Consumer me = TestHost.signIn();
        Information_CommentListActivity screen = Robolectric.buildActivity(Information_CommentListActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        ListView list = screen.findViewById(R.id.lv_comment);
        TestHost.waitFor(() -> count(list) >= 10);
        JSONObject page1 = ask("/Lottery/informationComment.html", "information_id=1&page=1");
        JSONArray page2 = ask("/Lottery/informationComment.html", "information_id=1&page=2").getJSONArray("list");
        int total = page1.getJSONObject("extra").getJSONObject("pagination").getInt("total");
        assertTrue(total > 10);
        list.setSelection(count(list) - 1);
        // Selecting the last row loads the next page until every row of the total is shown.
        TestHost.waitFor(() -> count(list) == total);
        JSONObject last = page2.getJSONObject(page2.length() - 1);
        assertEquals(last.getString("content"), text(row(list, total - 1), R.id.tv_commentContent));

        // a reply to a reply: the row quotes the comment it answers, with that comment's time
        int answered = 0;
        // Finds the first comment that answers another; throws if page 1 has none.
        while (!page1.getJSONArray("list").getJSONObject(answered).has("father_info")) {
            answered++;
        }
        JSONObject target = page1.getJSONArray("list").getJSONObject(answered);
        View targetRow = row(list, answered);
        assertEquals(View.VISIBLE, targetRow.findViewById(R.id.layout_reply).getVisibility());
        assertEquals(target.getJSONObject("father_info").getString("content"), text(targetRow, R.id.tv_replyContent));
        // Reply time reads as two-digit month and day, three spaces, then hours and minutes.
        assertTrue(text(targetRow, R.id.tv_replyTime).matches("\\d\\d-\\d\\d   \\d\\d:\\d\\d"));
        targetRow.findViewById(R.id.btn_reply).performClick();
        EditText input = screen.findViewById(R.id.et_content);
        assertEquals("回复 " + target.getJSONObject("user_info").getString("user_nick_name"), input.getHint().toString());
        input.setText("说得对");
        screen.findViewById(R.id.btn_send).performClick();
        // The new reply goes to row 0, so every older row moves down by one.
        TestHost.waitFor(() -> count(list) == total + 1);
        View reply = row(list, 0);
        assertEquals("说得对", text(reply, R.id.tv_commentContent));
        assertEquals(me.getNickName(), text(reply, R.id.tv_commentName));
        assertEquals(target.getString("content"), text(reply, R.id.tv_replyContent));
        assertEquals(target.getJSONObject("user_info").getString("user_nick_name"), text(reply, R.id.tv_replyName));
        // The target now sits one row lower, so its time is read from row answered + 1.
        assertEquals(text(row(list, answered + 1), R.id.tv_commentTime), text(reply, R.id.tv_replyTime));
    }

    @Test
    public void commentInputRefusesEmptyTextAndAsksAnonymousUsersToLogIn() throws Exception {
        InformationDetailActivity article = Robolectric.buildActivity(InformationDetailActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        FrameLayout content = article.findViewById(R.id.layout_content);
        TestHost.waitFor(() -> content.getChildCount() > 0);

        // An empty input is refused with a toast before the login check.
        article.findViewById(R.id.btn_send).performClick();
        assertEquals("发送内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) article.findViewById(R.id.et_content)).setText("顶");
        article.findViewById(R.id.btn_send).performClick();
        // With text but no consumer, the send asks for login.
        assertEquals("你还没有登录呢，是否前往登录？", dialogMessage());
    }
}
