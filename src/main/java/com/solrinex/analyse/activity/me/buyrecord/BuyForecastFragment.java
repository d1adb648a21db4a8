/*
 * Shows a paged list of purchased forecast records. onCreateView builds the list and sends the
 * first request, onLoadMore moves to the next page, and HttpSender calls back into onSuccess or
 * onFailure on this same object. Parsed BuyForecastRecord items are appended to the records list
 * that the adapter displays. One PageInfo carries the current page, the loading flag, the total
 * read from the first page and the loaded count across these callbacks. On page 1 the
 * EasyLayerFrameLayout switches between loading, content, no-data and error states; later pages
 * report failure or end of data only through the list footer.
 */
package com.solrinex.analyse.activity.me.buyrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.me.BuyRecordAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.BuyForecastRecord;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyForecastFragment extends Fragment implements OnItemActionListener,
		LoadMoreListview.OnLoadMoreListener, HttpSender.ResultCallback {

	private LoadMoreListview listView;
	private View rootView;
	private PageInfo pageInfo;
	private Intent intent;
	private BuyRecordAdapter adapter;
	/**
	 * List handling in both callbacks runs only when the callback path contains this string.
	 */
	private String url = "/Forecast/PurchasedForecast.html";
	private HttpSender requester = new HttpSender(this);
	private EasyLayerFrameLayout errorLayout;
	/**
	 * Shared with BuyRecordAdapter, so rows are added here and the adapter is then told through
	 * notifyDataSetChanged.
	 */
	private ArrayList<BuyForecastRecord> records = new ArrayList<BuyForecastRecord>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_buyrecord_forecast, null);
		pageInfo = new PageInfo();
		// The field outlives a recreated view, so it is emptied here; otherwise old rows would sit
		// alongside the reloaded page 1.
		records.clear();
		initViews();
		adapter = new BuyRecordAdapter(records, rootView.getContext(), this);
		listView.setAdapter(adapter);
		loadData();
		return rootView;
	}

	private void initViews() {
		listView = rootView.findViewById(R.id.lv_forecast);
		//设置自动加载更多
		listView.setPullLoadEnable(true);
		listView.setListViewLoadMoreListener(this);
		errorLayout = rootView.findViewById(R.id.easyLayout_forecast);
		// Retry after a network error re-requests the current page, and loadData itself shows the
		// loading layer when that page is 1.
		errorLayout.setNetWorkErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	
		errorLayout.setGetDataErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				errorLayout.showLoading();
				loadData();
			}
		});
		
		errorLayout.setNoDataShowView(createEmptyView());
	}



	/**
	 * Requests whatever page pageInfo currently holds: onLoadMore raises the page first, while a
	 * retry leaves it unchanged. The loading flag is not set here; only onLoadMore sets it.
	 */
	private void loadData() {
		if (pageInfo.getPage() == 1) {
			errorLayout.showLoading();
		}
		//开始请求数据
		ArrayMap<String, Object> map = new ArrayMap<String, Object>(2);
		map.put("token", AppApplication.consumer.getToken());
		map.put("page", pageInfo.getPage());
		requester.sendPost(url, map);
	}

	@Override
	public void onItemAction(int clickType, int position) {
		switch (clickType) {
		case 0:
				intent = new Intent();
				// position indexes records directly, which matches the rows because the adapter
				// shows this same list.
				intent.putExtra("id", records.get(position).getId());
				intent.setClass(rootView.getContext(), com.solrinex.analyse.activity.forecast.ForecastDetailsActivity.class);
				rootView.getContext().startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String requestId, String path, String result) {
		// Any result code other than 1 counts as failure. The toast appears for every path, but
		// the page rollback below applies only to the list request.
		if (ResponseHandler.handleResultCode(rootView.getContext(), result) != 1) {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
			//加载失败
			if (path.contains(url)) {
				pageInfo.setLoading(false);
				if (pageInfo.getPage() == 1) {
					errorLayout.showDataError();
				} else {
					// Step back so the next onLoadMore asks for the same page again; e.g. a failed
					// page 3 leaves the page at 2, and onLoadMore raises it back to 3.
					pageInfo.setPage(pageInfo.getPage()-1);
					listView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
				}
			}
			return;
		}
		
		//已购买的预测列表
		if (path.contains(url)) {
			pageInfo.setLoading(false);
			ArrayList<BuyForecastRecord> tempRecord = parseRecords(result);
			if (tempRecord == null || tempRecord.isEmpty()) {
				//如果获取的数据为空 且为请求的第一页 显示空布局
				if (pageInfo.getPage() == 1) {
					errorLayout.showNoData();
				} else {
					listView.setNoMoreDateNeedLoad("------没有更多数据了------");
				}
			}else {
				if (pageInfo.getPage() == 1) {
					errorLayout.showContent();
					records.addAll(tempRecord);
					adapter.notifyDataSetChanged();
				}else {
					records.addAll(tempRecord);
					adapter.notifyDataSetChanged();
				}
			}
			
			// The loaded count is the number of rows now shown across all pages, and it is stored
			// before hasMore is consulted, so the check sees this page's rows.
			pageInfo.setLoadedCount(records.size());
			//是否还有更多数据
			if (pageInfo.hasMore() == false) {
				if (pageInfo.getPage() > 1) {
					listView.setNoMoreDateNeedLoad("------没有更多数据了------");
				}
				else {
					// When everything fits on the first page, the load-more footer is switched off
					// instead of showing the end-of-data text.
					listView.setPullLoadEnable(false);
				}
			}
			else {
				listView.stopLoadMore();
			}
		}

	}

	@Override
	public void onFailure(String requestId, String path, RequestFailureCode failureCode) {
		AppUtils.showRequestError(failureCode);
		if (path.contains(url)) {
			pageInfo.setLoading(false);

			if (pageInfo.getPage() == 1) {
				switch (failureCode) {
				case NETWORK_CONNECT_FAILURE:
					errorLayout.showNetworkError();
					break;

				default:
					errorLayout.showDataError();
					break;
				}
			}
			//加载失败
			else {
				// Same rollback as in onSuccess, so the failed page is requested again on the next
				// load-more.
				pageInfo.setPage(pageInfo.getPage() - 1);
				listView.setShowLoadMoreFailHintAndTryAgainView("加载失败!");
			}
		}

	}
	/**
	 * 解析已购买的预测记录
	 * @param jsonString
	 * @return
	 */
	private ArrayList<BuyForecastRecord> parseRecords(String jsonString) {
		// Shadows the records field, so parsing fills a fresh list and never touches the displayed
		// one.
		ArrayList<BuyForecastRecord> records = null;
		try {
			records = new ArrayList<BuyForecastRecord>();
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				BuyForecastRecord record = new BuyForecastRecord();
				record.setId(jsonObj.getInt("ploy_id"));
				record.setTitle(jsonObj.getString("ploy_title"));
				record.setBallStatus(jsonObj.getInt("ball_status"));
				record.setSn(jsonObj.getString("ploy_sn"));
				record.setOrderTime(jsonObj.getInt("order_time"));
				record.setPlayTag(jsonObj.getInt("ploy_play_tag"));
				record.setPlayType(jsonObj.getInt("ploy_play_type"));
				// is_count and is_hit are optional: a missing or non-integer value leaves the
				// record's default and parsing goes on. Any other missing field ends the loop, and
				// the method returns the records parsed before it.
				try {
					record.setIsCount(jsonObj.getInt("is_count"));
				} catch (Exception e) {
				}
				try {
					record.setIsHit(jsonObj.getInt("is_hit"));
				} catch (Exception e) {
				}
				records.add(record);
			}
			JSONObject extraObj = jsonObject
					.getJSONObject("extra");
			JSONObject pgObj = extraObj.getJSONObject("pagination");
			// Only the first page's response sets the total, and only when none has been stored
			// yet; later pages keep that value.
			if (pageInfo.getTotal() == 0 && pageInfo.getPage() == 1) {
				pageInfo.setTotal(pgObj.getInt("total"));
			}
		} catch (Exception igno) {
			igno.printStackTrace();
		}
		return records;
	}

	@Override
	public void onLoadMore() {
		// The flag blocks a second page increment while a request is in flight; every callback
		// branch for the list request clears it again.
		if (!pageInfo.getLoading()) {
			pageInfo.setLoading(true);
			pageInfo.setPage(pageInfo.getPage() + 1);
			loadData();
		}
	}
	
	private View createEmptyView () {
		View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_recommend_page_nodate, null);
		TextView tv = view.findViewById(R.id.tv_noDate_text);
		tv.setText("您未购买任何赛事预测");
		return view;
	}

}
