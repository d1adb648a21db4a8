/*
 * Shows one forecast note and lets the user comment on it. The note id from the launching intent
 * is posted to the detail endpoint, and the URL in the response is shown in a WebView. The bottom
 * input bar posts new comments for the same id. Both requests go through one HttpSender and return
 * to onSuccess or onFailure, which tell them apart by the relative path in the request URL. The
 * layered layout moves between loading, content, no-data and error states, and the comment count
 * on the title button is raised locally after each sent comment.
 */
package com.solrinex.analyse.activity.forecast;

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
import com.solrinex.analyse.bean.ForecastCommentDetail;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.IMPage_BottomLinearLayout;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.DensityUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;
import com.solrinex.analyse.util.AppUtils;

import org.json.JSONObject;

/**
 * 预测评论详情
 */
public class ForecastCommentDetailActivity extends BaseActivity implements View.OnClickListener,
        IMPage_BottomLinearLayout.OnEditInputResultListener, HttpSender.ResultCallback {

    /**
     * Note id from the intent extra "id", where 0 means the extra was absent. It is sent as "id"
     * for the detail request and as "note_id" for comments.
     */
    private int noteId;

    private IMPage_BottomLinearLayout imBottomLayout;
    private EasyLayerFrameLayout layerLayout;
    private FrameLayout contentLayout;

    private ForecastCommentDetail detail;
    private WebView webView;

    private LoadingDialog loadingDialog;

    private String detailUrl = "/Forecast/NoteDetail.html";
    private String commentUrl = "/Forecast/NoteComment.html";
    private HttpSender httpRequest = new HttpSender(this);

    /**
     * Holds the launching intent at first, then is replaced by the intent that opens the comment
     * list.
     */
    private Intent i;

    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forecastcommentdetail);

        i = getIntent();
        noteId = i.getIntExtra("id", 0);

        initViews();

        // Without an id no request is sent here, and the layout shows its data-error state
        // instead.
        if (noteId == 0) {
            layerLayout.showDataError();

        } else {
            loadDetail();
        }
    }

    private void initViews() {
        imBottomLayout = findViewById(R.id.layout_im_bottomAction);
        imBottomLayout.setOnEditInputResultListener(this);

        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        findViewById(R.id.btn_topTitleRightAction).setOnClickListener(this);

        contentLayout = findViewById(R.id.layout_content);

        layerLayout = findViewById(R.id.easyLayout_detail);
        // Both error views retry the same detail request, so a failed load can be repeated from
        // either state.
        layerLayout.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        layerLayout.setGetDataErrorView(new View.OnClickListener() {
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
            // Opens the full comment list for the same note, passing the id under the same "id"
            // key this screen reads.
            i = new Intent();
            i.putExtra("id", noteId);
            i.setClass(this, Forecast_CommentListActivity.class);
            startActivity(i);
            break;

        default:
            break;
        }
    }

    private void loadDetail() {
        // Switches to the loading state before posting; onSuccess or onFailure moves the layout
        // out of it again.
        layerLayout.showLoading();

        ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
        params.put("token", AppApplication.consumer.getToken());
        params.put("id", noteId);

        httpRequest.sendPost(detailUrl, params);
    }

    private void sendComment(String content) {
        // The dialog is created once and reused for later comments; onSuccess and onFailure
        // dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(ForecastCommentDetailActivity.this, false);
        }
        loadingDialog.setMessage("请稍后...");
        loadingDialog.show();

        ArrayMap<String, Object> params = new ArrayMap<String, Object>(3);
        params.put("token", AppApplication.consumer.getToken());
        params.put("note_id", noteId);
        params.put("content", content);

        httpRequest.sendPost(commentUrl, params);
    }

    @Override
    public void onSuccess(String requestTag, String requestUrl, String resultJson) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // 是否请求成功
        if (ResponseHandler.handleResultCode(this, resultJson) != 1) {
            ToastUtils.showToast(ResponseHandler.getErrorMessage(resultJson));

        } else { // 成功
            // Responses are routed by path: a URL containing the detail path is the note load, and
            // one containing the comment path is a sent comment.
            if (requestUrl.contains(detailUrl)) {
                detail = parseDetail(resultJson);
                if (detail != null) {
                    layerLayout.showContent();
                    showDetail(detail);

                } else {
                    layerLayout.showNoData();
                }

            } else if (requestUrl.contains(commentUrl)) {
                ToastUtils.showToast("评论发送成功");

                imBottomLayout.clearInputAndHideKeyboard();

                // 本地更新评论数
                if (detail != null) {
                    // The count is raised locally instead of reloading the detail. For example, 4
                    // becomes 5 and the button reads "5评论". This is skipped if the detail never
                    // loaded.
                    detail.setCount(detail.getCount() + 1);
                    Button commentBtn = findViewById(R.id.btn_topTitleRightAction);
                    commentBtn.setText(detail.getCount() + "评论");
                }
            }
        }
    }

    @Override
    public void onFailure(String requestTag, String requestUrl, RequestFailureCode failureCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        AppUtils.showRequestError(failureCode);

        // Only a connection failure shows the network-error view; every other failure code shows
        // the data-error view, and both offer a retry.
        switch (failureCode) {
        case NETWORK_CONNECT_FAILURE:
            layerLayout.showNetworkError();
            break;

        default:
            layerLayout.showDataError();
            break;
        }
    }

    private ForecastCommentDetail parseDetail(String resultJson) {
        ForecastCommentDetail detail = null;
        try {
            detail = new ForecastCommentDetail();
            JSONObject resultObj = new JSONObject(resultJson);
            // The fields are expected under extra.one. note_id, url and count are read as required
            // keys, so a missing one throws into the catch.
            JSONObject oneObj = resultObj.getJSONObject("extra").getJSONObject("one");

            detail.setNoteId(oneObj.getInt("note_id"));
            detail.setUrl(oneObj.getString("url"));
            detail.setCount(oneObj.getInt("count"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return detail;
    }

    private void showDetail(ForecastCommentDetail detail) {
        // At zero comments the button keeps the text from the layout; from one upward it shows the
        // count followed by "评论".
        if (detail.getCount() > 0) {
            Button commentBtn = findViewById(R.id.btn_topTitleRightAction);
            commentBtn.setText(detail.getCount() + "评论");
        }

        // The WebView is built and pointed at the note URL only on the first successful load;
        // later loads re-attach the same view without loading a new URL.
        if (webView == null) {
            webView = new WebView(this);

            webView.getSettings().setJavaScriptEnabled(true);
            // 页面适应手机屏幕的宽度
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // 启用缓存支持
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            // 网页内容加载
            webView.loadUrl(detail.getUrl());

            // 隐藏Webview的滚动条
            webView.setVerticalScrollBarEnabled(false);
            // 15 dp is converted to pixels, so the inset has the same physical size at every
            // screen density.
            int padding = DensityUtils.dpToPx(15.0F);
            webView.setPadding(padding, padding, padding, padding);
        }
        // Clearing the container first keeps exactly one WebView child even when the detail is
        // shown again.
        contentLayout.removeAllViews();
        contentLayout.addView(webView);
    }

    @Override
    public void onInputSubmitted(String content) {
        // TextUtils.isEmpty is true for both null and "", so a blank submission sends nothing.
        if (!TextUtils.isEmpty(content)) {
            // 发送评论
            sendComment(content);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching the WebView and dropping the reference ties its lifetime to this activity.
        if (webView != null) {
            contentLayout.removeAllViews();
            webView = null;
        }
    }
}
