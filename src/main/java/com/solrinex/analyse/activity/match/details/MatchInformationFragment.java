/*
 * Fetches the pre-match intelligence for one match and shows it in three HTML-formatted sections:
 * favourable and unfavourable notes side by side for home and away, and neutral notes for both
 * teams merged into one text. requestData is the single entry point, called from onCreateView and
 * from both error-layer retry listeners. onSuccess parses the reply into a MatchGroup, chooses
 * between the no-data layer and the content, and hands the result to fillViews. fillViews picks
 * each team's entries by title string and builds their text with buildItemHtml or
 * buildCombinedHtml, hiding any section where neither team has an entry. The first request reads
 * ballType and ballId, so setBallParams has to run before the view is created.
 */
package com.solrinex.analyse.activity.match.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.MatchGroup;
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
 * 赛事情报页面导航标签下的赛事情报页面
 * 
 */
public class MatchInformationFragment extends Fragment implements View.OnClickListener, HttpSender.ResultCallback {
	private View rootView;
	
	private EasyLayerFrameLayout easyLayout;
	private HttpSender requester;
	private String intellUrl = "/ScoreBroadcast/intell.html";
	
	private int ballType;
	private int ballId;
	private MatchGroup information;
	
	/**
	 * Seven &nbsp; entities that Html.fromHtml renders as non-breaking spaces, placed before every
	 * tag as a first-line indent.
	 */
	private String indent = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	
	public MatchInformationFragment() {
		requester = new HttpSender(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_footballmatchdetails_information, null);
		initViews();
		requestData();
		return rootView;
	}
	
	public void setBallParams(int ballType, int ballId) {
		this.ballType = ballType;
		this.ballId = ballId;
	}
	
	/** 初始化布局 */
	private void initViews() {
		easyLayout = rootView.findViewById(R.id.easyLayout_information);
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		// A custom view, so that showNoData in onSuccess displays the 暂无相关情报 text.
		easyLayout.setNoDataShowView(createNoDataView());	//无数据显示View
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	/** 创建默认无数据显示View */
	private View createNoDataView() {
		View noDataView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_recommend_page_nodate,null);
		TextView textView = noDataView.findViewById(R.id.tv_noDate_text);
		textView.setTextColor(rootView.getContext().getResources().getColor(R.color.black_999fc4));
		textView.setText("暂无相关情报");
		return noDataView;
	}
	
	/** 请求数据 */
	private void requestData() {
		// Always shows the loading layer first, so neither retry listener has to do it.
		easyLayout.showLoading();
		ArrayMap<String, Object> requestMap = new ArrayMap<String, Object>(4);
		requestMap.put("token", AppApplication.consumer.getToken());
		requestMap.put("ball_type", ballType);
		requestMap.put("ball_id", ballId);
		requester.sendPost(intellUrl, requestMap);
	}
	
	@Override
	public void onSuccess(String requestTag, String url, String resultContent) {
		// Only result code 1 is treated as success; any other code shows the server's message as a
		// toast and switches to the data-error layer, whose retry calls requestData.
		int resultCode = ResponseHandler.handleResultCode(rootView.getContext(), resultContent);
		switch (resultCode) {
		case 1:
			if (url.contains(intellUrl)) {
				information = parseInformation(resultContent);
				// Counts as empty only when both team lists are missing or empty and all three
				// rates are 0; any tag group or any non-zero rate leads to the content view.
				if (information == null || ((information.getHomeItems()==null || information.getHomeItems().isEmpty()) 
						&& (information.getAwayItems()==null || information.getAwayItems().isEmpty()) 
						&& information.getWinRate()==0 
						&& information.getDrawRate()==0 
						&& information.getLoseRate()==0)) {
					easyLayout.showNoData();
					return;
				}
				easyLayout.showContent();
				fillViews(information);
			}
			break;
		default:
			ToastUtils.showToast(ResponseHandler.getErrorMessage(resultContent));
			easyLayout.showDataError();
			break;
		}
	}
	
	@Override
	public void onFailure(String requestTag, String url, RequestFailureCode failureCode) {
		AppUtils.showRequestError(failureCode);
		// A connection failure gets the network-error layer and every other failure code gets the
		// data-error layer; both retry through requestData.
		switch (failureCode) {
		case NETWORK_CONNECT_FAILURE:
			easyLayout.showNetworkError();
			break;
		default:
			easyLayout.showDataError();
			break;
		}
	}
	
