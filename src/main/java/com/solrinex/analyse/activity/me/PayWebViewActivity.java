/*
 * Shows a payment page in a WebView and hands payment-app links to the system. The page URL comes
 * from the launching Intent's "url" extra and is loaded after the settings are applied. The
 * WebViewClient checks each navigation: it opens the installer download externally, launches the
 * payment app from an intent URI when isAlipayInstalled finds its package, and leaves every other
 * URL to the WebView. The back key walks the WebView history before closing the activity.
 */
package com.solrinex.analyse.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.util.LogUtils;
import com.solrinex.analyse.util.ToastUtils;

import java.util.List;

public class PayWebViewActivity extends BaseActivity {


    private WebView webView;
    private String url;

    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_webview);
        url = getIntent().getStringExtra("url");
        webView = ((WebView) findViewById(R.id.webView));

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);
        // JavaScript is enabled, and LOAD_NO_CACHE together with the disabled app cache make each
        // load fetch from the network.
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                // Starts as true, so the WebView does not load the URL itself; only the fallback
                // branch replaces it with the superclass's answer.
                boolean returnValue = true;
                LogUtils.logWithTag("url:", urlStr);
                // The installer link is opened with ACTION_VIEW so another app handles it instead
                // of this WebView.
                if (urlStr.contains("alipay_wap_dc.apk")) {
                    Uri uri = Uri.parse(urlStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (urlStr.contains("alipays://platformapi/startapp")) {
                    if (isAlipayInstalled()) {
                        try {
                            // URI_INTENT_SCHEME turns the link into an Intent; adding
                            // CATEGORY_BROWSABLE and clearing the component makes the system
                            // resolve the target from the Intent's data and categories instead of
                            // a component named in the URI. Parse or launch errors land in the
                            // catch and show a toast.
                            Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            ToastUtils.showToast("支付宝调用失败!");
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast("您还未安装支付宝，请点击下载支付宝!");
                    }
                } else {
                    returnValue = super.shouldOverrideUrlLoading(view, urlStr);
                }
                return returnValue;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Scans every installed package, comparing names case-insensitively; returns false when the
     * list is empty or no name matches.
     */
    public boolean isAlipayInstalled() {
        boolean result = false;
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            String packageSufixName = packages.get(i).packageName;
            if (packageSufixName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history first; only when there is none does the activity
            // finish, and the key is then still passed to the superclass.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
