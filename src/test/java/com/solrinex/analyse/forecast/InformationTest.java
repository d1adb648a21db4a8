/*
 * Tests the information list and an article screen. The first test opens the list from the main
 * page, loads both pages, checks the first and last rows against the host's answers and opens the
 * last article. The second loads article 3, checks its page and comment count, sends a comment
 * signed in, then opens the comment list. Screens are built from the intents the clicks started.
 */
package com.solrinex.analyse.forecast;

import static com.solrinex.analyse.TestHost.ask;
import static com.solrinex.analyse.forecast.Screens.*;
import static org.junit.Assert.assertEquals;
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
import com.solrinex.analyse.activity.information.InformationDetailActivity;
import com.solrinex.analyse.activity.information.InformationListActivity;
import com.solrinex.analyse.activity.information.Information_CommentListActivity;
import com.solrinex.analyse.util.AppUtils;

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
public class InformationTest {

    private MainPageActivity activity;

    @Before
    public void open() {
        TestHost.start();
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    @Test
    public void informationListPagesAndOpensAnArticle() throws Exception {
        // Waits until the button exists in the main page's views before clicking.
        TestHost.waitFor(() -> activity.findViewById(R.id.btn_allInformation) != null);
        activity.findViewById(R.id.btn_allInformation).performClick();
        Intent opened = started(activity);
        assertEquals(InformationListActivity.class.getName(), opened.getComponent().getClassName());
        InformationListActivity screen = Robolectric.buildActivity(InformationListActivity.class, opened).setup().get();
        ListView list = screen.findViewById(R.id.lv_information);
        // Waits for the first page of at least 10 rows before asking the host for pages 1 and 2.
        TestHost.waitFor(() -> count(list) >= 10);
        JSONObject page1 = ask("/Lottery/informationList.html", "page=1");
        JSONArray page2 = ask("/Lottery/informationList.html", "page=2").getJSONArray("list");
        int total = page1.getJSONObject("extra").getJSONObject("pagination").getInt("total");
        // scrolled to the end, the list asks for the next page
        list.setSelection(count(list) - 1);
        TestHost.waitFor(() -> count(list) == total);
        // The adapter's last position is the footer; once all total rows are in, it reports no
        // more data.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("------没有更多数据了------", text(footer, R.id.tv_refreshmore));
        JSONObject first = page1.getJSONArray("list").getJSONObject(0);
        View row = row(list, 0);
        // Titles are compared in half-width form, as AppUtils.toHalfWidth gives them.
        assertEquals(AppUtils.toHalfWidth(first.getString("title")), text(row, R.id.tv_title));
        assertEquals(first.getString("author"), text(row, R.id.tv_sendName));
        // Comment count shown followed by 条评论.
        assertEquals(first.getInt("comments") + "条评论", text(row, R.id.tv_commentNum));
        JSONObject last = page2.getJSONObject(page2.length() - 1);
        assertEquals(AppUtils.toHalfWidth(last.getString("title")), text(row(list, total - 1), R.id.tv_title));

        // Clicking the last row opens the article whose id is that row's.
        row(list, total - 1).findViewById(R.id.layout_main).performClick();
        Intent article = started(screen);
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(last.getInt("id"), article.getIntExtra("id", 0));
    }

    @Test
    public void articleShowsAndTakesAComment() throws Exception {
        InformationDetailActivity article = Robolectric.buildActivity(InformationDetailActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        FrameLayout content = article.findViewById(R.id.layout_content);
        // Waits until the web view is added to the content frame.
        TestHost.waitFor(() -> content.getChildCount() > 0);
        JSONObject info = ask("/Lottery/informationDetail.html", "id=3").getJSONObject("extra").getJSONObject("information");
        assertEquals(info.getString("url"), shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        assertEquals(info.getInt("comments") + "评论", text(article.getWindow().getDecorView(), R.id.btn_topTitleRightAction));

        TestHost.signIn();
        EditText input = article.findViewById(R.id.et_content);
        input.setText("写得不错");
        article.findViewById(R.id.btn_send).performClick();
        TestHost.waitFor(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count shown goes up by one after the comment is sent.
        assertEquals((info.getInt("comments") + 1) + "评论", text(article.getWindow().getDecorView(), R.id.btn_topTitleRightAction));
        // Asked without a page, the host's list starts with the newest comment, the one just sent.
        assertEquals("写得不错", ask("/Lottery/informationComment.html", "information_id=3").getJSONArray("list").getJSONObject(0).getString("content"));

        // The top-right count button opens the comment list for the same article id 3.
        article.findViewById(R.id.btn_topTitleRightAction).performClick();
        Intent comments = started(article);
        assertEquals(Information_CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(3, comments.getIntExtra("id", 0));
    }
}
