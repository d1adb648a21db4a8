/*
 * Tests the payment web page: it loads the url given as the "url" extra, and its WebViewClient
 * handles links with the alipays scheme itself. open builds the same kind of intent for both
 * tests. The Alipay test calls shouldOverrideUrlLoading directly instead of loading the link. It
 * calls it first with no Alipay app present and then after one is installed through Robolectric's
 * package manager.
 */
package com.solrinex.analyse.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.me.PayWebViewActivity;
import com.solrinex.analyse.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayWebViewActivityTest {

    /**
     * A link with the alipays scheme, used to reach the client's override.
     */
    private static final String ALIPAY_LINK = "alipays://platformapi/startapp?appId=20000067";

    @Before
    public void start() {
        TestHost.start();
    }

    private static PayWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageOfItsUrlExtra() {
        String url = AppUtils.baseUrl + "/" + AppUtils.apiVersion + "/WapPage/help.html";
        PayWebViewActivity page = open(url);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void alipayLinksNeedTheAlipayApp() {
        PayWebViewActivity page = open(AppUtils.baseUrl + "/" + AppUtils.apiVersion + "/WapPage/help.html");
        WebView web = page.findViewById(R.id.webView);
        // The override returns true even without the app, so the WebView does not load the link;
        // the page only shows its download toast.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ALIPAY_LINK));
        assertEquals("您还未安装支付宝，请点击下载支付宝!", ShadowToast.getTextOfLatestToast());

        // Registers a package under Alipay's package name, so the page's installed check passes on
        // the second call.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(page.getPackageManager()).installPackage(alipay);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ALIPAY_LINK));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ALIPAY_LINK, started.getDataString());
        // The hand-off intent carries the link as its data and the BROWSABLE category, and the
        // page finishes after starting it.
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(page.isFinishing());
    }
}
