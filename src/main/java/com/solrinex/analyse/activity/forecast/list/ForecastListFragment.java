/*
 * Lists forecast matches for one play type and one date period, and lets the user open a match's
 * details or toggle whether they follow it. The host stores a filter with setFilter, and onResume
 * loads the list; updateFilter reloads only when the filter actually changes. onSuccess routes by
 * URL: a list response is parsed by parseMatches and replaces matches, while follow and unfollow
 * responses update currentMatch. currentMatch carries the tapped match from requestCareChange to
 * the response that confirms the change.
 */
package com.solrinex.analyse.activity.forecast.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.forecast.ForecastMatchAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.Forecast_Match;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForecastListFragment extends Fragment implements OnItemActionListener, HttpSender.ResultCallback {
	private int playType;
	private String datePeriod;
	private ListView listView;
	private EasyLayerFrameLayout easyLayout;
	private ForecastMatchAdapter adapter;
	private ArrayList<Forecast_Match> matches;
	private HttpSender httpRequest;
	private String forecastListUrl = "/Forecast/ForecastAllList.html";
	private String careMatchUrl = "/User/careMatch.html";
	private String unfollowMatchUrl = "/User/unfollowMatch.html";
	private View rootView;
	private LoadingDialog loadingDialog;
	/**
	 * The match whose follow request is in flight. It is read in onSuccess to apply the new isCare
	 * value, and it is overwritten by each new request.
	 */
	private Forecast_Match currentMatch;
	
	public ForecastListFragment(){
		matches = new ArrayList<Forecast_Match>();
		httpRequest = new HttpSender(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_forecastlist_alltype, null);
		initViews();
		// The adapter receives the play type current at view creation; setViewMode updates it on
		// each successful list load.
		adapter = new ForecastMatchAdapter(rootView.getContext(), matches, playType, this);
		listView.setAdapter(adapter);
		return rootView;
	}
	
	private void initViews(){
		listView = rootView.findViewById(R.id.lv_allType);
		easyLayout = rootView.findViewById(R.id.easyLayout_allType);
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMatches();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMatches();
			}
		});
		easyLayout.setNoDataHint(0, "本期暂无相关内容");
	}

	private void loadMatches(){
		easyLayout.showLoading();	
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
		params.put("token", AppApplication.consumer.getToken());	
		params.put("ploy_play_type", playType);
		if(playType == 1){
			// For play type 1 only the text before the first space is sent, so "A B" becomes "A".
			params.put("date_period", datePeriod.split(" ")[0]);
		}else{
			params.put("date_period", datePeriod);
		}
		httpRequest.sendPost(forecastListUrl, params);
	}

	@Override
	public void onSuccess(String tag, String url, String responseInfo) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		int resultCode = ResponseHandler.handleResultCode(rootView.getContext(), responseInfo);
		// A non-1 result code shows the data-error layer for any request, including follow and
		// unfollow requests.
		if(resultCode != 1){
			ToastUtils.showToast(ResponseHandler.getErrorMessage(responseInfo));
			easyLayout.showDataError();
		}else{
			if(url.contains(forecastListUrl)){
				ArrayList<Forecast_Match> tmp = parseMatches(responseInfo);
				if(tmp == null || tmp.isEmpty()){
					easyLayout.showNoData();
				}else{
					easyLayout.showContent();
					adapter.setViewMode(playType);
					// Each successful load replaces the whole list instead of appending to it.
					matches.clear();
					matches.addAll(tmp);
					adapter.notifyDataSetChanged();
				}
			}else if(url.contains(careMatchUrl)){
				ToastUtils.showToast("关注成功");
				// isCare holds the follow state: 1 means followed, 2 means not followed.
				// onItemAction reads it the same way.
				currentMatch.setIsCare(1);
				adapter.notifyDataSetChanged();
			}else if(url.contains(unfollowMatchUrl)){
				ToastUtils.showToast("取消关注成功");
				currentMatch.setIsCare(2);
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode code) {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		AppUtils.showRequestError(code);
		switch(code){
		case NETWORK_CONNECT_FAILURE:
			easyLayout.showNetworkError();
			break;
		default:
			easyLayout.showDataError();
			break;
		}
	}
	
	private ArrayList<Forecast_Match> parseMatches(String responseInfo){
		ArrayList<Forecast_Match> matches = null;
		try {
			matches = new ArrayList<Forecast_Match>();
			JSONObject json = new JSONObject(responseInfo);
			JSONObject extraObj = json.getJSONObject("extra");
			// Server time from extra.time is compared with each match's ball_date_time, which is
			// stored in ballDateTime.
			int now = extraObj.getInt("time");
			JSONArray array = json.getJSONArray("list");
			for(int i = 0; i < array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				Forecast_Match match = new Forecast_Match();
				match.setBallWeek(object.getString("ball_week"));
				match.setBallSn(object.getString("ball_sn"));
				match.setBallDateTime(object.getInt("ball_date_time"));
				match.setBallLeague(object.getString("ball_league"));
				match.setBallStatus(object.getInt("ball_status"));
				match.setBallId(object.getInt("ball_id"));
				match.setBallHost(object.getString("ball_host"));
				match.setBallVisitor(object.getString("ball_visitor"));
				match.setProbabilityRate(object.getInt("probability_rate"));
				match.setPeriod(object.getInt("period"));
				match.setIsCare(object.getInt("is_care"));
				// ball_result_spf may be absent, and ballResultSpf then keeps its default.
				try {
					match.setBallResultSpf(object.getInt("ball_result_spf"));
				} catch (Exception e) {
				}
				match.setBallHostImg(object.getString("ball_host_img"));
				match.setBallVisitorImg(object.getString("ball_visitor_img"));
				match.setBallResultHostUp(object.getInt("ball_result_host_up"));
				match.setBallResultHostDown(object.getInt("ball_result_host_down"));
				match.setBallResultVisitorUp(object.getInt("ball_result_visitor_up"));
				match.setBallResultVisitorDown(object.getInt("ball_result_visitor_down"));
				match.setForecasted(object.getString("forecasted"));
				// period_num is read only for play types other than 1, so for type 1 periodNum
				// keeps its default.
				if(playType != 1){
					match.setPeriodNum(object.getString("period_num"));
				}
				// Status 1 (kept in ballStatus) becomes 2 once server time reaches
				// ball_date_time.
				if(match.getBallStatus() == 1 && now >= match.getBallDateTime()){
					match.setBallStatus(2);
				}
				// A playing match gets its minute count with an apostrophe appended as
				// playingTime. The half is set only for a positive count: 30 gives 上半场, 60 gives
				// 下半场, and 0 leaves it unset.
				if(match.getBallStatus() == 2){
					int mins = FormatUtils.getClampedMinutes(now, match.getBallDateTime());
					match.setPlayingTime(FormatUtils.getClampedMinutes(now, match.getBallDateTime()) + "'");
					if(mins > 0){
						if(mins <= 45){
							match.setHalf("上半场");
						}else{
							match.setHalf("下半场");
						}		
					}
				}
				// A missing or malformed spf object leaves odds unset but still keeps the match in
				// the list.
				try {
					JSONObject spfKey = object.getJSONObject("spf");
					Forecast_Match.MatchOdds odds = match.new MatchOdds();
					odds.setLoseOdds(spfKey.getDouble("fu"));
					odds.setDrawOdds(spfKey.getDouble("ping"));
					odds.setWinOdds(spfKey.getDouble("sheng"));
					// forecasted is checked for digits: "1" selects win, "2" selects lose and "3"
					// selects draw. For example, "13" marks both win and draw.
					if(match.getForecasted() != null){
						if(match.getForecasted().contains("1")){
							odds.setWinSelected(true);
						}
						if(match.getForecasted().contains("2")){
							odds.setLoseSelected(true);
						}
						if(match.getForecasted().contains("3")){
							odds.setDrawSelected(true);
						}
					}
					match.setOdds(odds);
				} catch (Exception e) {
					e.printStackTrace();
				}
				matches.add(match);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matches;
	}

	@Override
	public void onItemAction(int action, int position) {
		switch(action){
		// Action 0 opens the match details, using ball_id as the match number; action 1 toggles
		// follow, but only for a logged-in user (userId > 0), and otherwise offers the login
		// dialog.
		case 0:
			Intent intent = new Intent();
			intent.setClass(rootView.getContext(), Football_MatchDetailsActivity.class);
			FootballMatch footballMatch = new FootballMatch();
			footballMatch.setMatchNo(matches.get(position).getBallId());
			intent.putExtra("footballMatch", footballMatch);
			rootView.getContext().startActivity(intent);
			break;
		case 1:
			if(AppApplication.consumer.getUserId() > 0){
				if(matches.get(position).getIsCare() == 1){
					// isCare 1 means followed, so it asks to unfollow (mode 2); any other value
					// asks to follow (mode 1).
					requestCareChange(2, matches.get(position));
				}else{
					requestCareChange(1, matches.get(position));
				}
			}else{
				AppUtils.showLoginDialog(rootView.getContext(), "你还没有登录呢，是否前往登录？", 20);
			}
			break;		
		}
	}
	
	/**
	 * Mode 1 posts to the follow URL and mode 2 to the unfollow URL, always with ball_type 1. A
	 * null match does nothing.
	 */
	private void requestCareChange(int mode, Forecast_Match match){
		if(match != null){
			currentMatch = match;
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(rootView.getContext(), false);
			}
			loadingDialog.setMessage("请稍后...");
			loadingDialog.show();
			ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
			params.put("token", AppApplication.consumer.getToken());	
			params.put("ball_id", match.getBallId());
			params.put("ball_type", 1);
			if(mode == 1){
				httpRequest.sendPost(careMatchUrl, params);
			}else if(mode == 2){
				httpRequest.sendPost(unfollowMatchUrl, params);
			}
		}
	}

	/**
	 * Only stores the filter without loading, and the load happens in onResume once datePeriod is
	 * non-empty.
	 */
	public void setFilter(int ployPlayType, String datePeriod) {
		this.playType = ployPlayType;
		this.datePeriod = datePeriod;
	}

	/**
	 * Reloads only when the play type or the period differs from the stored one. The datePeriod
	 * argument is dereferenced, so it must not be null.
	 */
	public void updateFilter(int ployPlayType, String datePeriod) {
		if(this.playType != ployPlayType
				|| !datePeriod.equals(this.datePeriod)){
			this.playType = ployPlayType;
			this.datePeriod = datePeriod;
			loadMatches();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume while a period is set, so the list and follow states refresh on
		// returning to the screen.
		if(!TextUtils.isEmpty(datePeriod)){
			loadMatches();
		}
	}

	
}
