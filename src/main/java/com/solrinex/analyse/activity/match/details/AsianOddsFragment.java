/*
 * Shows one match's Asian-handicap odds, one row per company, and opens a per-company detail
 * screen when a row is tapped. onCreateView wires the retry buttons, binds AsianOddsAdapter to the
 * shared oddsList and calls requestOdds, which reads match without a null check, so setMatch has
 * to run before the view is created. HttpSender reports back through onSuccess or onFailure, which
 * switch the EasyLayerFrameLayout between its loading, content, no-data and error states. On
 * success the rows are copied into oddsList in place, so the adapter built over that list shows
 * them after notifyDataSetChanged.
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
import com.solrinex.analyse.activity.match.FootballMatch_OddsDetails_YPActivity;
import com.solrinex.analyse.adapter2.AsianOddsAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Company;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.FootballMatch_AsianOdds;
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
 * 比赛详情 亚赔
 */
public class AsianOddsFragment extends Fragment implements OnItemActionListener, HttpSender.ResultCallback {

	/** 根视图 */
	private View rootView;
	/** 布局管理器 */
	private EasyLayerFrameLayout layout;

	/** 列表 */
	private ListView listView;
	/** 适配器 */
	private AsianOddsAdapter adapter;
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled, never
	 * reassigned; a new list here would leave the adapter showing stale rows.
	 */
	private ArrayList<FootballMatch_AsianOdds> oddsList = new ArrayList<FootballMatch_AsianOdds>();
	private FootballMatch match;

	/** 网络请求 */
	private HttpSender httpRequest = new HttpSender(this);
	/**
	 * This is a relative path, and onSuccess recognises its responses by checking that the request
	 * URL contains this string.
	 */
	private String oddsUrl = "/Lottery/footballAsia.html";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_footballmatchdetails_odds_yp, null);
		initViews();
		adapter = new AsianOddsAdapter(oddsList, rootView.getContext(), this);
		listView.setAdapter(adapter);
		// A request goes out each time the view is created, so returning to this fragment reloads
		// the odds.
		requestOdds();
		return rootView;
	}

	public void setMatch(FootballMatch match) {
		this.match = match;
	}

	private void initViews(){
		listView = rootView.findViewById(R.id.lv_yp);
		layout = rootView.findViewById(R.id.easyLayout_yp);

		layout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestOdds();
			}
		});
		layout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.showLoading();
				requestOdds();
			}
		});
	}

	private void requestOdds() {
		layout.showLoading();
		ArrayMap<String, Object> map = new ArrayMap<String, Object>(2);
		map.put("token", AppApplication.consumer.getToken());
		map.put("ball_id", match.getMatchNo());
		httpRequest.sendPost(oddsUrl, map);
	}

	@Override
	public void onSuccess(String tag, String requestUrl, String json) {
		// handleResultCode takes the result code from the response body; only 1 counts as success,
		// and any other code shows the server's message and the data-error view.
		int resultCode = ResponseHandler.handleResultCode(rootView.getContext(), json);
		// 1 表示请求成功
		if (resultCode == 1) {
			if (requestUrl.contains(oddsUrl)) {
				ArrayList<FootballMatch_AsianOdds> list = parseOdds(json);
				// parseOdds catches its own exceptions and returns the rows it built before the
				// failure; for example, if the third entry lacks "time", the first two rows are
				// still shown.
				if (list == null || list.isEmpty()) {
					layout.showNoData();
				} else {
					layout.showContent();
					// The old rows are replaced only when the new result has rows; an empty result
					// switches to the no-data view but leaves oddsList as it was.
					oddsList.clear();
					oddsList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(json));
			if (requestUrl.contains(oddsUrl)) {
				layout.showDataError();
			}
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode failureCode) {
		AppUtils.showRequestError(failureCode);
		// A connection failure shows the network-error view; every other failure code shows the
		// data-error view. Both views retry through requestOdds.
		switch (failureCode) {
		case NETWORK_CONNECT_FAILURE:
			layout.showNetworkError();
			break;
		default:
			layout.showDataError();
			break;
		}
	}

	@Override
	public void onItemAction(int type, int position) {
		// Only action type 0, a row tap, is handled; other types are ignored.
		switch (type) {
		case 0:
			Intent intent = new Intent();
			intent.putExtra("footballMatch", match);
			// Company gets the id and name of the tapped row; position indexes oddsList.
			intent.putExtra("company", new Company(oddsList.get(position).getCompanyId(), oddsList.get(position).getCompanyName()));
			intent.setClass(rootView.getContext(), FootballMatch_OddsDetails_YPActivity.class);
			rootView.getContext().startActivity(intent);
			break;
		}
	}

	/**
	 * 解析 亚赔
	 */
	private ArrayList<FootballMatch_AsianOdds> parseOdds(String json) {
		// This local list shadows the field, so parsing never touches what the adapter is showing
		// until onSuccess copies the result across.
		ArrayList<FootballMatch_AsianOdds> oddsList = null;
		try {
			oddsList = new ArrayList<FootballMatch_AsianOdds>();
			JSONObject jobj = new JSONObject(json);
			JSONArray list = jobj.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject company = list.getJSONObject(i);
				FootballMatch_AsianOdds odds = new FootballMatch_AsianOdds();
				odds.setCompanyId(company.getInt("company_id"));
				odds.setCompanyName(company.getString("company_name"));
				// Fields with the "end_" prefix fill the live values and the unprefixed ones fill
				// the initial values. In both groups "fp" maps to away, "zp" to home and "pk" to
				// the line.
				odds.setLiveAway(company.getString("end_fp"));
				odds.setLiveLine(company.getString("end_pk"));
				odds.setLiveHome(company.getString("end_zp"));
				odds.setInitialAway(company.getString("fp"));
				odds.setInitialHome(company.getString("zp"));
				odds.setInitialLine(company.getString("pk"));
				odds.setTime(company.getInt("time"));
				oddsList.add(odds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oddsList;
	}
}
