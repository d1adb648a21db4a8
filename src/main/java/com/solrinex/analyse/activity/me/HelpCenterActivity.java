/*
 * Shows the help page in a WebView with a progress bar, keeps link navigation inside that same
 * WebView, and lets the back key step through its history. A JsBridge object registered as jcxApp
 * lets page script call goBack, which moves back in the history or closes the activity when there
 * is no earlier page. The progress bar is shown when a page starts and hidden when it finishes or
 * when progress reaches 100.
 */
package com.solrinex.analyse.activity.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.LogUtils;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private ProgressBar progressBar;// 刷新过程进度条
	/**
	 * Built from AppUtils.baseUrl and apiVersion when the activity instance is created.
	 */
	private String helpUrl = AppUtils.baseUrl + "/" + AppUtils.apiVersion + "/WapPage/help.html";

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_help_center);
		initViews();
	}

	private void initViews() {

		progressBar = findViewById(R.id.progress);
		webView = findViewById(R.id.webView);
		// The bridge is added before the loadUrl at the end of this method, so the first page can
		// already reach it.
		webView.addJavascriptInterface(new JsBridge(this), "jcxApp");
		webView.getSettings().setJavaScriptEnabled(true); // 支持javascript
		webView.getSettings().setUseWideViewPort(true); // 支持viewport宽度
		webView.getSettings().setLoadWithOverviewMode(true); // 可在大视图内加载
		webView.setWebViewClient(new HelpWebViewClient());
		webView.getSettings().setDomStorageEnabled(true);// 设置DOM储存功能
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		webView.loadUrl(helpUrl);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Going back in the WebView history comes first. Only when there is no earlier page does
		// the back key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		webView.removeAllViews();
		webView = null;
	}

	class HelpWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);// 在当前WebView中加载
			return true;// 表示不调用系统默认请求
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}

	public class JsBridge {

		private Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void goBack() {
			LogUtils.logWithTag("jk", "ddddd");
			// Methods exposed through JavascriptInterface are called on a WebView background
			// thread, so navigation and finish are posted to the UI thread.
			HelpCenterActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			});
		}

	}
}
