/*
 * Shows a match's event timeline together with related news articles, both taken from one POST to
 * eventUrl. onCreateView adds a cached header view to the event list, binds FootballEventAdapter
 * to eventList and calls requestEvents. The response is handled in onSuccess: parseEvents refills
 * eventList and infoList in place from "list" and "extra.list", and then each section is shown or
 * hidden. Tapping a news row opens InformationDetailActivity. requestEvents sends nothing while
 * match is null, so setMatch has to be called before the view is created for anything to load.
 */
package com.solrinex.analyse.activity.match.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.information.InformationDetailActivity;
import com.solrinex.analyse.adapter.FootballEventAdapter;
import com.solrinex.analyse.adapter.information.InformationListAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.InformationList;
import com.solrinex.analyse.bean.ScoreInfo;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.ScorllViewListView;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛事件直播
 */
public class MatchEventFragment extends Fragment implements OnItemActionListener, HttpSender.ResultCallback {

	private View topView;
	private FootballMatch match;
	private EasyLayerFrameLayout layout;

	/** 事件直播 */
	private ScorllViewListView eventListView;
	private FootballEventAdapter adapter;
	/**
	 * Lazily inflated header and footer of the event list, cached so that repeated calls return
	 * the same view instead of adding a new one each time.
	 */
	private View topView2;
	private View bottomView2;

	/** 比赛资讯 */
	private ScorllViewListView infoListView;
	private InformationListAdapter infoAdapter;

	/** 网络请求 */
	private HttpSender httpRequest = new HttpSender(this);
	private String eventUrl = "/ScoreBroadcast/footBallEvent.html";

	private ArrayList<ScoreInfo> eventList = new ArrayList<ScoreInfo>();
	private ArrayList<InformationList> infoList = new ArrayList<InformationList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		topView = inflater.inflate(R.layout.fragment_footballmatchstate_eventplay, null);
		// The cached views are cleared on each view creation, so a recreated view gets freshly
		// inflated header and footer views rather than ones already attached to the previous list.
		topView2 = null;
		bottomView2 = null;
		initViews();
		// The header is added before setAdapter because ListView on older platform versions only
		// accepts header views added before an adapter is set.
		eventListView.addHeaderView(getTopView());
		adapter = new FootballEventAdapter(eventList, topView.getContext());
		eventListView.setAdapter(adapter);
		requestEvents();
		return topView;
	}
	
	public void setMatch(FootballMatch match){
		this.match = match;
	}

	private void initViews() {
		eventListView = topView.findViewById(R.id.lv_eventPlay);
		infoListView = topView.findViewById(R.id.lv_information);
		layout = topView.findViewById(R.id.easyLayout_eventPlay);

		layout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestEvents();
			}
		});
		// This hint appears when the response holds neither events nor news.
		layout.setNoDataHint(0, "比赛还未开始");
		layout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.showLoading();
				requestEvents();
			}
		});
	}

	/**
	 * 获取列表头部
	 */
	private View getTopView() {
		if (topView2 == null) {
			topView2 = LayoutInflater.from(topView.getContext()).inflate(R.layout.fragment_footballmatchstate_eventplay_topview, null);
		}
		return topView2;
	}

	/**
	 * 获取列表底部
	 */
	private View getBottomView() {
		if (bottomView2 == null) {
			bottomView2 = LayoutInflater.from(topView.getContext()).inflate(R.layout.fragment_footballmatchstate_eventplay_bottomview, null);
		}
		return bottomView2;
	}

	/**
	 * 事件直播 接口请求
	 */
	private void requestEvents() {
		// If no match has been set, no request is sent and the layout keeps whatever state it had.
		if (match != null) {
			layout.showLoading();
			ArrayMap<String, Object> map = new ArrayMap<String, Object>(4);
			map.put("token", AppApplication.consumer.getToken());
			map.put("ball_id", match.getMatchNo());
			httpRequest.sendPost(eventUrl, map);
		}
	}

	@Override
	public void onItemAction(int type, int position) {
		switch (type) {
		// Type 23 is a tap on a news row; position indexes infoList, which is the list the news
		// adapter was built from.
		case 23:// 资讯
			Intent intent = new Intent();
			intent.putExtra("id", infoList.get(position).getId());
			intent.setClass(topView.getContext(), InformationDetailActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onSuccess(String tag, String requestUrl, String json) {
		int resultCode = ResponseHandler.handleResultCode(topView.getContext(), json);
		// 1 表示请求成功
		if (resultCode == 1) {
			if (requestUrl.contains(eventUrl)) {
				parseEvents(json);
				// Content is shown first, and the branch below may still switch to no-data when
				// both lists are empty.
				layout.showContent();
				if (eventList.isEmpty()) {
					topView.findViewById(R.id.layout_eventPlay).setVisibility(View.GONE);
					// infoList is a field that is initialised once and never reassigned, so only
					// the empty check matters here; it was filled by the same parseEvents call.
					if (infoList == null || infoList.isEmpty()) {
						layout.showNoData();
					}
				} else {
					topView.findViewById(R.id.layout_eventPlay).setVisibility(View.VISIBLE);
					// The footer-count check keeps repeated successful loads, such as retries,
					// from adding the footer a second time.
					if (match.getBallStatus() == 3 && eventListView.getFooterViewsCount() == 0) {
						// This footer is the cached view from getBottomView, added only when
						// getBallStatus() equals 3.
						eventListView.addFooterView(getBottomView());
					}
					adapter.notifyDataSetChanged();
				}

				if (infoList.isEmpty()) {
					topView.findViewById(R.id.layout_information).setVisibility(View.GONE);
				} else {
					topView.findViewById(R.id.layout_information).setVisibility(View.VISIBLE);
					// A new news adapter is created on every successful load rather than updating
					// an existing one, so it always wraps the refilled infoList.
					infoAdapter = new InformationListAdapter(topView.getContext(), infoList, this);
					infoListView.setAdapter(infoAdapter);
				}
			}
		} else {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(json));
			// Unlike the success branch, this shows the data-error view without checking which URL
			// the response belongs to.
			layout.showDataError();
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode failureCode) {
		AppUtils.showRequestError(failureCode);
		switch (failureCode) {
		case NETWORK_CONNECT_FAILURE:
			layout.showNetworkError();
			break;
		default:
			layout.showDataError();
			break;
		}
	}

	/**
	 * 解析 事件直播
	 */
	private void parseEvents(String json) {
		try {
			JSONObject jobj = new JSONObject(json);
			// Both lists are cleared only after the body parses as JSON. Unparseable text keeps
			// the old lists, while a body without "list" leaves both lists empty.
			eventList.clear();
			infoList.clear();
			JSONArray list = jobj.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject event = list.getJSONObject(i);
				ScoreInfo info = new ScoreInfo();
				info.setEventTime(event.getInt("event_time"));
				info.setEventType(event.getInt("event_type"));
				info.setIsHost(event.getInt("is_host"));
				info.setLabel(event.getString("player"));
				eventList.add(info);
			}

			// The nested try makes a missing or malformed "extra" object lose only the news;
			// events parsed above are kept, and news rows built before a failing entry also stay.
			try {
				// 资讯
				JSONArray list2 = jobj.getJSONObject("extra").getJSONArray("list");
				for (int i = 0; i < list2.length(); i++) {
					JSONObject info = list2.getJSONObject(i);
					InformationList list3 = new InformationList();
					list3.setId(info.getInt("id"));
					list3.setAuthor(info.getString("author"));
					list3.setTitleImg(info.getString("title_img"));
					list3.setTitle(info.getString("title"));
					list3.setComments(info.getInt("comments"));
					infoList.add(list3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
