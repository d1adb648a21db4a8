/*
 * Shows a news list screen titled "资讯列表". onInit inflates the layout and binds the pull-refresh
 * layout, the layered state frame and the load-more list. It then calls loadData. The state
 * frame's two error views both retry through loadData, and the back button finishes the activity.
 */
package com.solrinex.analyse.activity.firstpage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;

public class InformationListActivity extends BaseActivity implements View.OnClickListener, OnItemActionListener, LoadMoreListview.OnLoadMoreListener, DefaultPullRefreshLayout.PullRefreshListener, HttpSender.ResultCallback{

	private DefaultPullRefreshLayout refreshLayout;
	private EasyLayerFrameLayout layerLayout;
	private LoadMoreListview listView;

	
	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_information_list);
		initViews();
		loadData();
	}
	
	private void loadData(){
		
	}
	
	private void initViews(){
		TextView tv_topTitle = findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("资讯列表");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		
		refreshLayout = findViewById(R.id.frl_info);
		
		layerLayout = findViewById(R.id.easyLayout_info);
		
		listView = findViewById(R.id.info_list);
		
		// Tapping the data-error view first switches the frame to its loading state and then calls
		// loadData again.
		layerLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layerLayout.showLoading();
				loadData();
			}
		});
		// Unlike the data-error retry above, this network-error retry calls loadData without first
		// switching the frame to loading.
		layerLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemAction(int actionCode, int position) {
		
	}
	
	@Override
	public void onSuccess(String requestTag, String requestUrl, String response) {
		
	}
	
	@Override
	public void onFailure(String requestTag, String uri, RequestFailureCode code) {
		
	}
	
}