	/** 初始化页面 */
	private void fillViews(MatchGroup information) {
		if (information == null) {
			return;
		}
		MatchGroup.GroupEntry homeAvaile = null;
		MatchGroup.GroupEntry awayAvaile = null;
		MatchGroup.GroupEntry homeHarmful = null;
		MatchGroup.GroupEntry awayHarmful = null;
		MatchGroup.GroupEntry homeNeutral = null;
		MatchGroup.GroupEntry awayNeutral = null;
		// Entries are matched by exact title and entries with other titles are ignored; if a title
		// appears twice, the later entry wins because each match overwrites the variable.
		if (information.getHomeItems() != null && !information.getHomeItems().isEmpty()) {
			for (MatchGroup.GroupEntry homeItem : information.getHomeItems()) {
				if ("有利情报".equals(homeItem.getTitle())) {
					homeAvaile = homeItem;
				} else if ("不利情报".equals(homeItem.getTitle())) {
					homeHarmful = homeItem;
				} else if ("中立情报".equals(homeItem.getTitle())) {
					homeNeutral = homeItem;
				}
			}
		}
		if (information.getAwayItems() != null && !information.getAwayItems().isEmpty()) {
			for (MatchGroup.GroupEntry awayItem : information.getAwayItems()) {
				if ("有利情报".equals(awayItem.getTitle())) {
					awayAvaile = awayItem;
				} else if ("不利情报".equals(awayItem.getTitle())) {
					awayHarmful = awayItem;
				} else if ("中立情报".equals(awayItem.getTitle())) {
					awayNeutral = awayItem;
				}
			}
		}
		// A section is shown when at least one team has an entry, and the other side then gets the
		// placeholder text from buildItemHtml instead of staying blank.
		if (homeAvaile != null || awayAvaile != null) {
			((TextView) rootView.findViewById(R.id.tv_host_avail)).setText(Html.fromHtml(AppUtils.toHalfWidth(buildItemHtml(homeAvaile))));
			((TextView) rootView.findViewById(R.id.tv_host_avail_hostName)).setText(information.getHost());
			((TextView) rootView.findViewById(R.id.tv_visitor_avail)).setText(Html.fromHtml(AppUtils.toHalfWidth(buildItemHtml(awayAvaile))));
			((TextView) rootView.findViewById(R.id.tv_visitor_avail_hostName)).setText(information.getVisitor());
		} else {
			// Neither team has favourable notes, so the whole block is removed from the layout.
			rootView.findViewById(R.id.layout_avail).setVisibility(View.GONE);
		}
		if (homeHarmful != null || awayHarmful != null) {
			((TextView) rootView.findViewById(R.id.tv_host_harmful)).setText(Html.fromHtml(AppUtils.toHalfWidth(buildItemHtml(homeHarmful))));
			((TextView) rootView.findViewById(R.id.tv_host_harmful_hostName)).setText(information.getHost());
			((TextView) rootView.findViewById(R.id.tv_visitor_harmful)).setText(Html.fromHtml(AppUtils.toHalfWidth(buildItemHtml(awayHarmful))));
			((TextView) rootView.findViewById(R.id.tv_visitor_harmful_hostName)).setText(information.getVisitor());
		} else {
			rootView.findViewById(R.id.layout_harmful).setVisibility(View.GONE);
		}
		// Neutral notes of both teams go into one text view rather than two columns, using the
		// combined builder.
		if (homeNeutral != null || awayNeutral != null) {
			((TextView) rootView.findViewById(R.id.tv_neutral)).setText(Html.fromHtml(buildCombinedHtml(homeNeutral, awayNeutral)));
		} else {
			rootView.findViewById(R.id.layout_neutral).setVisibility(View.GONE);
		}
	}
	
