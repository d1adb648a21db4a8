/*
 * Shows one information article and posts comments on it. The id comes from the launch intent, and
 * an id of 0 shows the data-error layer without sending any request. loadDetail and sendComment
 * share one HttpSender, and their replies arrive in the same onSuccess and onFailure, which tell
 * them apart by whether the url contains detailPath or commentPath. After a successful detail load
 * the article url opens in a WebView and the top-right button shows the comment count. Once detail
 * is set, that button opens the comment list.
 */
package com.solrinex.analyse.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.InformationDetail;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.IMPage_BottomLinearLayout;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.DensityUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONObject;

public class InformationDetailActivity extends BaseActivity implements
		View.OnClickListener, IMPage_BottomLinearLayout.OnEditInputResultListener,
		HttpSender.ResultCallback {

	private EasyLayerFrameLayout layerFrame;
	private Intent intent;
	private int informationId;

	/**
	 * Both paths also serve as the keys the callbacks match the reply url against.
	 */
	private String detailPath = "/Lottery/informationDetail.html";
	private String commentPath = "/User/addComment.html";
	private FrameLayout contentLayout;
	private HttpSender requester = new HttpSender(this);
	private InformationDetail detail;
	private LoadingDialog loadingDialog;
	private WebView webView;
	private IMPage_BottomLinearLayout bottomBar;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_informationdetail);
		intent = getIntent();
		// Defaults to 0 when the launcher passed no "id"; onInit treats that as an error.
		informationId = intent.getIntExtra("id", 0);
		initViews();
		if (informationId == 0) {
			layerFrame.showDataError();
		} else {
			loadDetail();
		}
	}

	private void initViews() {
		bottomBar = findViewById(R.id.layout_im_bottomAction);
		bottomBar.setOnEditInputResultListener(this);
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_topTitleRightAction).setOnClickListener(this);
		contentLayout = findViewById(R.id.layout_content);
		layerFrame = findViewById(R.id.easyLayout_detail);
		layerFrame.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDetail();
			}
		});
		layerFrame.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDetail();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.btn_topTitleRightAction:
			// Ignored until a detail reply has been parsed, because the comment list needs its id.
			if (detail == null)
				break;
			// Replaces the launch intent held in the field with the intent for the comment list.
			intent = new Intent();
			intent.putExtra("id", detail.getInfoId());
			intent.setClass(this, Information_CommentListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loadDetail() {
		layerFrame.showLoading();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
		params.put("token", AppApplication.consumer.getToken());
		params.put("id", informationId);
		requester.sendPost(detailPath, params);
	}

	private void sendComment(String content) {
		// The dialog is created on the first comment and reused for later ones.
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(InformationDetailActivity.this,
					false);
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(3);
		params.put("token", AppApplication.consumer.getToken());
		params.put("information_id", informationId);
		params.put("content", content);
		requester.sendPost(commentPath, params);
	}

	@Override
	public void onSuccess(String tag, String url, String result) {
		// Dismissed on every reply, including detail loads for which it was never shown.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		int resultCode = ResponseHandler.handleResultCode(
				InformationDetailActivity.this, result);
		// For either request a non-1 code only shows the server's message; the layer state is not
		// changed here.
		if (resultCode != 1) {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
			return;
		}
		// The detail reply is parsed and shown only when the url matches detailPath.
		if (url.contains(detailPath)) {
			detail = parseDetail(result);
			if (detail != null) {
				layerFrame.showContent();
				showDetail(detail);
			} else {
				layerFrame.showNoData();
			}
		} else if (url.contains(commentPath)) {
			ToastUtils.showToast("评论发送成功");
			bottomBar.clearInputAndHideKeyboard();
			// comments holds the comment count (read from "comments"). It is incremented locally
			// instead of refetching the article.
			if (detail != null) {
				detail.setComments(detail.getComments() + 1);
				((Button) findViewById(R.id.btn_topTitleRightAction)).setText(detail
						.getComments() + "评论");
			}
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode errorCode) {
		if (loadingDialog != null)
			loadingDialog.dismiss();
		AppUtils.showRequestError(errorCode);
		switch (errorCode) {
		// This runs for failed comment posts as well, so they also replace the page with an error
		// layer whose retry calls loadDetail.
		case NETWORK_CONNECT_FAILURE:
			layerFrame.showNetworkError();
			return;
		default:
			layerFrame.showDataError();
			break;
		}
	}

	private InformationDetail parseDetail(String jsonData) {
		// The object is created before parsing, so a parse failure returns it with only the fields
		// set before the error.
		InformationDetail details = null;
		try {
			details = new InformationDetail();
			JSONObject rootJson = new JSONObject(jsonData);
			JSONObject informationJson = rootJson.getJSONObject("extra")
					.getJSONObject("information");
			details.setInfoId(informationJson.getInt("id"));
			details.setComments(informationJson.getInt("comments"));
			details.setUrl(informationJson.getString("url"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return details;
	}

	private void showDetail(InformationDetail details) {
		// The count replaces the button text only when it is above 0; at 0 the button keeps its
		// layout text.
		if (details.getComments() > 0) {
			((Button) findViewById(R.id.btn_topTitleRightAction)).setText(details
					.getComments() + "评论");
		}
		// The WebView is built and given the url only once. Later detail loads reuse it without
		// loading a new url.
		if (webView == null) {
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.loadUrl(details.getUrl());
			webView.setVerticalScrollBarEnabled(false);
			// Converts 15 dp to pixels and applies it as padding on all four sides.
			int padding = DensityUtils.dpToPx(15.0F);
			webView.setPadding(padding, padding, padding, padding);
		}
		// The old content is removed first because a view can only have one parent, and re-adding
		// the reused WebView would otherwise fail.
		contentLayout.removeAllViews();
		contentLayout.addView(webView);
	}

	@Override
	public void onInputSubmitted(String content) {
		// Empty input sends nothing and shows no dialog.
		if (!TextUtils.isEmpty(content)) {
			sendComment(content);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the WebView from the layout and drops the reference when the activity is
		// destroyed.
		if (webView != null) {
			contentLayout.removeAllViews();
			webView = null;
		}
	}

}
