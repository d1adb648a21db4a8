/*
 * Lists the user's coin flow records page by page from the myFlow endpoint, with pull-to-refresh
 * for page 1 and load-more for later pages. pagination holds the current page and a loading flag.
 * onRefresh and onLoadMore set the page and call requestFlowData, which raises the flag, and the
 * callbacks lower it again. Replies for page 1 replace flowList, while later pages append to it,
 * and a failed later page rolls the page number back. parseFlowList also copies the server's page,
 * size and total into pagination before hasMore is checked.
 */
package com.solrinex.analyse.activity.me;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.me.GoldenCoinDetailAdapter;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.bean.LotteryRecord;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldenCoinDetailActivity extends BaseActivity implements View.OnClickListener, OnItemActionListener,
		LoadMoreListview.OnLoadMoreListener, DefaultPullRefreshLayout.PullRefreshListener, HttpSender.ResultCallback {

	private GoldenCoinDetailAdapter flowAdapter; // 金币明细adapter
	private List<LotteryRecord> flowList = new ArrayList<>(); // 金币明细源数据

	private DefaultPullRefreshLayout refreshLayout;
	private EasyLayerFrameLayout easyLayout;
	private LoadMoreListview listView;
	private PageInfo pagination;

	private HttpSender httpRequest = new HttpSender(this);
	private String flowUrl = "/User/myFlow.html";

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_golden_coin_detail);

		pagination = new PageInfo();
		pagination.setPage(1);
		initViews();
		// onSuccess uses flowAdapter, so the adapter has to be attached before a reply is handled.
		requestFlowData();
		flowAdapter = new GoldenCoinDetailAdapter(flowList, this, this);
		listView.setAdapter(flowAdapter);
	}

	private void initViews() {
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		TextView titleTextView = findViewById(R.id.tv_topTitle);
		titleTextView.setText("明细");

		refreshLayout = findViewById(R.id.pullLayout_list);
		easyLayout = findViewById(R.id.easyLayout_search);
		listView = findViewById(R.id.golden_coin_lv);
		listView.setPullLoadEnable(true);
		listView.setListViewLoadMoreListener(this);
		// Both retry views call requestFlowData with whatever page pagination currently holds.
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestFlowData();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestFlowData();
			}
		});
		refreshLayout.setPullRefreshListener(this, listView);

	}

	private void requestFlowData() {
		// The full-screen loading view appears only when nothing is listed yet. Refreshes and
		// load-mores over existing rows keep the list on screen.
		if (flowList.isEmpty()) {
			easyLayout.showLoading();
		}

		ArrayMap<String, Object> param = new ArrayMap<String, Object>();
		param.put("token", AppApplication.consumer.getToken());
		param.put("page", pagination.getPage());
		// The flag is raised before sending so that onRefresh and onLoadMore refuse to start a
		// second request until a callback clears it.
		pagination.setLoading(true);
		httpRequest.sendPost(flowUrl, param);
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
	public void onItemAction(int index, int itemID) {

	}

	@Override
	public void onRefresh() {
		// While a request is in flight, the pull gesture is simply ended and the page is left
		// unchanged.
		if (pagination.getLoading()) {
			refreshLayout.finishRefresh();
		} else {
			pagination.setPage(1);
			requestFlowData();
		}
	}

	@Override
	public void onLoadMore() {
		// During a pending request a wait hint is shown instead of advancing the page, so the page
		// only moves forward when no request is outstanding.
		if (pagination.getLoading()) {
			listView.setShowLoadMoreFailHintAndTryAgainView("--请稍后--");
		} else {
			pagination.setPage(pagination.getPage() + 1);
			requestFlowData();
		}
	}

	@Override
	public void onSuccess(String tag, String requestUrl, String responseString) {
		int resultCode = ResponseHandler.handleResultCode(GoldenCoinDetailActivity.this, responseString);
		switch (resultCode) {
		case 1:
			if (requestUrl.contains(flowUrl)) {
				// The loading flag and the refresh or load-more indicator are reset before
				// parsing, so they clear even when the body yields no records.
				pagination.setLoading(false);
				if (pagination.getPage() == 1) {
					refreshLayout.finishRefresh();
					easyLayout.showContent();
				} else {
					listView.stopLoadMore();
				}
				List<LotteryRecord> recordArray = parseFlowList(responseString);
				if (recordArray != null && !recordArray.isEmpty()) {
					if (pagination.getPage() == 1) {
						flowList.clear();
					}
					flowList.addAll(recordArray);
					flowAdapter.notifyDataSetChanged();
					// When no pages remain, a page above 1 shows the no-more footer, while a
					// result that fits on page 1 turns load-more off entirely. When more pages
					// remain, page 1 re-enables load-more and resets its footer after any earlier
					// end-of-list state.
					if (!pagination.hasMore()) {
						if (pagination.getPage() > 1) {
							listView.setNoMoreDateNeedLoad("---没有更多的数据---");
						} else {
							listView.setPullLoadEnable(false);
						}
					} else {
						if (pagination.getPage() == 1) {
							listView.setPullLoadEnable(true);
							listView.resetLoadMore();
						}
					}
				} else {// 数据源为空
					// A later page with no records changes nothing beyond the stopLoadMore above.
					// Only page 1 swaps in the empty view.
					if (pagination.getPage() == 1) {
						easyLayout.setNoDataShowView(createEmptyView());
						easyLayout.showNoData();
					}
				}

			}
			break;

		default:
			if (requestUrl.contains(flowUrl)) {
				pagination.setLoading(false);
				if (pagination.getPage() == 1) {
					refreshLayout.finishRefresh();
					easyLayout.showDataError();
				} else {
					// Rolling back by one means the next onLoadMore, which adds one, asks for the
					// same page again. For example, a failed page 3 leaves page at 2.
					pagination.setPage(pagination.getPage() - 1);
					listView.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
				}
			} else {
				ToastUtils.showToast(ResponseHandler.getErrorMessage(responseString));
			}
			break;
		}

	}

	private List<LotteryRecord> parseFlowList(String responseString) {
		// Any parse failure, including a missing list or extra key, returns null, and onSuccess
		// treats null like an empty result.
		List<LotteryRecord> recordArray = null;
		try {
			recordArray = new ArrayList<>();
			JSONObject json = new JSONObject(responseString);
			JSONArray list = json.getJSONArray("list"); // 数据源
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					LotteryRecord record = new LotteryRecord();
					record.setTitle(obj.getString("ploy_title"));
					record.setFlowMoneyCh(obj.getString("flow_money_ch"));
					record.setFlowType(obj.getInt("flow_type"));
					record.setPloyId(obj.getInt("ploy_id"));
					record.setCreateTime(obj.getLong("flow_time"));
					recordArray.add(record);
				}
			}
			JSONObject extra = json.getJSONObject("extra");
			JSONObject pagination = extra.getJSONObject("pagination");
			int total = pagination.getInt("total");
			int size = pagination.getInt("size");
			int page = pagination.getInt("page");
			// The page number the server reports replaces the one that was sent, so later
			// increments and rollbacks start from the server's value. The local JSONObject named
			// pagination shadows the field, which is why this. is used here.
			this.pagination.setPage(page);
			this.pagination.setPerPage(size);
			this.pagination.setAllCount(total);
		} catch (Exception e) {
			e.printStackTrace();
			recordArray = null;
		}

		return recordArray;
	}

	@Override
	public void onFailure(String tag, String requestUrl, RequestFailureCode failureCode) {
		AppUtils.showRequestError(failureCode);
		if (requestUrl.contains(flowUrl)) {
			pagination.setLoading(false);
			// After a failed refresh on page 1, any existing rows stay visible. The error view
			// appears only when the list is empty.
			if (pagination.getPage() == 1) {
				refreshLayout.finishRefresh();
				if (flowList.isEmpty()) {
					easyLayout.showDataError();
				}
			} else {
				pagination.setPage(pagination.getPage() - 1);
				listView.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 创建一个空布局
	private View createEmptyView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.view_recommend_page_nodate, null);
		TextView contentTextView = view.findViewById(R.id.tv_noDate_text);
		contentTextView.setText("暂无金币明细记录");
		return view;
	}
}