	/** 从json中解析赛事情报 */
	private MatchGroup parseInformation(String json) {
		// matchGroup is created before any JSON is read, so the method returns a non-null object
		// holding whatever was parsed before a failure.
		MatchGroup matchGroup = null;
		try {
			MatchGroup.GroupEntry groupEntry = null;
			matchGroup = new MatchGroup();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject extra = jsonObject.getJSONObject("extra");
			JSONObject ball_info = extra.getJSONObject("ball_info");
			matchGroup.setHost(ball_info.getString("ball_host"));
			matchGroup.setLeague(ball_info.getString("ball_league"));
			matchGroup.setVisitor(ball_info.getString("ball_visitor"));
			JSONObject intell = extra.getJSONObject("intell");

			// 设置主队情报
			try {
				JSONArray host = intell.getJSONArray("ball_host");
				ArrayList<MatchGroup.GroupEntry> groupEntries = new ArrayList<MatchGroup.GroupEntry>();
				for (int i = 0; i < host.length(); i++) {
					JSONObject info = host.getJSONObject(i);
					// Inner-class instance bound to this MatchGroup: one per titled group, with
					// that group's data strings as its tags.
					groupEntry = matchGroup.new GroupEntry();
					ArrayList<String> tags = new ArrayList<String>();
					groupEntry.setTitle(info.getString("title"));
					JSONArray data = info.getJSONArray("data");
					for (int j = 0; j < data.length(); j++) {
						tags.add(data.getString(j));
					}
					groupEntry.setTags(tags);
					groupEntries.add(groupEntry);
				}
				matchGroup.setHomeItems(groupEntries);
			} catch (Exception e){
				e.printStackTrace();
			}
			// 设置客队情报
			try {
				JSONArray visitor = intell.getJSONArray("ball_visitor");
				ArrayList<MatchGroup.GroupEntry> groupEntries = new ArrayList<MatchGroup.GroupEntry>();
				for (int i = 0; i < visitor.length(); i++) {
					JSONObject info = visitor.getJSONObject(i);
					groupEntry = matchGroup.new GroupEntry();
					ArrayList<String> tags = new ArrayList<String>();
					groupEntry.setTitle(info.getString("title"));
					JSONArray data = info.getJSONArray("data");
					for (int j = 0; j < data.length(); j++) {
						tags.add(data.getString(j));
					}
					groupEntry.setTags(tags);
					groupEntries.add(groupEntry);
				}
				matchGroup.setAwayItems(groupEntries);
			} catch (Exception e){
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matchGroup;
	}
	
	/** 从组条目中获取TextView内容 */
	private String buildItemHtml(MatchGroup.GroupEntry groupEntry) {
		String itemHtml;
		// A null entry, null tags or an empty tag list all fall back to the indented placeholder.
		if (groupEntry == null || groupEntry.getTags() == null || groupEntry.getTags().isEmpty()) {
			itemHtml = indent + "暂无相关情报!";
		} else {
			StringBuffer buffer = new StringBuffer();
			// Tags are separated by two <br/> with none after the last one, e.g. tags [A, B] give
			// indent+A<br/><br/>indent+B.
			for (int j = 0; j < groupEntry.getTags().size(); j ++) {	//设置文本
				buffer.append(indent);
				buffer.append(groupEntry.getTags().get(j));
				if (j < groupEntry.getTags().size() - 1) {
					buffer.append("<br/>");
					buffer.append("<br/>");
				}
			}
			itemHtml = buffer.toString();
		}
		return itemHtml;
	}
	/** 从两个组条目中获取TextView内容 */
	private String buildCombinedHtml(MatchGroup.GroupEntry homeEntry, MatchGroup.GroupEntry awayEntry) {
		String itemHtml;
		// The placeholder is used only when neither side has tags; one side with tags is enough to
		// build text.
		if ((homeEntry == null || homeEntry.getTags().isEmpty()) && (awayEntry == null || awayEntry.getTags().isEmpty())) {
			itemHtml = indent + "暂无相关情报!";
		} else {
			StringBuffer buffer = new StringBuffer();
			if (homeEntry != null) {
				for (int j = 0; j < homeEntry.getTags().size(); j++) {	//设置文本
					buffer.append(indent);
					buffer.append(homeEntry.getTags().get(j));
					if (j < homeEntry.getTags().size() - 1) {
						buffer.append("<br/>");
						buffer.append("<br/>");
					}
				}
			}
			if (awayEntry != null) {
				// The separator depends on the buffer's content, not on homeEntry: a home entry
				// with no tags leaves the buffer empty, so the away text starts without leading
				// breaks.
				if (buffer.length() > 0) {	//主队与客队的情报之间换行
					buffer.append("<br/><br/>");
				}
				for (int j = 0; j < awayEntry.getTags().size(); j ++) {	//设置文本
					buffer.append(indent);
					buffer.append(awayEntry.getTags().get(j));
					if (j < awayEntry.getTags().size() - 1) {
						buffer.append("<br/>");
						buffer.append("<br/>");
					}
				}
			}
			itemHtml = buffer.toString();
		}
		return itemHtml;
	}

}
