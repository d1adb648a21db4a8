/*
 * Searches analysts by nickname and lets the user subscribe or unsubscribe from the results. One
 * HttpSender posts to three endpoints, and onSuccess and onFailure tell the replies apart by
 * checking which path the url contains. Paging lives in pagination: searches reset it to page 1,
 * onLoadMore advances it, and failures roll it back. parseAnalysts overwrites it from the server
 * reply. Past keywords come from AnalystNameDao and show in a history list until a search
 * succeeds. Tapping a history entry reruns that search.
 */
package com.solrinex.analyse.activity.firstpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_AnalystMainPageActivity;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.AnalystListAdapter;
import com.solrinex.analyse.adapter.list.HistoryKeywordAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.database.AnalystNameDao;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.LogUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PAGE: 专家搜索
 */
public class SearchAnalystActivity extends BaseActivity implements
		View.OnClickListener, OnItemActionListener, LoadMoreListview.OnLoadMoreListener,
		HttpSender.ResultCallback {

	private EditText keywordInput;
	private EasyLayerFrameLayout layerLayout; // 加载视图
	private LoadMoreListview resultList; // 搜索结果展示列表
	private ListView historyList; // 搜索记录

	/**
	 * Holds the page sent with each list request and the loading flag that onLoadMore checks. It
	 * also stores the page, size and total that parseAnalysts copies from each reply.
	 */
	private PageInfo pagination; // 分页信息

	private AnalystListAdapter resultAdapter;// 搜索结果列表的适配器
	/**
	 * This is the item last picked in onItemAction. Subscription replies update this object,
	 * whichever request they answer.
	 */
	private Ananlyst selectedAnalyst;
	private LoadingDialog loadingDialog; // 等待框
	private AnalystNameDao searchHistory;// 搜索记录的dao
	/**
	 * This is the last keyword actually searched. onLoadMore reuses it, so edits in the input box
	 * do not affect later pages.
	 */
	private String keyword; //查询时候使用的关键字
	private HistoryKeywordAdapter historyAdapter; // 搜索历史记录的适配器

	private String analystsListUrl = "/Lottery/analystsList.html";
	private String subscribeUrl = "/User/subscribeAnalyst.html";
	private String unsubscribeUrl = "/User/unSubscribeAnalyst.html";

	/**
	 * The sender reports back to this activity for every request, which is why the callbacks
	 * branch on the url.
	 */
	private HttpSender httpRequest = new HttpSender(this);

	/** 搜索结果 **/
	private List<Ananlyst> analysts = new ArrayList<Ananlyst>();

	/** 搜索历史 **/
	private ArrayList<String> historyKeywords = new ArrayList<String>();

	private boolean enabled = true;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_analyst);
		pagination = new PageInfo();
		searchHistory = new AnalystNameDao(this);

		initViews();

		// The history list is filled before the adapter is built. HistoryKeywordAdapter then gets
		// this same list instance, which later clears update in place.
		loadSearchHistory();

		resultAdapter = new AnalystListAdapter(this, analysts, this);
		resultList.setAdapter(resultAdapter);

		historyAdapter = new HistoryKeywordAdapter(this, historyKeywords, this);
		historyList.setAdapter(historyAdapter);

	}

	/**
	 * 加载搜索记录
	 */
	private void loadSearchHistory() {
		if (historyKeywords != null && historyKeywords.size() > 0) {
			historyKeywords.clear();
		}
		// The history panel is shown only when the DAO returns at least one name; otherwise it is
		// hidden.
		ArrayList<String> records = searchHistory.getRecentNames();
		if (records != null && records.size() > 0) {
			findViewById(R.id.ll_searchHistory).setVisibility(View.VISIBLE);
			historyKeywords.addAll(records);
		} else {
			findViewById(R.id.ll_searchHistory).setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		keywordInput = findViewById(R.id.et_analystName);
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_searchAnalyst).setOnClickListener(this);
		findViewById(R.id.btn_clear_searchHistory).setOnClickListener(this);

		layerLayout = findViewById(R.id.ef_layout);
		resultList = findViewById(R.id.lv_search_result);
		historyList = findViewById(R.id.lv_search_history);
		// Only the result list takes part in load-more; the history list is a plain ListView.
		resultList.setListViewLoadMoreListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;

		case R.id.btn_searchAnalyst:
			// Resetting to page 1 makes onSuccess clear the old results, so a new search replaces
			// them instead of appending.
			pagination.setPage(1);
			searchAnalyst();
			hideKeyboard(keywordInput);
			break;
		case R.id.btn_clear_searchHistory:
			showClearHistoryDialog();
			break;
		}
	}

	/**
	 * 展示清除搜索记录的对话框
	 */
	private void showClearHistoryDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle((String) null);
		dialog.setMessageColor(R.color.black_191a1f);
		dialog.setMessage("您确定要清空搜索记录?");
		dialog.setRightTextColor(R.color.green_47c881);
		dialog.setRightText("确定");
		dialog.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				searchHistory.clearNames();
				if (historyKeywords != null && historyKeywords.size() > 0) {
					historyKeywords.clear();
				}
				historyAdapter.notifyDataSetChanged();
				findViewById(R.id.ll_searchHistory).setVisibility(View.GONE);
			}
		});
		dialog.show();

	}

	/**
	 * 查询按钮点击事件
	 */
	private void searchAnalyst() {
		// The keyword is trimmed. An empty or blank entry only shows a toast, and no request is
		// sent.
		keyword = keywordInput.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.showToast("请输入查询的专家昵称！");
		} else {
			requestAnalysts(keyword);
		}
	}

	private void requestAnalysts(String keyword) {
		// Only page 1 covers the frame with the loading state; later pages rely on the list
		// footer.
		if (pagination.getPage() == 1) layerLayout.showLoading();
		ArrayMap<String, Object> map = new ArrayMap<String, Object>(4); 
		map.put("token", AppApplication.consumer.getToken());
		map.put("analyst_name", keyword);
		map.put("page", pagination.getPage());
		// The flag is set before sending. The analystsList branches of onSuccess and onFailure
		// clear it, and until then onLoadMore refuses to request another page.
		pagination.setLoading(true);
		httpRequest.sendPost(analystsListUrl, map);
	}

	/**
	 * 切换订阅的状态
	 * 
	 * @param type
	 *            切换的状态类型 1-->订阅 2-->取消订阅
	 */
	private void changeSubscription(int type, int analystId) {
		// One dialog is created lazily and reused for every subscription request. The result
		// callbacks dismiss it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("请稍等...");
		loadingDialog.show();

		ArrayMap<String, Object> map = new ArrayMap<String, Object>(4); 
		map.put("token", AppApplication.consumer.getToken());
		map.put("user_id", analystId);
		// Type 1 posts to the subscribe path and type 2 to the unsubscribe path. Both send the
		// token plus the analyst id under the key "user_id".
		if (type == 1) {
			
			httpRequest.sendPost(subscribeUrl, map);
		} else if (type == 2) {
			
			httpRequest.sendPost(unsubscribeUrl, map);
		}

	}

	@Override
	public void onSuccess(String tag, String url, String result) {

		// Any result code other than 1 takes the error path below. The loading dialog is dismissed
		// first, whichever request this reply belongs to.
		int resultCode = ResponseHandler.handleResultCode(this, result);	
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		if (resultCode != 1) {
			if (url.contains(analystsListUrl)) {
				pagination.setLoading(false);
				if (pagination.getPage() == 1) {
					layerLayout.showDataError();
				} else {
					// The page is rolled back so the next load-more asks for the same page again.
					// For example, if page 3 fails the page returns to 2, and the retry requests
					// 3.
					pagination.setPage(pagination.getPage() - 1);
					resultList.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
				}
			} else {
				
				// For subscription errors only the server message is shown, and selectedAnalyst
				// keeps its old status.
				ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
			}
			return;
		}

		if (url.contains(analystsListUrl)) {

			// Any successful list reply hides the history panel, even when it contains no results.
			findViewById(R.id.ll_searchHistory).setVisibility(View.GONE);
			pagination.setLoading(false);
			if (pagination.getPage() == 1) {
				layerLayout.showContent();
			} else {
				resultList.stopLoadMore();
			}

			// parseAnalysts also overwrites pagination with the server's page, size and total. The
			// page checks from here on use the values from the reply.
			List<Ananlyst> loadResult = parseAnalysts(result);
			if (loadResult != null && loadResult.size() > 0) {
				// 加到第一页时候，清除原有数据
				if (pagination.getPage() == 1) {
					analysts.clear();
				}
				analysts.addAll(loadResult);
				resultAdapter.notifyDataSetChanged();

				// With no more data, page 1 turns load-more off entirely, while later pages show
				// the end-of-list footer. When more data exists, page 1 turns load-more back on
				// and resets the footer, undoing the state a previous search left behind.
				if (!pagination.hasMore()) {
					if (pagination.getPage() > 1) {
						resultList.setNoMoreDateNeedLoad("---没有更多的数据---");
					} else {
						resultList.setPullLoadEnable(false);
					}
				} else {
					if (pagination.getPage() == 1) {
						resultList.setPullLoadEnable(true);
						resultList.resetFooter();
					}
				}
			} else {
				// 第一页没有数据时，显示空视图
				if (pagination.getPage() == 1) {
					layerLayout.setNoDataShowView(createEmptyView());
					layerLayout.showNoData();

				}
			}

		} else if (url.contains(unsubscribeUrl)) {

			// subscribeStatus is parsed from is_subscribe. This page sets it to 2
			// after unsubscribing and to 1 after subscribing, on the item last picked in
			// onItemAction.
			this.selectedAnalyst.setSubscribeStatus(2);
			resultAdapter.notifyDataSetChanged();
			ToastUtils.showToast("取消订阅成功");

		} else if (url.contains(subscribeUrl)) {
			this.selectedAnalyst.setSubscribeStatus(1);
			resultAdapter.notifyDataSetChanged();
			ToastUtils.showToast("订阅成功");
		}

	}

	/**
	 * 解析专家数据
	 */
	private List<Ananlyst> parseAnalysts(String response) {
		// Each parsed item gets view type 1. Any missing key or wrong type throws into the catch
		// below. Items parsed before that point are still returned, and pagination stays unchanged
		// if the failure happens before the extra block.
		List<Ananlyst> analysts = new ArrayList<Ananlyst>();
		try {
			JSONObject root = new JSONObject(response);
			JSONArray array = root.getJSONArray("list");
			if (array != null && array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Ananlyst ananlyst = new Ananlyst();
					ananlyst.setViewType(1);
					ananlyst.setId(jsonObject.getInt("user_id"));
					ananlyst.setUserScore(jsonObject.getString("user_score"));
					ananlyst.setPhoto(jsonObject.getString("user_avatar"));
					ananlyst.setName(jsonObject.getString("user_real_name"));
					ananlyst.setSubscribeStatus(jsonObject.getInt("is_subscribe"));
					ananlyst.setPloyCount(jsonObject.getInt("ploy_count"));
					analysts.add(ananlyst);
				}
			}

			// The server's pagination sits under extra.pagination as total, size and page.
			JSONObject jsonObject = root.getJSONObject("extra").getJSONObject(
					"pagination");
			int allcount = jsonObject.getInt("total");
			int perpage = jsonObject.getInt("size");
			int currentpage = jsonObject.getInt("page");

			this.pagination.setPage(currentpage);
			this.pagination.setPerPage(perpage);
			this.pagination.setAllCount(allcount);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return analysts;
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode code) {
		// Failures of subscription requests only show the error and close the dialog. Paging
		// changes only for list requests.
		AppUtils.showRequestError(code);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		if (url.contains(analystsListUrl)) {
			pagination.setLoading(false);
			if (pagination.getPage() == 1) {
				// If a failed first page follows an earlier successful search, the old results
				// stay visible instead of the error view.
				if (analysts.isEmpty()) {
					layerLayout.showDataError();
				} else {
					layerLayout.showContent();
				}
			} else {
				pagination.setPage(pagination.getPage() - 1);
				resultList.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
			}
		}

	}

	@Override
	public void onLoadMore() {
		// While a request is in flight the footer shows a wait hint, and the page number is not
		// advanced.
		if (pagination.getLoading()) {
			resultList.setShowLoadMoreFailHintAndTryAgainView("--请稍后--");
		} else {
			pagination.setPage(pagination.getPage() + 1);
			// Load-more reuses the keyword of the last search, not whatever text the box holds now.
			requestAnalysts(keyword);
		}
	}

	@Override
	public void onItemAction(int actionCode, int position) {
		// Action codes from the adapters are: 0 opens details, 1 unsubscribes, 2 subscribes, 3
		// reruns a history keyword.
		switch (actionCode) {
		case 0:	
			//查看专家详情
			selectedAnalyst = analysts.get(position);
			// Opening an analyst's page saves the name to the search history, which is how the
			// history list gets filled.
			searchHistory.saveName(selectedAnalyst.getName());
			Intent intent = new Intent(this, RecommendPage_AnalystMainPageActivity.class);
			intent.putExtra("user_id", selectedAnalyst.getId());
			startActivity(intent);
			break;
		case 1: // 取消订阅
			selectedAnalyst = analysts.get(position);
			// Only a positive user id sends the request. Otherwise LoginActivity opens with
			// requestCode 2, while selectedAnalyst still points at the tapped item.
			if (AppApplication.consumer.getUserId() > 0) {
				changeSubscription(2, selectedAnalyst.getId());
			} else {
				Intent intent2 = new Intent();
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.setClass(this, LoginActivity.class);
				intent2.putExtra("requestCode", 2);
				startActivity(intent2);
			}
			break;

		case 2: // 订阅
			selectedAnalyst = analysts.get(position);
			if (AppApplication.consumer.getUserId() > 0) {
				changeSubscription(1, selectedAnalyst.getId());
			} else {
				Intent intent1 = new Intent();
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setClass(this, LoginActivity.class);
				intent1.putExtra("requestCode", 2);
				startActivity(intent1);
			}
			break;

		case 3:// 搜索历史
			LogUtils.log("收搜历史" + historyKeywords.size());
			// The input box is filled so it matches the search that is about to run.
			keywordInput.setText(historyKeywords.get(position));
			// This calls requestAnalysts directly with the history keyword, which is kept for
			// load-more; no trim or empty check applies.
			pagination.setPage(1);
			keyword = historyKeywords.get(position);
			requestAnalysts(keyword);
			break;
		}

	}

	/**
	 * 创建空视图
	 */
	private View createEmptyView() {
		// The view is inflated without a parent, because the layered frame places it through
		// setNoDataShowView.
		return LayoutInflater.from(SearchAnalystActivity.this).inflate(
				R.layout.blankview_search_noresult, null);
	}

	/**
	 * 隐藏输入法键盘
	 */
	private void hideKeyboard(View token) {
		// The keyboard is closed using the input field's window token, after the search button
		// starts a search.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token.getWindowToken(), 0);

	}

}
