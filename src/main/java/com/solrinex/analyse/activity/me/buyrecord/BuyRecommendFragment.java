/*
 * Shows a paged list of purchased recommendation plans. onCreateView sets up the views and
 * requests page 1, onLoadMore requests the next page, and HttpSender reports back through
 * onSuccess and onFailure on this object. Each response is parsed into PloyMessage items with
 * analyst and team details, which are appended to the messages list shared with
 * AnalyseRecommendAdapter. PageInfo holds the loading flag and the paging numbers, and
 * parseMessages overwrites the page, page size and total from every fully parsed response. Page 1
 * outcomes drive the EasyLayerFrameLayout overlay, while later pages report through the list
 * footer.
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
import com.solrinex.analyse.adapter3.AnalyseRecommendAdapter;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.GameTeams;
import com.solrinex.analyse.bean.PageInfo;
import com.solrinex.analyse.bean.PloyMessage;
import com.solrinex.analyse.bean.RecommendDetails;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.pullloadmoredata.LoadMoreListview;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyRecommendFragment extends Fragment implements
		OnItemActionListener, LoadMoreListview.OnLoadMoreListener,
		HttpSender.ResultCallback {

	private View rootView;
	private EasyLayerFrameLayout emptyView;
	private LoadMoreListview listView;
	private AnalyseRecommendAdapter adapter;
	private PageInfo pageInfo;

	private Intent intent;
	/** 推荐 **/
	private String url = "/ScoreBroadcast/subscribePloy.html";
	private HttpSender requester = new HttpSender(this);
	/**
	 * Shared with the adapter and cleared only when a non-empty page 1 arrives, so reloading page
	 * 1 replaces its rows instead of duplicating them.
	 */
	private ArrayList<PloyMessage> messages = new ArrayList<PloyMessage>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_buyrecord_recommend,
				null);
		pageInfo = new PageInfo();
		initViews();
		adapter = new AnalyseRecommendAdapter(messages, rootView.getContext(),
				this);
		listView.setAdapter(adapter);
		loadData();
		return rootView;
	}

	private void initViews() {
		emptyView = rootView.findViewById(R.id.ef_layout);
		listView = rootView.findViewById(R.id.listView);
		
		// Both error views retry the current page through loadData, which shows the loading layer
		// again when that page is 1.
		emptyView.setGetDataErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		
		emptyView.setNetWorkErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		
		emptyView.setNoDataShowView(createEmptyView());

		listView.setPullLoadEnable(true);
		listView.setListViewLoadMoreListener(this);

	}
	
	/**
	 * Marks a request as in flight before every send, including the first load and retries, so
	 * onLoadMore is refused until a callback clears the flag.
	 */
	private void loadData() {
		if (pageInfo.getPage() == 1) {
			emptyView.showLoading();
		}
	
		//开始请求数据
		ArrayMap<String, Object> map = new ArrayMap<String, Object>(4);
		map.put("token", AppApplication.consumer.getToken());
		map.put("ball_type", 10);
		map.put("page", pageInfo.getPage());
		pageInfo.setLoading(true);
		requester.sendPost(url, map);
	}

	@Override
	public void onItemAction(int clickType, int position) {
		// Click types 0 and 2 do the same thing: they open the details screen with a
		// RecommendDetails carrying only the tapped row's plan id. Other types are ignored.
		switch (clickType) {
		case 0:
			intent = new Intent(rootView.getContext(), RecommendPage_RecommendDetailsActivity.class);
			RecommendDetails details = new RecommendDetails();
			details.setPlanId(messages.get(position).getPlanId());
			intent.putExtra("RecommendDetails", details);
			startActivity(intent);
			break;
			
		case 2:
			intent = new Intent(rootView.getContext(), RecommendPage_RecommendDetailsActivity.class);
			RecommendDetails data = new RecommendDetails();
			data.setPlanId(messages.get(position).getPlanId());
			intent.putExtra("RecommendDetails", data);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
			
	@Override
	public void onLoadMore() {
		// 是否在加载中
		if (pageInfo.getLoading() == true) {
			// A load-more while a request is pending leaves the page unchanged and only shows a
			// wait hint in the footer.
			listView.setShowLoadMoreFailHintAndTryAgainView("--请稍后--");
		} else {
			// 加载下一页的数据
			pageInfo.setPage(pageInfo.getPage() + 1);
			loadData();
		}
	}


	@Override
	public void onSuccess(String requestId, String path, String result) {
			
			// Unlike the forecast list, this failure branch does not check the path, so any failed
			// result from this HttpSender clears the flag and either rolls back the page or shows
			// the data error layer.
			if (ResponseHandler.handleResultCode(rootView.getContext(),
					result) != 1) {
				ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
			
				pageInfo.setLoading(false);
				if (pageInfo.getPage() == 1) {
					emptyView.showDataError();
				} else {
					pageInfo.setPage(pageInfo.getPage() - 1);
					listView.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
				}
				return;
			}

			
		if (path.contains(url)) {
			pageInfo.setLoading(false);
			// The overlay switches to content before parsing; if page 1 turns out empty,
			// showNoData below replaces it.
			if (pageInfo.getPage() == 1) {
				emptyView.showContent();
			} else {
				// 加载完毕
				listView.stopLoadMore();
			}
			// A null result means parsing failed, and it is handled like an empty page, so a
			// malformed page 1 shows the no-data view rather than the error view.
			List<PloyMessage> tempMessages = parseMessages(result);
			if (tempMessages != null && tempMessages.size() > 0) {
				if (pageInfo.getPage() == 1) {
					messages.clear();
				}
				messages.addAll(tempMessages);
				adapter.notifyDataSetChanged();
				// 没有更多数据时的处理
				if (!pageInfo.hasMore()) {
					if (pageInfo.getPage() > 1) {
						listView.setNoMoreDateNeedLoad("---没有更多的数据---");
					}
					else {
						listView.setPullLoadEnable(false);
					}
				}
				
			} else {
				if (pageInfo.getPage() == 1) {
					emptyView.showNoData();
				}else {
					listView.setNoMoreDateNeedLoad("---没有更多的数据---");
				}
				
			}
			
		}

	}

	@Override
	public void onFailure(String requestId, String path,
			RequestFailureCode failureCode) {
		// The request error is shown for every failure, including paths other than the list
		// request.
		AppUtils.showRequestError(failureCode);
		if (path.contains(url)) {
			pageInfo.setLoading(false);
			// Only a failure on page 1 changes the overlay. On a later page, the page steps back
			// one and the footer offers a retry of the same page.
			if (pageInfo.getPage() > 1) {
				pageInfo.setPage(pageInfo.getPage() - 1);
				listView.setShowLoadMoreFailHintAndTryAgainView("加载失败,请重试");
				return;
			}
			switch (failureCode) {
			case NETWORK_CONNECT_FAILURE:
				if (pageInfo.getPage() == 1) {
					emptyView.showNetworkError();
				}
				break;

			default:
				if (pageInfo.getPage() == 1) {
					emptyView.showDataError();
				}
			}
		}

	}


	private List<PloyMessage> parseMessages(String jsonString) {
		List<PloyMessage> messages = null;
		try {
			messages = new ArrayList<PloyMessage>();
			JSONObject jsonObject = new JSONObject(jsonString);

			// extra is read first, so a response without it fails before any item is parsed, and
			// the method returns null.
			JSONObject extraObj = jsonObject
					.getJSONObject("extra");
			JSONArray jsonArray = jsonObject
					.getJSONArray("list");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray
							.getJSONObject(i);
					PloyMessage message = parsePloyMessage(
							object, "");
					// A plan that fails to parse comes back as null and is skipped, so one bad
					// entry does not drop the whole page.
					if (message != null) {
						messages.add(message);
					}
				}
			}

			JSONObject pgObject = extraObj.getJSONObject("pagination");
			int totalCount = pgObject.getInt("total");
			int perPage = pgObject.getInt("size");
			int page = pgObject.getInt("page");

			// All three numbers are read before any is stored, so a missing one leaves pageInfo
			// untouched and the catch discards the parsed items too. Otherwise the server's page
			// number replaces the local counter, and the next onLoadMore continues from it.
			pageInfo.setPage(page);
			pageInfo.setPerPage(perPage);
			pageInfo.setAllCount(totalCount);
			
		} catch (Exception e) {
			e.printStackTrace();
			messages = null;
		}

		return messages;
	}

	/**
	 * Builds one PloyMessage with its analyst and team list. A missing or mistyped field in the
	 * plan, in user_info or in any team makes it return null. The totalTime argument is stored
	 * unchanged as the remark.
	 */
	private PloyMessage parsePloyMessage(
			JSONObject jsonObject, String totalTime) {
		PloyMessage pm = null;
		try {
			pm = new PloyMessage();
			pm.setPlanId(jsonObject.getInt("ploy_id"));
			pm.setUserId(jsonObject.getInt("user_id"));
			pm.setHitState(jsonObject.getInt("is_hit"));
			pm.setPrice(jsonObject.getDouble("ploy_price"));
			pm.setOrderId(jsonObject.getInt("order_id"));
			pm.setSellTotal(jsonObject.getInt("ploy_sell_total"));
			pm.setPlanName(jsonObject.getString("ploy_title"));
			pm.setBallDateTime(jsonObject.getLong("ball_date_time"));
			pm.setBuyStatus(jsonObject.getInt("team_status"));
			pm.setPloyTop(jsonObject.getInt("ploy_top"));
			pm.setPloyType(jsonObject.getInt("ploy_type"));
			pm.setRemark(totalTime);

			JSONObject userObj = jsonObject
					.getJSONObject("user_info");
			Ananlyst analyst = new Ananlyst();
			analyst.setId(userObj.getInt("user_id"));
			analyst.setName(userObj.getString("user_real_name"));
			analyst.setPhoto(userObj.getString("user_avatar"));
			analyst.setUserScore(userObj.getString("user_score"));
			pm.setAnalyst(analyst);

			List<GameTeams> games = new ArrayList<GameTeams>();
			JSONArray jsonArray = jsonObject.getJSONArray("teams");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					GameTeams team = new GameTeams();
					team.setBallId(object.getInt("ball_id"));
					team.setVisitor(object.getString("ball_visitor"));
					team.setBallType(object.getInt("ball_type"));
					team.setHost(object.getString("ball_host"));
					team.setLeague(object.getString("ball_league"));
					games.add(team);
				}
			}
			pm.setTeams(games);
		} catch (Exception e) {
			e.printStackTrace();
			pm = null;
		}
		return pm;
	}
	/**
	 * Inflates the no-data layout and sets its message. It reads rootView, so it must run after
	 * the view is inflated, as it does from initViews.
	 */
	private View createEmptyView () {
		View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_recommend_page_nodate, null);
		TextView tv = view.findViewById(R.id.tv_noDate_text);
		tv.setText("您未购买任何赛事推荐");
		return view;
	}

}
