/*
 * Covers three screens: the guide pager, the shared web page screen and the server picker. The web
 * test gets its URL by tapping the first banner on the home list, so the home list has to load
 * from the test host first. It then fetches that URL itself to check that HTML is served. The
 * picker test changes the process-wide AppUtils.baseUrl and AppUtils.apiVersion. Its finally block
 * restores the version and calls TestHost.start again. pick and confirm drive the picker's wheel
 * dialog and its confirmation dialog.
 */
package com.solrinex.analyse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.AAUpdateHttpRequestActivity;
import com.solrinex.analyse.activity.GuideActivity;
import com.solrinex.analyse.activity.LogoActivity;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.PublicWebViewActivity;
import com.solrinex.analyse.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The guide, the web page and the server picker. */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartScreensTest {

    @Before
    public void host() {
        TestHost.start();
    }

    @Test
    public void guideShowsItsDotsAndRecordsItWasSeen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        LinearLayout dots = guide.findViewById(R.id.layout_dian);
        // There are four dots, one per guide page. The first starts out selected and the last
        // unselected.
        assertEquals(4, dots.getChildCount());
        assertEquals(R.drawable.icon_guidepage_pagenumpoint_selected, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_guidepage_pagenumpoint_unselected, shadowOf(((ImageView) dots.getChildAt(3)).getDrawable()).getCreatedFromResId());
        // Building the guide stores isFirstInto as 1 in the "dragonsoar" preferences. The 0 passed
        // here is only the default returned when nothing is stored.
        assertEquals(1, guide.getSharedPreferences("dragonsoar", Context.MODE_PRIVATE).getInt("isFirstInto", 0));
    }

    @Test
    public void webPageShowsTheBannersPageWithOrWithoutItsTitleBar() throws Exception {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ListView home = main.findViewById(R.id.lv_firstPage);
        TestHost.waitFor(() -> home.getAdapter().getCount() > 1);
        // The banner pager sits in row 0 of the home list.
        ViewPager banners = home.getAdapter().getView(0, null, home).findViewById(R.id.vp_banner);
        banners.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The banner's intent carries the url extra, and the web screen must load exactly that
        // URL.
        String url = intent.getStringExtra("url");
        PublicWebViewActivity page = Robolectric.buildActivity(PublicWebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_title_web).getVisibility());
        // Fetches the same URL outside the app to confirm that the host answers 200 with an HTML
        // page.
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        page.findViewById(R.id.btn_topTitleBack).performClick();
        assertTrue(page.isFinishing());

        // A "title" extra sets the title bar's text, and needTitleBar set to false hides the bar.
        PublicWebViewActivity titled = Robolectric.buildActivity(PublicWebViewActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "赛事直播")).setup().get();
        assertEquals("赛事直播", ((TextView) titled.findViewById(R.id.tv_topTitle)).getText().toString());
        PublicWebViewActivity bare = Robolectric.buildActivity(PublicWebViewActivity.class,
                new Intent().putExtra("url", url).putExtra("needTitleBar", false)).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.layout_title_web).getVisibility());

        // With no url extra at all, the screen shows the invalid-link toast.
        Robolectric.buildActivity(PublicWebViewActivity.class).setup();
        assertEquals("请求链接无效!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverPickerSetsTheBaseUrlAndVersionAndStartsAgain() {
        // Saved so the finally block can restore it, because the picker writes the static version.
        String version = AppUtils.apiVersion;
        AAUpdateHttpRequestActivity picker = Robolectric.buildActivity(AAUpdateHttpRequestActivity.class).setup().get();
        try {
            // Picks row 1 of the server list and row 1 of the test types. Confirming with the
            // version box still empty is then rejected with a toast.
            pick(picker, R.id.btn_choseServerAddress, 1);
            assertEquals("192.168.1.220", ((TextView) picker.findViewById(R.id.tv_serverAddress)).getText().toString());
            pick(picker, R.id.btn_choseTestType, 1);
            assertEquals("外网", ((TextView) picker.findViewById(R.id.tv_testType)).getText().toString());
            picker.findViewById(R.id.btn_confirm).performClick();
            assertEquals("版本号不能为空!", ShadowToast.getTextOfLatestToast());

            ((EditText) picker.findViewById(R.id.et_jkVersion)).setText("2");
            picker.findViewById(R.id.btn_confirm).performClick();
            confirm();
            // The version text "2" becomes "V2". The base URL is built from the http scheme, the
            // chosen address and a port.
            assertEquals("http://192.168.1.220:6003", AppUtils.baseUrl);
            assertEquals("V2", AppUtils.apiVersion);
            Intent restart = shadowOf(picker).getNextStartedActivity();
            assertEquals(LogoActivity.class.getName(), restart.getComponent().getClassName());
            // The picker restarts from LogoActivity with single-top, clear-top and new-task flags.
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

            // One tap on the scheme button switches it to https. Server row 9 then gives a base
            // URL without a port, and the version " 3 " is trimmed before it becomes "V3".
            picker.findViewById(R.id.btn_choseHttpType).performClick();
            assertEquals("https", ((TextView) picker.findViewById(R.id.tv_httpType)).getText().toString());
            pick(picker, R.id.btn_choseServerAddress, 9);
            ((EditText) picker.findViewById(R.id.et_jkVersion)).setText(" 3 ");
            picker.findViewById(R.id.btn_confirm).performClick();
            confirm();
            assertEquals("https://api.company.example", AppUtils.baseUrl);
            assertEquals("V3", AppUtils.apiVersion);
            assertEquals(LogoActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Nothing may reach the addresses the picker names.
            AppUtils.apiVersion = version;
            // Called again after the version is restored, so the test host is set up afresh for
            // whatever runs next.
            TestHost.start();
        }
        // Both started intents were consumed inside the try block, so nothing else should have
        // been started.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    /** Opens the wheel dialog of this button, taps the row and confirms it. */
    private static void pick(AAUpdateHttpRequestActivity picker, int button, int row) {
        picker.findViewById(button).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ListView rows = wheel.findViewById(R.id.wv_selectString);
        // performItemClick needs a view, a position and an id, and row is passed as both the
        // position and the id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        wheel.findViewById(R.id.btn_confirm).performClick();
        // Confirming a choice must also close the wheel dialog.
        assertFalse(wheel.isShowing());
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation message must contain the API version label. btn_right accepts it, and
        // the picker then applies the choice and restarts.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialogmessage)).getText().toString().contains("---接口版本为："));
        dialog.findViewById(R.id.btn_right).performClick();
    }
}
