/*
 * Shows one football match's over/under odds from each company as a list, and opens a per-company
 * detail screen when a row is tapped. onCreateView builds the views, wraps the shared oddsList in
 * an adapter and starts loadOdds, which posts the token and match number. The single HttpSender
 * built in the constructor returns the reply to onSuccess or onFailure. onSuccess runs parseOdds
 * and refills the list in place, while EasyLayerFrameLayout switches between the loading, content,
 * no-data and error states. setMatch must be called before the view is created, because loadOdds
 * reads the match.
 */
package com.solrinex.analyse.activity.match.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.match.FootballMatch_OddsDetails_DXPActivity;
import com.solrinex.analyse.adapter2.DxpOddsAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Company;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.FootballMatch_DXPOdds;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DxpOddsFragment extends Fragment implements OnItemActionListener, HttpSender.ResultCallback {

	private View rootView;
	private FootballMatch match;
	private EasyLayerFrameLayout easyLayout;
	
	private ListView listView;
	private DxpOddsAdapter adapter;
	
	private String dataUrl = "/Lottery/footballDx.html"; // 比赛 大小盘数据
	private HttpSender httpRequest;
	
	/**
	 * This list is kept when the view is re-created, and each onCreateView wraps the same instance
	 * in a new adapter, so replies must update it in place rather than replace it.
	 */
	private ArrayList<FootballMatch_DXPOdds> oddsList = new ArrayList<FootballMatch_DXPOdds>();
	
	public DxpOddsFragment() {
		// Created once per fragment with this fragment as the callback, so every reply to this
		// fragment's requests arrives in onSuccess or onFailure.
		httpRequest = new HttpSender(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_footballmatchdetails_odds_dxp, null);
		
		initViews();
		
		adapter = new DxpOddsAdapter(oddsList, rootView.getContext(), this);
		listView.setAdapter(adapter);
		
		loadOdds();
		
		return rootView;
	}

	/**
	 * 设置参数
	 * @param match 比赛
	 */
	public void setMatch(FootballMatch match) {
		this.match = match;
	}
	
	private void initViews() {
		listView = rootView.findViewById(R.id.lv_dxp);
		
		easyLayout = rootView.findViewById(R.id.easyLayout_dxp);
		// The network-error retry calls loadOdds directly, and loadOdds shows the loading state
		// itself before sending.
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadOdds();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyLayout.showLoading();
				loadOdds();
			}
		});
	}
	
	/**
	 * 加载大小盘数据
	 */
	private void loadOdds() {
		easyLayout.showLoading();
		
		ArrayMap<String, Object> map = new ArrayMap<String, Object>(2);
		map.put("token", AppApplication.consumer.getToken());
		map.put("ball_id", match.getMatchNo());	// 比赛编号
		
		httpRequest.sendPost(dataUrl, map);
	}

	@Override
	public void onSuccess(String method, String url, String content) {
		// Only a result code of 1 counts as success. Any other code shows the server's error
		// message and, for this request, the data-error state.
		int resultCode = ResponseHandler.handleResultCode(rootView.getContext(), content);
		if (resultCode == 1) {
			// Replies are matched to this request by checking that the reply URL contains the
			// relative request path.
			if (url.contains(dataUrl)) {
				ArrayList<FootballMatch_DXPOdds> tempList = parseOdds(content);
				// An empty parse shows the no-data state and leaves the rows already in oddsList
				// untouched.
				if (tempList != null && !tempList.isEmpty()) {
					easyLayout.showContent();
					oddsList.clear();
					oddsList.addAll(tempList);
					adapter.notifyDataSetChanged();
				} else {
					easyLayout.showNoData();
				}
			}
		} else {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(content));
			if (url.contains(dataUrl)) {
				easyLayout.showDataError();
			}
		}
	}

	@Override
	public void onFailure(String method, String url, RequestFailureCode failureCode) {
		AppUtils.showRequestError(failureCode);
		// Only a connection failure gets the network-error view. Every other failure code gets the
		// data-error view, whose retry shows loading before it reloads.
		switch (failureCode) {
		case NETWORK_CONNECT_FAILURE:
			easyLayout.showNetworkError();
			break;
		default:
			easyLayout.showDataError();
			break;
		}
	}

	@Override
	public void onItemAction(int code, int position) {
		// Code 0 opens the detail screen for the tapped row, passing the match and a Company built
		// from that row's id and name. Other codes are ignored.
		switch (code) {
		case 0:
			Intent intent = new Intent();
			intent.putExtra("footballMatch", match);
			intent.putExtra("company", new Company(oddsList.get(position).getCompanyId(), oddsList.get(position).getCompanyName()));
			intent.setClass(rootView.getContext(), FootballMatch_OddsDetails_DXPActivity.class);
			rootView.getContext().startActivity(intent);
			break;
		}
	}
	
	/**
	 * 解析数据
	 * @param content 返回内容
	 * @return 数据列表
	 */
	private ArrayList<FootballMatch_DXPOdds> parseOdds(String content) {
		// The list is created before any parsing, so this method never returns null. A missing or
		// malformed "list" returns the entries parsed before the failure, or an empty list, which
		// onSuccess shows as no data.
		ArrayList<FootballMatch_DXPOdds> tempList = null;
		try {
			tempList = new ArrayList<FootballMatch_DXPOdds>();
			
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonArray_List = jsonObject.getJSONArray("list");
			JSONObject json = null;
			FootballMatch_DXPOdds footballMatch_DxpOdds = null;
			for (int i = 0; i < jsonArray_List.length(); i++) {
				json = jsonArray_List.getJSONObject(i);
				
				footballMatch_DxpOdds = new FootballMatch_DXPOdds();
				// The "end_" keys fill the live fields and the plain keys fill the initial ones;
				// for example, "end_pk" becomes the live line and "pk" becomes the initial line.
				footballMatch_DxpOdds.setCompanyId(json.getInt("company_id"));
				footballMatch_DxpOdds.setCompanyName(json.getString("company_name"));
				footballMatch_DxpOdds.setLiveLine(json.getString("end_pk"));
				footballMatch_DxpOdds.setLiveOver(json.getString("end_dq"));
				footballMatch_DxpOdds.setLiveUnder(json.getString("end_xq"));
				footballMatch_DxpOdds.setInitialLine(json.getString("pk"));
				footballMatch_DxpOdds.setInitialOver(json.getString("dq"));
				footballMatch_DxpOdds.setInitialUnder(json.getString("xq"));
				footballMatch_DxpOdds.setTime(json.getInt("time"));
				
				tempList.add(footballMatch_DxpOdds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
}
