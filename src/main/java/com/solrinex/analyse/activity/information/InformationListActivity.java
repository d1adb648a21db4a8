/*
 * Shows a paged list of information articles and opens an article's detail screen when an item is
 * tapped. loadPage requests paginator's current page, and onLoadMore advances the page before
 * loading. onSuccess appends the parsed items and decides from paginator whether more pages
 * remain. Page 1 reports loading, empty and error states through the full-screen layer, while
 * later pages report them through the list footer. A failed later page steps the page number back,
 * so the next load-more asks for the same page again.
 */
package com.solrinex.analyse.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.adapter.information.InformationListAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.InformationList;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationListActivity extends BaseActivity implements
		View.OnClickListener, OnItemActionListener, LoadMoreListview.OnLoadMoreListener,
		HttpSender.ResultCallback {

	private LoadMoreListview listView;
	private InformationListAdapter adapter;
	private ArrayList<InformationList> informations = new ArrayList<InformationList>();
	private EasyLayerFrameLayout layerFrame;
	private Intent detailIntent;
	private PageInfo paginator;
	private String listPath = "/Lottery/informationList.html";
	private HttpSender requester = new HttpSender(this);

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_informationlist);
		// A fresh paginator per screen; loadPage and the callbacks treat page 1 as the first
		// screen.
		paginator = new PageInfo();
		initViews();
		adapter = new InformationListAdapter(this, informations, this);
		listView.setAdapter(adapter);
		loadPage();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_topTitle)).setText("资讯列表");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		listView = findViewById(R.id.lv_information);
		listView.setPullLoadEnable(true);
		listView.setListViewLoadMoreListener(this);
		layerFrame = findViewById(R.id.easyLayout_information);
		layerFrame.setNetWorkErrorView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadPage();
			}
		});
		layerFrame.setGetDataErrorView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the loading layer before retrying, whatever page the retry is for.
				layerFrame.showLoading();
				loadPage();
			}
		});
	}

	private void loadPage() {
		// Only page 1 covers the screen with the loading layer; later pages rely on the list's own
		// load-more footer.
		if(paginator.getPage()==1)layerFrame.showLoading();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
		params.put("token", AppApplication.consumer.getToken());
		params.put("page", paginator.getPage());
		// The loading flag is set before sending and cleared on every reply to listPath, which
		// stops onLoadMore from starting a second request while one is pending.
		paginator.setLoading(true);
		requester.sendPost(listPath, params);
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
	public void onItemAction(int action, int position) {
		switch (action) {
		// Action 23 opens the detail screen and passes the tapped article's id as "id".
		case 23:
			detailIntent = new Intent();
			detailIntent.putExtra("id", informations.get(position).getId());
			detailIntent.setClass(this, InformationDetailActivity.class);
			startActivity(detailIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String tag, String url, String result) {
		int resultCode = ResponseHandler.handleResultCode(
				InformationListActivity.this, result);
		if (resultCode != 1) {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
			// On a non-1 code, page 1 shows the data-error layer. A later page is stepped back so
			// the retry asks for it again: if page 3 fails, the page returns to 2 and the next
			// load-more asks for 3.
			if (url.contains(listPath)) {
				paginator.setLoading(false);
				if(paginator.getPage()==1){
					layerFrame.showDataError();
					
				}else{
					paginator.setPage(paginator.getPage()-1);
					listView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
				}
			}
			return;
		}
		if (url.contains(listPath)) {
			paginator.setLoading(false);
			ArrayList<InformationList> newDatas = parseList(result);
			if (newDatas == null || newDatas.isEmpty()) {
				// An empty page 1 shows the no-data layer; an empty later page tells the footer
				// there is nothing more.
				if(paginator.getPage()==1)layerFrame.showNoData();
				else listView.setNoMoreDateNeedLoad("------没有更多数据了------");
			} else {
				// Both branches append rather than replace; page 1 also switches the layer to
				// content.
				if(paginator.getPage()==1){
					layerFrame.showContent();
					informations.addAll(newDatas);
					adapter.notifyDataSetChanged();
				}else{
					informations.addAll(newDatas);
					adapter.notifyDataSetChanged();
				}
			}
			// The loaded count is set to the total items held, and hasMore is asked only after
			// that update.
			paginator.setLoaded(informations.size());
			if (!paginator.hasMore()) { // 完全加载完毕
				// When nothing remains, a later page shows the end-of-list footer, while a single
				// first page turns pull-loading off altogether.
				if(paginator.getPage()>1)
					listView.setNoMoreDateNeedLoad("------没有更多数据了------");
				else
					listView.setPullLoadEnable(false);
			} else {
				listView.stopLoadMore();
			}
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode errorCode) {
		AppUtils.showRequestError(errorCode);
		if (url.contains(listPath)) {
			paginator.setLoading(false);
			// Page 1 failures use the full-screen layer: the network-error view for connection
			// failures and the data-error view otherwise.
			if(paginator.getPage()==1){
				switch (errorCode) {
				case NETWORK_CONNECT_FAILURE:
					layerFrame.showNetworkError();
					return;
				default:
					layerFrame.showDataError();
					break;
				}
			}else{
				// As with a bad result code, a failed later page is stepped back and the footer
				// offers a retry.
				paginator.setPage(paginator.getPage()-1);
				listView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
			}
		}
	}

	private ArrayList<InformationList> parseList(String jsonData) {
		// Created before parsing, so a missing field returns the items read before the error.
		ArrayList<InformationList> details = null;
		try {
			details = new ArrayList<InformationList>();
			JSONObject rootJson = new JSONObject(jsonData);
			JSONArray listArray = rootJson.getJSONArray("list");
			JSONObject item;
			InformationList information;
			for (int i = 0; i < listArray.length(); i++) {
				item = listArray.getJSONObject(i);
				information = new InformationList();
				information.setId(item.getInt("id"));
				information.setComments(item.getInt("comments"));
				information.setTitle(item.getString("title"));
				information.setTitleImg(item.getString("title_img"));
				information.setAuthor(item.getString("author"));
				details.add(information);
			}
			
			JSONObject paginationJson = rootJson.getJSONObject("extra").getJSONObject("pagination");
			// The total is recorded once, from page 1 while it is still 0, so totals sent with
			// later pages are ignored.
			if(paginator.getTotal()==0&&paginator.getPage()==1){
				paginator.setTotal(paginationJson.getInt("total"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return details;
	}

	@Override
	public void onLoadMore() {
		// A load-more request while one is already pending is ignored and does not advance the
		// page.
		if(!paginator.getLoading()){
			paginator.setPage(paginator.getPage()+1);
			loadPage();
		}
	}
}
