/*
 * Tests a forecast note, reached from the banner on the forecast tab, and a note's comment list.
 * The first test follows the banner into the note, checks its page and comment count against the
 * host's answers, sends a comment signed in, then opens the comment list. The second loads two
 * pages of comments on note 3 and replies to one. Replies are checked by where they land: a new
 * comment is added at row 0 and every older row moves down one.
 */
package com.solrinex.analyse.forecast;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.forecast.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.forecast.ForecastCommentDetailActivity;
import com.solrinex.analyse.activity.forecast.Forecast_CommentListActivity;
import com.solrinex.analyse.bean.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForecastNoteTest {

    private MainPageActivity activity;

    @Before
    public void open() {
        TestHost.start();
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    @Test
    public void noteFromTheBannerShowsAndTakesAComment() throws Exception {
        openForecastTab(activity);
        // The banner's title and id come from the note object in the extra part of the time-type
        // answer.
        JSONObject note = ask("/Forecast/GetTimeType.html", "").getJSONObject("extra").getJSONObject("note");
        assertEquals(note.getString("note_title"), text(activity.findViewById(R.id.layout_selctData), R.id.tv_bottomDialog_content));
        activity.findViewById(R.id.layout_selctData).performClick();
        Intent opened = started(activity);
        // The note's id travels in the "id" extra.
        assertEquals(note.getInt("note_id"), opened.getIntExtra("id", 0));

        ForecastCommentDetailActivity detail = Robolectric.buildActivity(ForecastCommentDetailActivity.class, opened).setup().get();
        FrameLayout content = detail.findViewById(R.id.layout_content);
        // Waits until a child, the web view checked below, is added to the content frame.
        TestHost.waitFor(() -> content.getChildCount() > 0);
        JSONObject one = ask("/Forecast/NoteDetail.html", "id=" + note.getInt("note_id")).getJSONObject("extra").getJSONObject("one");
        assertEquals(one.getString("url"), shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // Top-right button shows the comment count followed by 评论.
        assertEquals(one.getInt("count") + "评论", text(detail.getWindow().getDecorView(), R.id.btn_topTitleRightAction));

        // Signing in after the page loaded; the note is viewed signed out, but sending needs a
        // consumer.
        TestHost.signIn();
        EditText input = detail.findViewById(R.id.et_content);
        input.setText("说得有道理");
        detail.findViewById(R.id.btn_send).performClick();
        TestHost.waitFor(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count shown goes up by one locally: a count of 5 would now read "6评论".
        assertEquals((one.getInt("count") + 1) + "评论", text(detail.getWindow().getDecorView(), R.id.btn_topTitleRightAction));
        // A sent comment clears the input.
        assertEquals("", input.getText().toString());
        // The newest comment comes first in the host's list.
        JSONArray comments = ask("/Forecast/CommentList.html", "note_id=" + note.getInt("note_id")).getJSONArray("list");
        assertEquals("说得有道理", comments.getJSONObject(0).getString("content"));

        detail.findViewById(R.id.btn_topTitleRightAction).performClick();
        Intent list = started(detail);
        assertEquals(Forecast_CommentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(note.getInt("note_id"), list.getIntExtra("id", 0));
    }

    @Test
    public void noteCommentsPageAndTakeAReply() throws Exception {
        // The signed-in consumer is kept so its nickname can be matched on the reply row.
        Consumer me = TestHost.signIn();
        Forecast_CommentListActivity screen = Robolectric.buildActivity(Forecast_CommentListActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        ListView list = screen.findViewById(R.id.lv_comment);
        // The first page gives at least 10 rows; pages are asked for with p=1 and p=2.
        TestHost.waitFor(() -> count(list) >= 10);
        JSONObject page1 = ask("/Forecast/CommentList.html", "note_id=3&p=1");
        JSONObject page2 = ask("/Forecast/CommentList.html", "note_id=3&p=2");
        int total = page1.getJSONObject("extra").getJSONObject("pagination").getInt("total");
        // A total over 10 makes sure a second page exists to load.
        assertTrue(total > 10);
        // Selecting the last row makes the list fetch the next page until all total rows are
        // shown.
        list.setSelection(count(list) - 1);
        TestHost.waitFor(() -> count(list) == total);
        JSONObject first = page1.getJSONArray("list").getJSONObject(0);
        JSONObject last = page2.getJSONArray("list").getJSONObject(page2.getJSONArray("list").length() - 1);
        assertEquals(first.getString("content"), text(row(list, 0), R.id.tv_commentContent));
        // The last row must be page 2's last entry, so the two pages together give the total.
        assertEquals(last.getString("content"), text(row(list, total - 1), R.id.tv_commentContent));

        // Replying to row 1 targets page 1's entry 1 and puts its author's nickname in the hint.
        row(list, 1).findViewById(R.id.btn_reply).performClick();
        JSONObject target = page1.getJSONArray("list").getJSONObject(1);
        EditText input = screen.findViewById(R.id.et_content);
        assertEquals("回复 " + target.getJSONObject("user_info").getString("user_nick_name"), input.getHint().toString());
        input.setText("同意楼上");
        screen.findViewById(R.id.btn_send).performClick();
        // The reply adds one row at the top, so every older row shifts down one.
        TestHost.waitFor(() -> count(list) == total + 1);
        View reply = row(list, 0);
        assertEquals("同意楼上", text(reply, R.id.tv_commentContent));
        assertEquals(me.getNickName(), text(reply, R.id.tv_commentName));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.layout_reply).getVisibility());
        assertEquals(target.getString("content"), text(reply, R.id.tv_replyContent));
        assertEquals(target.getJSONObject("user_info").getString("user_nick_name"), text(reply, R.id.tv_replyName));
        // After the shift the target sits in row 2, and its time is the one quoted on the reply.
        assertEquals(text(row(list, 2), R.id.tv_commentTime), text(reply, R.id.tv_replyTime));
        // After sending, the hint goes back to the plain prompt.
        assertEquals("发表评论", input.getHint().toString());
    }
}
