/*
 * Loads a page in a WebView using the URL, optional title and title-bar flag passed as Intent
 * extras. onInit reads those extras, then initViews binds the title bar and WebView and
 * setupWebView sets the options and starts the load. Back moves through the page's history before
 * closing the screen, and onDestroy clears history and cache and destroys the WebView.
 */
package com.solrinex.analyse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.util.ToastUtils;

public class Public_PlayLiveActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String url;
	private String title;
	private String intoFrom;
	private boolean showTitleBar;

	@Override
	public void onInit(Bundle savedInstanceState) {
		super.setStatusBarColor(R.color.red_df3232);
		setContentView(R.layout.activity_public_webview);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// A missing or empty url only triggers a toast; setup still continues.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast("请求链接无效!");
		}
		title = intent.getStringExtra("title");
		intoFrom = intent.getStringExtra("into_from");
		// Defaults to true, so only an explicit false extra hides the title bar.
		showTitleBar = intent.getBooleanExtra("needTitleBar", true);

		initViews();
		setupWebView();
	}

	private void initViews() {
		// 顶部
		if (!showTitleBar) {
			findViewById(R.id.layout_title_web).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.tv_topTitle)).setText(title);
		}
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);

		// Assigned here because setupWebView, called next, uses it immediately.
		webView = findViewById(R.id.webView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView.loadUrl(url);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		// With a client installed and the default false from shouldOverrideUrlLoading, followed
		// links open inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// Nothing happens in the listener, so download links produce no action.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page when there is one; otherwise the activity finishes and
		// the event also reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after destroy keeps the destroyed view out of reach through it.
		if (webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.destroy();
			webView = null;
		}
	}

}
