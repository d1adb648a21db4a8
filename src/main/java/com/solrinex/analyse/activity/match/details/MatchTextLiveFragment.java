/*
 * Shows a match's text commentary, fetched by a POST to liveUrl. onCreateView binds
 * FootballTextAdapter over liveList and calls requestData, which sends nothing until setMatch has
 * supplied a match. On success the parsed lines replace liveList's contents and the layer layout
 * shows content or no-data; on failure onFailure shows the network or data error view. Both retry
 * buttons call requestData again.
 */
package com.solrinex.analyse.activity.match.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.FootballTextAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.CodeName;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛文字直播
 */
public class MatchTextLiveFragment extends Fragment implements HttpSender.ResultCallback {

	private View rootView;
	private EasyLayerFrameLayout layout;

	/** 列表 */
	private ListView listView;
	private FootballTextAdapter adapter;
	/**
	 * The adapter shares this list object, so it is refilled in place rather than replaced.
	 */
	private ArrayList<CodeName> liveList = new ArrayList<CodeName>();
	private FootballMatch match;

	/** 网络请求 */
	private HttpSender httpRequest = new HttpSender(this);
	private String liveUrl = "/ScoreBroadcast/footBallWordLive.html";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_footballmatchstate_textplay, null);
		initViews();
		adapter = new FootballTextAdapter(liveList, rootView.getContext());
		listView.setAdapter(adapter);
		requestData();
		return rootView;
	}

	public void setMatch(FootballMatch match) {
		this.match = match;
	}

	private void initViews() {
		listView = rootView.findViewById(R.id.lv_textPlay);
		layout = rootView.findViewById(R.id.easyLayout_textPlay);

		layout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		layout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.showLoading();
				requestData();
			}
		});
	}

	/**
	 * 请求网络
	 */
	private void requestData() {
		if (match != null) {
			layout.showLoading();
			ArrayMap<String, Object> map = new ArrayMap<String, Object>(4);
			map.put("token", AppApplication.consumer.getToken());
			map.put("ball_id", match.getMatchNo());
			httpRequest.sendPost(liveUrl, map);
		}
	}

	@Override
	public void onSuccess(String tag, String requestUrl, String json) {
		int resultCode = ResponseHandler.handleResultCode(rootView.getContext(), json);
		// 1 表示请求成功
		if (resultCode == 1) {
			if (requestUrl.contains(liveUrl)) {
				ArrayList<CodeName> list = parseTextLive(json);
				// An empty result shows the no-data view but leaves the previous lines in
				// liveList.
				if (list == null || list.isEmpty()) {
					layout.showNoData();
				} else {
					layout.showContent();
					liveList.clear();
					liveList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(json));
			// Any result code other than 1 shows the data-error view, whatever the request URL.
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
	 * 解析 文字直播
	 */
	private ArrayList<CodeName> parseTextLive(String json) {
		ArrayList<CodeName> list = null;
		try {
			list = new ArrayList<CodeName>();
			JSONObject jobj = new JSONObject(json);
			JSONArray detailsList = jobj.getJSONArray("list");
			// The loop runs from the last element to the first, so the displayed order is the
			// reverse of the response; entries A, B, C come out as C, B, A.
			for (int i = detailsList.length() - 1; i >= 0; i--) {
				JSONObject details = detailsList.getJSONObject(i);
				CodeName text = new CodeName();
				text.setLiveMinute(details.getInt("live_minute"));
				text.setLiveText(details.getString("live_text"));
				list.add(text);
			}
		} catch (Exception e) {
			// Because parsing runs backwards, a failure keeps only the entries after the bad one;
			// with three entries and a bad middle one, only the last entry is returned.
			e.printStackTrace();
		}
		return list;
	}
}
