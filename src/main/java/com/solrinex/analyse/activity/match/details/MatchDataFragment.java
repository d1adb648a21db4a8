/*
 * Loads and displays pre-match analysis data for one football match. onCreateView inflates the
 * layout, wires retry handlers on the EasyLayerFrameLayout, and posts the match id and user token
 * to the recent-data endpoint. The HttpSender reports back through onSuccess or onFailure, which
 * switch the layout between loading, content, no-data, data-error and network-error states. On
 * success, parseAnalyse turns the JSON "extra" object into a FootballMatchDataAnalyse stored in
 * the analyse field, and bindData fills the ranking, head-to-head, recent-form and statistics
 * views from it, hiding each section whose data is absent. setBallId must be called before the
 * view is created, because requestData reads ballId at that point.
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
import com.solrinex.analyse.adapter2.MatchHistoryAdapter;
import com.solrinex.analyse.adapter2.RankingAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatchDataAnalyse;
import com.solrinex.analyse.bean.FootballMatchDataAnalyse.Prediction;
import com.solrinex.analyse.bean.FootballMatchDataAnalyse.TeamInfo;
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

/** 数据详情的Fragment */
public class MatchDataFragment extends Fragment implements HttpSender.ResultCallback {

	/**
	 * Root view inflated in onCreateView; every later view lookup, and the context used for
	 * adapters and result handling, goes through it, so none of the request or binding code can
	 * run before onCreateView.
	 */
	private View contentView;
	/**
	 * Stateful container that shows loading, content, empty and error overlays; its two error
	 * views resend the request.
	 */
	private EasyLayerFrameLayout dataLayout;
	/**
	 * Match id sent as ball_id; it stays 0 unless setBallId runs before the request is made.
	 */
	private int ballId;
	/**
	 * Result of the latest successful parse; bindData reads only this field, so it must be
	 * assigned before bindData runs.
	 */
	private FootballMatchDataAnalyse analyse;
	
	/**
	 * Created in the constructor with this fragment as its callback, so responses arrive in
	 * onSuccess or onFailure.
	 */
	private HttpSender requester;
	/**
	 * Relative path of the analysis endpoint; onSuccess also uses it to recognise responses to
	 * this request, by a substring match on the URL.
	 */
	private String recentUrl = "/ScoreBroadcast/footRecent.html";
	
