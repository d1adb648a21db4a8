/*
 * Shows the user agreement page in a WebView built in code and placed in the layout's container.
 * The URL joins AppUtils.baseUrl, apiVersion and the page path. Page scripts can call goBack
 * through the "jcxApp" bridge, which steps back in web history or closes the screen.
 */
package com.solrinex.analyse.activity.loginandregister;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ToastUtils;

public class RegisterAgreementActivity extends BaseActivity {
	private WebView webView;
	private FrameLayout container;
	private String agreementUrl = "/WapPage/userAgreement.html";
	
	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_registeragreement);
		initViews();
	}
	
	private void initViews(){
		container = findViewById(R.id.layout_content);
		webView = new WebView(this);
		// Offline, the cache mode serves a stored copy when one exists and falls back to the
		// network otherwise.
		if(!AppUtils.isNetworkAvailable()){
			ToastUtils.showToast("网络异常");
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new JsBridge(this),"jcxApp");
		// agreementUrl already starts with "/", so only one separator is added after the version.
		webView.loadUrl(AppUtils.baseUrl + "/" + AppUtils.apiVersion + agreementUrl);
		container.addView(webView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView != null){
			// Detaching the WebView and dropping the reference lets the view be released with the
			// activity.
			container.removeAllViews();
			webView = null;
		}
	}
	
	public class JsBridge{
		private Context context;
		
		public JsBridge(Context context){
			this.context = context;
		}
		
		@JavascriptInterface
		public void goBack(){
			// JavascriptInterface methods run off the UI thread, so the WebView and finish calls
			// are posted to it.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(webView.canGoBack())
						webView.goBack();
					else
						finish();
				}
			});
		}
	}
}