	/**
	 * Creating the sender here, before any view exists, lets requestData use it as soon as
	 * onCreateView runs.
	 */
	public MatchDataFragment() {
		requester = new HttpSender(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied to the
		// root.
		contentView = inflater.inflate(R.layout.fragment_footballmatchdetails_analyse_data, null);
		// initViews must come before requestData, because requestData calls showLoading on
		// dataLayout, which initViews assigns.
		initViews();
		// A new request is sent each time the view is created.
		requestData();
		return contentView;
	}

	/**
	 * 传入比赛ID
	 * 
	 * @param ballId
	 */
	public void setBallId(int ballId) {
		// Affects only requests sent afterwards; a value set after onCreateView is used only by a
		// later retry.
		this.ballId = ballId;
	}

	private void initViews() {
		dataLayout = contentView.findViewById(R.id.easyLayout_data);
		// Both the network-error and the data-error views resend the same request with the current
		// ballId.
		dataLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		dataLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}
	
	private void requestData() {
		// Loading is shown before sending, so a retry returns the layout to the same state as the
		// first load.
		dataLayout.showLoading();
		
		// Capacity 2 matches the two parameters added below; the token comes from the
		// application-wide consumer object.
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
		params.put("token", AppApplication.consumer.getToken());
		params.put("ball_id", ballId);
		requester.sendPost(recentUrl, params);
	}

	@Override
	public void onSuccess(String tag, String url, String result) {
		// Only a result code of 1 from ResponseHandler counts as success; any other code shows the
		// server's error message and the data-error view.
		if (ResponseHandler.handleResultCode(contentView.getContext(), result) == 1) {
			// Responses for other URLs are ignored here, leaving the layout in whatever state it
			// was in.
			if (url.contains(recentUrl)) {
				analyse = parseAnalyse(result);
				// Content is shown if at least one section parsed: any of the four lists
				// non-empty, or the statistics object present. Example: empty history and form
				// arrays with a present statist object still show content, with only the
				// statistics section visible.
				if (analyse != null
						&& ((analyse.getHomeRecent() != null && !analyse.getHomeRecent()
								.isEmpty())
								|| (analyse.getHeadToHead() != null && !analyse
										.getHeadToHead().isEmpty())
								|| (analyse.getHomeForm() != null && !analyse
										.getHomeForm().isEmpty())
								|| (analyse.getAwayForm() != null && !analyse
										.getAwayForm().isEmpty()) || analyse
								.getAnalysisDetail() != null)) {
					// showContent runs before bindData; bindData then hides the individual
					// sections that have nothing to display.
					dataLayout.showContent();
					bindData();
				} else {
					dataLayout.showNoData();
				}
			}
		} else {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
			dataLayout.showDataError();
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode code) {
		AppUtils.showRequestError(code);
		// The failure is reported to the user first, then the overlay is chosen: only
		// NETWORK_CONNECT_FAILURE gets the network-error view, and every other code falls through
		// to the data-error view.
		switch (code) {
		case NETWORK_CONNECT_FAILURE:
			dataLayout.showNetworkError();
			break;
		default:
			dataLayout.showDataError();
			break;
		}
	}

	/**
	 * Builds the analysis bean section by section. Match-info parsing sits only inside the outer
	 * try, so if any ball_info field is missing, the outer catch skips every later section. The
	 * returned bean then has no lists and no detail, which onSuccess treats as no data. Each later
	 * section has its own try, so a missing or malformed rank, history, host_recent,
	 * visitor_recent or statist entry leaves only that section null while the others still parse.
	 */
	private FootballMatchDataAnalyse parseAnalyse(String result) {
		FootballMatchDataAnalyse analyse = null;
		try {
			analyse = new FootballMatchDataAnalyse();
			JSONObject rootJsonObject = new JSONObject(result);
			// Every section reads from the extra object; if it is absent, the outer catch returns
			// an empty bean.
			JSONObject extraJsonObject = rootJsonObject.getJSONObject("extra");

			// 解析比赛基本信息
			JSONObject ballInfoJsonObject = extraJsonObject
					.getJSONObject("ball_info");
			analyse.setTitle(ballInfoJsonObject.getString("ball_league"));
			analyse.setHomeName(ballInfoJsonObject.getString("ball_host"));
			analyse.setAwayName(ballInfoJsonObject.getString("ball_visitor"));
			// history_score, host_score and visitor_score each hold the keys s, p and f, stored as
			// wins, draws and losses; bindData sums them for the match counts.
			JSONObject object = ballInfoJsonObject.getJSONObject("history_score");
			// Standing, TeamInfo, Prediction and AnalyseDetail are inner classes, so each instance
			// is created through the analyse object.
			FootballMatchDataAnalyse.Standing standing = analyse.new Standing();
			standing.setWins(object.getInt("s"));
			standing.setDraws(object.getInt("p"));
			standing.setLosses(object.getInt("f"));
			analyse.setHistoryStanding(standing);
			object = ballInfoJsonObject.getJSONObject("host_score");
			standing = analyse.new Standing();
			standing.setWins(object.getInt("s"));
			standing.setDraws(object.getInt("p"));
			standing.setLosses(object.getInt("f"));
			analyse.setHostStanding(standing);
			object = ballInfoJsonObject.getJSONObject("visitor_score");
			standing = analyse.new Standing();
			standing.setWins(object.getInt("s"));
			standing.setDraws(object.getInt("p"));
			standing.setLosses(object.getInt("f"));
			analyse.setVisitorStanding(standing);

			// 解析积分排名
			try {
				// The rank object yields exactly two rows, home first and away second, with team
				// names taken from the ball_info fields parsed above.
				ArrayList<TeamInfo> teamInfos = new ArrayList<FootballMatchDataAnalyse.TeamInfo>();
				JSONObject homeRecentJsonObject = extraJsonObject
						.getJSONObject("rank");
				FootballMatchDataAnalyse.TeamInfo teamInfo = analyse.new TeamInfo();
				teamInfo.setTeamName(analyse.getHomeName());
				teamInfo.setTeamRank(homeRecentJsonObject.getString("host_score"));
				teamInfo.setTeamForm(homeRecentJsonObject.getString("host_league_ranking"));
				teamInfo.setTeamNote(homeRecentJsonObject.getString("host_spf"));
				teamInfos.add(teamInfo);
				teamInfo = analyse.new TeamInfo();
				teamInfo.setTeamName(analyse.getAwayName());
				teamInfo.setTeamRank(homeRecentJsonObject.getString("guest_score"));
				teamInfo.setTeamForm(homeRecentJsonObject.getString("guest_league_ranking"));
				teamInfo.setTeamNote(homeRecentJsonObject.getString("guest_spf"));
				teamInfos.add(teamInfo);
				// Assigned only after both rows succeed; a missing guest key discards the home row
				// as well.
				analyse.setHomeRecent(teamInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 完成积分排名

			// 解析历史交锋
			try {
				// An element missing any key throws, the catch skips the assignment, and
				// headToHead stays null rather than holding the rows parsed so far.
				ArrayList<Prediction> predictions = new ArrayList<FootballMatchDataAnalyse.Prediction>();
				JSONArray historyJsonArray = extraJsonObject
						.getJSONArray("history");
				for (int i = 0; i < historyJsonArray.length(); i++) {
					Prediction prediction = analyse.new Prediction();
					JSONObject pObject = historyJsonArray
							.getJSONObject(i);
					prediction.setWinCount(pObject.getInt("host_score"));
					prediction.setDrawCount(pObject.getInt("guest_score"));
					prediction.setPredictText(pObject.getString("this_host"));
					prediction.setResultText(pObject.getString("this_guest"));
					prediction.setSummaryText(pObject.getString("league"));
					prediction.setHitCount(pObject.getInt("date"));
					prediction.setMissCount(pObject.getInt("host_type"));
					prediction.setSequence(pObject.getInt("ball_result"));
					predictions.add(prediction);
				}
				// An empty history array still assigns an empty list, which onSuccess and bindData
				// treat the same as null.
				analyse.setHeadToHead(predictions);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 完成历史交锋

			// 解析主队近期战绩
			try {
				// Same element mapping as the history section, applied to host_recent and stored
				// as homeForm.
				ArrayList<Prediction> predictions = new ArrayList<FootballMatchDataAnalyse.Prediction>();
				JSONArray hostRecentJsonArray = extraJsonObject
						.getJSONArray("host_recent");
				for (int i = 0; i < hostRecentJsonArray.length(); i++) {
					Prediction prediction = analyse.new Prediction();
					JSONObject pObject = hostRecentJsonArray
							.getJSONObject(i);
					prediction.setWinCount(pObject.getInt("host_score"));
					prediction.setDrawCount(pObject.getInt("guest_score"));
					prediction.setPredictText(pObject.getString("this_host"));
					prediction.setResultText(pObject.getString("this_guest"));
					prediction.setSummaryText(pObject.getString("league"));
					prediction.setHitCount(pObject.getInt("date"));
					prediction.setMissCount(pObject.getInt("host_type"));
					prediction.setSequence(pObject.getInt("ball_result"));
					predictions.add(prediction);
				}
				analyse.setHomeForm(predictions);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 完成主队近期战绩

			// 解析客队近期战绩
			try {
				// Same mapping again, applied to visitor_recent and stored as awayForm.
				ArrayList<Prediction> predictions = new ArrayList<FootballMatchDataAnalyse.Prediction>();
				JSONArray visitorRecentJsonArray = extraJsonObject
						.getJSONArray("visitor_recent");
				for (int i = 0; i < visitorRecentJsonArray.length(); i++) {
					Prediction prediction = analyse.new Prediction();
					JSONObject pObject = visitorRecentJsonArray
							.getJSONObject(i);
					prediction.setWinCount(pObject.getInt("host_score"));
					prediction.setDrawCount(pObject.getInt("guest_score"));
					prediction.setPredictText(pObject.getString("this_host"));
					prediction.setResultText(pObject.getString("this_guest"));
					prediction.setSummaryText(pObject.getString("league"));
					prediction.setHitCount(pObject.getInt("date"));
					prediction.setMissCount(pObject.getInt("host_type"));
					prediction.setSequence(pObject.getInt("ball_result"));
					predictions.add(prediction);
				}
				analyse.setAwayForm(predictions);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 完成客队近期战绩

			// 解析进球数和技术数据
			try {
				// The 38 statist strings are read in pairs, z_ key then k_ key, and all must be
				// present: one missing key drops the whole detail object, which later hides both
				// statistics sections.
				FootballMatchDataAnalyse.AnalyseDetail analyseDetail = analyse.new AnalyseDetail();
				JSONObject detailJsonObject = extraJsonObject
						.getJSONObject("statist");
				analyseDetail.setAnalyseItem01(detailJsonObject
						.getString("z_goal"));
				analyseDetail.setAnalyseItem02(detailJsonObject
						.getString("k_goal"));
				analyseDetail.setAnalyseItem03(detailJsonObject
						.getString("z_fumble"));
				analyseDetail.setAnalyseItem04(detailJsonObject
						.getString("k_fumble"));
				analyseDetail.setAnalyseItem05(detailJsonObject
						.getString("z_shoot"));
				analyseDetail.setAnalyseItem06(detailJsonObject
						.getString("k_shoot"));
				analyseDetail.setAnalyseItem07(detailJsonObject
						.getString("z_corner"));
				analyseDetail.setAnalyseItem08(detailJsonObject
						.getString("k_corner"));
				analyseDetail.setAnalyseItem09(detailJsonObject
						.getString("z_yellow_card"));
				analyseDetail.setAnalyseItem10(detailJsonObject
						.getString("k_yellow_card"));
				analyseDetail.setAnalyseItem11(detailJsonObject
						.getString("z_foul"));
				analyseDetail.setAnalyseItem12(detailJsonObject
						.getString("k_foul"));
				analyseDetail.setAnalyseItem13(detailJsonObject
						.getString("z_ball_rate"));
				analyseDetail.setAnalyseItem14(detailJsonObject
						.getString("k_ball_rate"));
				analyseDetail.setAnalyseItem15(detailJsonObject
						.getString("z_goal_rate_115"));
				analyseDetail.setAnalyseItem16(detailJsonObject
						.getString("k_goal_rate_115"));
				analyseDetail.setAnalyseItem17(detailJsonObject
						.getString("z_fumble_rate_115"));
				analyseDetail.setAnalyseItem18(detailJsonObject
						.getString("k_fumble_rate_115"));
				analyseDetail.setAnalyseItem19(detailJsonObject
						.getString("z_goal_rate_1630"));
				analyseDetail.setAnalyseItem20(detailJsonObject
						.getString("k_goal_rate_1630"));
				analyseDetail.setAnalyseItem21(detailJsonObject
						.getString("z_fumble_rate_1630"));
				analyseDetail.setAnalyseItem22(detailJsonObject
						.getString("k_fumble_rate_1630"));
				analyseDetail.setAnalyseItem23(detailJsonObject
						.getString("z_goal_rate_3145"));
				analyseDetail.setAnalyseItem24(detailJsonObject
						.getString("k_goal_rate_3145"));
				analyseDetail.setAnalyseItem25(detailJsonObject
						.getString("z_fumble_rate_3145"));
				analyseDetail.setAnalyseItem26(detailJsonObject
						.getString("k_fumble_rate_3145"));
				analyseDetail.setAnalyseItem27(detailJsonObject
						.getString("z_goal_rate_4660"));
				analyseDetail.setAnalyseItem28(detailJsonObject
						.getString("k_goal_rate_4660"));
				analyseDetail.setAnalyseItem29(detailJsonObject
						.getString("z_fumble_rate_4660"));
				analyseDetail.setAnalyseItem30(detailJsonObject
						.getString("k_fumble_rate_4660"));
				analyseDetail.setAnalyseItem31(detailJsonObject
						.getString("z_goal_rate_6175"));
				analyseDetail.setAnalyseItem32(detailJsonObject
						.getString("k_goal_rate_6175"));
				analyseDetail.setAnalyseItem33(detailJsonObject
						.getString("z_fumble_rate_6175"));
				analyseDetail.setAnalyseItem34(detailJsonObject
						.getString("k_fumble_rate_6175"));
				analyseDetail.setAnalyseItem35(detailJsonObject
						.getString("z_goal_rate_7690"));
				analyseDetail.setAnalyseItem36(detailJsonObject
						.getString("k_goal_rate_7690"));
				analyseDetail.setAnalyseItem37(detailJsonObject
						.getString("z_fumble_rate_7690"));
				analyseDetail.setAnalyseItem38(detailJsonObject
						.getString("k_fumble_rate_7690"));
				analyse.setAnalysisDetail(analyseDetail);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 完成进球数和技术数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned only if the bean constructor itself throws; otherwise the caller
		// receives a bean that may be empty.
		return analyse;
	}

	/**
	 * Fills each section from analyse and hides the container of any section whose data is null or
	 * empty. It must run after the view is inflated and after analyse is set, and it runs once per
	 * successful response.
	 */
	private void bindData() {
		// 绑定积分排名数据
		if (analyse.getHomeRecent() != null
				&& !analyse.getHomeRecent().isEmpty()) {
			// Ranking rows go through RankingAdapter into a ScorllViewListView; otherwise the
			// whole layout_jfph block is hidden.
			RankingAdapter rankingAdapter = new RankingAdapter(
					analyse.getHomeRecent(), contentView.getContext());
			ScorllViewListView lv_jfpm = (ScorllViewListView) contentView
					.findViewById(R.id.lv_jfpm);
			lv_jfpm.setAdapter(rankingAdapter);
		} else {
			contentView.findViewById(R.id.layout_jfph).setVisibility(View.GONE);
		}

		// 绑定历史交锋数据
		if (analyse.getHeadToHead() != null
				&& !analyse.getHeadToHead().isEmpty()) {
			// getHistoryStanding is non-null here, because history is parsed only after ball_info
			// succeeded. Example: s=3, p=1, f=2 gives count 6 and the hint 近6场, then the home name
			// and 3胜 1平 2负 in red, blue and green.
			int count = analyse.getHistoryStanding().getWins()
					+ analyse.getHistoryStanding().getDraws()
					+ analyse.getHistoryStanding().getLosses();

			String hint = "近" + count + "场, " + analyse.getHomeName()
					+ " <font color=\"#ff2929\">"
					+ analyse.getHistoryStanding().getWins()
					+ "胜</font> <font color=\"#4b69ff\">"
					+ analyse.getHistoryStanding().getDraws()
					+ "平</font> <font color=\"#32e0a5\">"
					+ analyse.getHistoryStanding().getLosses() + "负</font>";
			TextView tv = contentView.findViewById(R.id.tv_lsjfHint);
			// Html.fromHtml turns the font tags into colour spans, so the hint string must stay
			// valid markup for that parser.
			tv.setText(Html.fromHtml(hint));
			MatchHistoryAdapter historyAdapter = new MatchHistoryAdapter(
					analyse.getHeadToHead(), contentView.getContext());
			ScorllViewListView lv_lsjf = (ScorllViewListView) contentView
					.findViewById(R.id.lv_lsjf);
			lv_lsjf.setAdapter(historyAdapter);
		} else {
			contentView.findViewById(R.id.layout_lsjf).setVisibility(View.GONE);
		}

		// Records whether both recent-form lists are missing or empty; only then is the shared
		// wrapper layout_main_jqzj hidden as well as both inner blocks.
		boolean allNull = true;
		// 绑定主队近期战绩数据
		if (analyse.getHomeForm() != null && !analyse.getHomeForm().isEmpty()) {
			allNull = false;
			// Home form uses HostStanding, the "host_score" counts.
			int count = analyse.getHostStanding().getWins()
					+ analyse.getHostStanding().getDraws()
					+ analyse.getHostStanding().getLosses();
			// Unlike the head-to-head hint, the team name comes before the match count here.
			String hint = analyse.getHomeName()
					+ " 近"
					+ count
					+ "场, "
					+ "<font color=\"#ff2929\">"
					+ analyse.getHostStanding().getWins()
					+ "胜</font> <font color=\"#4b69ff\">"
					+ analyse.getHostStanding().getDraws()
					+ "平</font> <font color=\"#32e0a5\">"
					+ analyse.getHostStanding().getLosses() + "负</font>";
			TextView tv = (TextView) contentView
					.findViewById(R.id.tv_jqzjHint_a);
			tv.setText(Html.fromHtml(hint));
			MatchHistoryAdapter historyAdapter = new MatchHistoryAdapter(
					analyse.getHomeForm(), contentView.getContext());
			ScorllViewListView lv_jqzj_a = (ScorllViewListView) contentView
					.findViewById(R.id.lv_jqzj_a);
			lv_jqzj_a.setAdapter(historyAdapter);
		} else {
			contentView.findViewById(R.id.layout_host_jqzj).setVisibility(
					View.GONE);
		}

		// 绑定客队近期战绩数据
		if (analyse.getAwayForm() != null && !analyse.getAwayForm().isEmpty()) {
			allNull = false;
			// Away form uses VisitorStanding, the "visitor_score" counts.
			int count = analyse.getVisitorStanding().getWins()
					+ analyse.getVisitorStanding().getDraws()
					+ analyse.getVisitorStanding().getLosses();
			String hint = analyse.getAwayName()
					+ " 近"
					+ count
					+ "场, "
					+ "<font color=\"#ff2929\">"
					+ analyse.getVisitorStanding().getWins()
					+ "胜</font> <font color=\"#4b69ff\">"
					+ analyse.getVisitorStanding().getDraws()
					+ "平</font> <font color=\"#32e0a5\">"
					+ analyse.getVisitorStanding().getLosses() + "负</font>";
			TextView tv = (TextView) contentView
					.findViewById(R.id.tv_jqzjHint_b);
			tv.setText(Html.fromHtml(hint));
			MatchHistoryAdapter historyAdapter = new MatchHistoryAdapter(
					analyse.getAwayForm(), contentView.getContext());
			ScorllViewListView lv_jqzj_b = (ScorllViewListView) contentView
					.findViewById(R.id.lv_jqzj_b);
			lv_jqzj_b.setAdapter(historyAdapter);
		} else {
			contentView.findViewById(R.id.layout_visitor_jqzj).setVisibility(
					View.GONE);
		}

		if (allNull) {
			contentView.findViewById(R.id.layout_main_jqzj).setVisibility(
					View.GONE);
		}

		// Each TextView id has the same name as the statist key whose value it shows. The setText
		// calls follow the layout order rather than item number, so items 15, 17, 16 and 18 appear
		// out of numeric order.
		if (analyse.getAnalysisDetail() != null) {
			FootballMatchDataAnalyse.AnalyseDetail detail = analyse
					.getAnalysisDetail();
			TextView textView = (TextView) contentView
					.findViewById(R.id.z_goal);
			textView.setText(detail.getAnalyseItem01());
			textView = contentView.findViewById(R.id.k_goal);
			textView.setText(detail.getAnalyseItem02());
			textView = contentView.findViewById(R.id.z_fumble);
			textView.setText(detail.getAnalyseItem03());
			textView = contentView.findViewById(R.id.k_fumble);
			textView.setText(detail.getAnalyseItem04());
			textView = contentView.findViewById(R.id.z_shoot);
			textView.setText(detail.getAnalyseItem05());
			textView = contentView.findViewById(R.id.k_shoot);
			textView.setText(detail.getAnalyseItem06());
			textView = contentView.findViewById(R.id.z_corner);
			textView.setText(detail.getAnalyseItem07());
			textView = contentView.findViewById(R.id.k_corner);
			textView.setText(detail.getAnalyseItem08());
			textView = contentView.findViewById(R.id.z_yellow_card);
			textView.setText(detail.getAnalyseItem09());
			textView = contentView.findViewById(R.id.k_yellow_card);
			textView.setText(detail.getAnalyseItem10());
			textView = contentView.findViewById(R.id.z_foul);
			textView.setText(detail.getAnalyseItem11());
			textView = contentView.findViewById(R.id.k_foul);
			textView.setText(detail.getAnalyseItem12());
			textView = contentView.findViewById(R.id.z_ball_rate);
			textView.setText(detail.getAnalyseItem13());
			textView = contentView.findViewById(R.id.k_ball_rate);
			textView.setText(detail.getAnalyseItem14());
			textView = (TextView) contentView
					.findViewById(R.id.z_goal_rate_115);
			textView.setText(detail.getAnalyseItem15());
			textView = (TextView) contentView
					.findViewById(R.id.z_fumble_rate_115);
			textView.setText(detail.getAnalyseItem17());
			textView = (TextView) contentView
					.findViewById(R.id.k_goal_rate_115);
			textView.setText(detail.getAnalyseItem16());
			textView = (TextView) contentView
					.findViewById(R.id.k_fumble_rate_115);
			textView.setText(detail.getAnalyseItem18());
			textView = (TextView) contentView
					.findViewById(R.id.z_goal_rate_1630);
			textView.setText(detail.getAnalyseItem19());
			textView = (TextView) contentView
					.findViewById(R.id.z_fumble_rate_1630);
			textView.setText(detail.getAnalyseItem21());
			textView = (TextView) contentView
					.findViewById(R.id.k_goal_rate_1630);
			textView.setText(detail.getAnalyseItem20());
			textView = (TextView) contentView
					.findViewById(R.id.k_fumble_rate_1630);
			textView.setText(detail.getAnalyseItem22());
			textView = (TextView) contentView
					.findViewById(R.id.z_goal_rate_3145);
			textView.setText(detail.getAnalyseItem23());
			textView = (TextView) contentView
					.findViewById(R.id.z_fumble_rate_3145);
			textView.setText(detail.getAnalyseItem25());
			textView = (TextView) contentView
					.findViewById(R.id.k_goal_rate_3145);
			textView.setText(detail.getAnalyseItem24());
			textView = (TextView) contentView
					.findViewById(R.id.k_fumble_rate_3145);
			textView.setText(detail.getAnalyseItem26());
			textView = (TextView) contentView
					.findViewById(R.id.z_goal_rate_4660);
			textView.setText(detail.getAnalyseItem27());
			textView = (TextView) contentView
					.findViewById(R.id.z_fumble_rate_4660);
			textView.setText(detail.getAnalyseItem29());
			textView = (TextView) contentView
					.findViewById(R.id.k_goal_rate_4660);
			textView.setText(detail.getAnalyseItem28());
			textView = (TextView) contentView
					.findViewById(R.id.k_fumble_rate_4660);
			textView.setText(detail.getAnalyseItem30());
			textView = (TextView) contentView
					.findViewById(R.id.z_goal_rate_6175);
			textView.setText(detail.getAnalyseItem31());
			textView = (TextView) contentView
					.findViewById(R.id.z_fumble_rate_6175);
			textView.setText(detail.getAnalyseItem33());
			textView = (TextView) contentView
					.findViewById(R.id.k_goal_rate_6175);
			textView.setText(detail.getAnalyseItem32());
			textView = (TextView) contentView
					.findViewById(R.id.k_fumble_rate_6175);
			textView.setText(detail.getAnalyseItem34());
			textView = (TextView) contentView
					.findViewById(R.id.z_goal_rate_7690);
			textView.setText(detail.getAnalyseItem35());
			textView = (TextView) contentView
					.findViewById(R.id.z_fumble_rate_7690);
			textView.setText(detail.getAnalyseItem37());
			textView = (TextView) contentView
					.findViewById(R.id.k_goal_rate_7690);
			textView.setText(detail.getAnalyseItem36());
			textView = (TextView) contentView
					.findViewById(R.id.k_fumble_rate_7690);
			textView.setText(detail.getAnalyseItem38());
		} else {
			// Without a detail object, both include_jtsj and include_jsqgl are hidden, since this
			// object is the only data either is filled from.
			contentView.findViewById(R.id.include_jtsj).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.include_jsqgl).setVisibility(
					View.GONE);
		}
	}

}
