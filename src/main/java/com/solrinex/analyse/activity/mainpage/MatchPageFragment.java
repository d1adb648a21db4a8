/*
 * Shows a five-day strip of match dates and a list of matches for one ball type (0, 1 or 2),
 * loaded by POST and filterable by league. onCreateView binds the views, marks today and checks
 * the radio button for ballType; the check and each onResume call requestMatches, which clears the
 * lists and posts to ballsUrl. onSuccess hands the body to parseMatches, which builds the five
 * dates once from the server time, fills leagueFilters and returns the rows that go into
 * allMatches and matches. Follow and unfollow requests go through the same HttpSender and are told
 * apart in onSuccess and onFailure by the action path.
 */
package com.solrinex.analyse.activity.mainpage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter2.FilterAdapter;
import com.solrinex.analyse.adapter2.MatchListAdapter;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.match.Basketball_MatchDetailsActivity;
import com.solrinex.analyse.activity.match.Football_MatchDetailsActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.BasketballMatch;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.LeagueFilter;
import com.solrinex.analyse.bean.MatchDate;
import com.solrinex.analyse.bean.SundryMatch;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchPageFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener, OnItemActionListener,
		HttpSender.ResultCallback {

	/**
	 * The three paths are both the targets of sendPost and the keys that onSuccess and onFailure
	 * match with contains to tell which request answered.
	 */
	private String ballsUrl = "/ScoreBroadcast/careBalls.html";
	private String careMatchUrl = "/User/careMatch.html";
	private String unfollowMatchUrl = "/User/unfollowMatch.html";
	/**
	 * One sender serves all three request kinds and reports back to this fragment's onSuccess and
	 * onFailure.
	 */
	private HttpSender httpRequest = new HttpSender(this);

	/**
	 * Filled by loadDates with exactly five entries, index 0 two days before the server day
	 * through index 4 two days after; the day tiles and setBallType index into it directly.
	 */
	private ArrayList<MatchDate> dates = new ArrayList<MatchDate>();
	/**
	 * allMatches keeps every row of the last response, while matches is the displayed subset and
	 * the list that matchAdapter was built on, so it must be changed in place and never
	 * reassigned.
	 */
	private ArrayList<SundryMatch> allMatches = new ArrayList<SundryMatch>();
	private ArrayList<SundryMatch> matches = new ArrayList<SundryMatch>();
	private ArrayList<LeagueFilter> leagueFilters = new ArrayList<LeagueFilter>();

	/**
	 * Codes 101 to 105 name the five day tiles in order and are the only values setDayStyle
	 * styles.
	 */
	private final int dayCodeBefore2 = 101;
	private final int dayCodeBefore1 = 102;
	private final int dayCodeToday = 103;
	private final int dayCodeAfter1 = 104;
	private final int dayCodeAfter2 = 105;
	/**
	 * -100 matches no tile code, so the first selectDay call has nothing to unstyle and only
	 * styles the new tile.
	 */
	private int selectedDayCode = -100;

	private ListView listView;
	private EasyLayerFrameLayout easyLayout;
	private View rootView;
	private MatchDate selectedDate;
	private Intent intent;
	/**
	 * 0, 1 or 2, with 1 as the default; it is sent as ball_type and decides which radio button
	 * onCreateView checks.
	 */
	private int ballType = 1;
	private LoadingDialog loadingDialog;
	/**
	 * First visible list row saved when scrolling stops; onSuccess scrolls back to it, and it is
	 * reset to 0 when the day changes or a filter is applied.
	 */
	private int scrollPosition;
	private FilterAdapter filterAdapter;
	private MatchListAdapter matchAdapter;
	/**
	 * The match of the latest follow or unfollow request, so onSuccess knows whose care status to
	 * update.
	 */
	private SundryMatch selectedMatch;
	
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// bindViews must run before selectDay and the radio check because they look up views under
		// rootView and the check goes to the listener it registers.
		rootView = inflater.inflate(R.layout.fragment_mainpage_matchpage, null);

		bindViews();
		selectDay(dayCodeToday);
		// setChecked fires onCheckedChanged when the check changes, which sets ballType again and
		// calls requestMatches.
		switch (ballType) {
		case 0:
			((RadioButton) rootView.findViewById(R.id.rb_matchPage_left))
					.setChecked(true);
			break;
		case 1:
			((RadioButton) rootView.findViewById(R.id.rb_matchPage_middle))
					.setChecked(true);
			break;
		case 2:
			((RadioButton) rootView.findViewById(R.id.rb_matchPage_right))
					.setChecked(true);
			break;
		}
		// Built on the matches list itself, so later clear and addAll calls on that list plus
		// notifyDataSetChanged are what refresh the rows.
		matchAdapter = new MatchListAdapter(matches, rootView.getContext(), this);
		listView.setAdapter(matchAdapter);
		return rootView;
	}

	/**
	 * 设置要显示足球/篮球/我的关注
	 * 
	 * @param type
	 *            设置球类：0 代表我的关注，1 代表足球，2 代表篮球
	 */
	public void setBallType(int type) {
		// Values outside 0 to 2 are ignored.
		if (type < 0 || type > 2) {
			return;
		}
		// Before the view exists or before the first response has built the dates, only the type
		// is stored, for onCreateView to apply.
		if (rootView == null || dates.isEmpty()) {
			switch (type) {
			case 0:
				ballType = 0;
				break;
			case 1:
				ballType = 1;
				break;
			case 2:
				ballType = 2;
				break;
			}
			return;
		}
		// Once the dates exist, switching type always returns the strip to today (index 2).
		selectedDate = dates.get(2);
		selectDay(dayCodeToday);
		// Checking an already checked RadioButton does not fire onCheckedChanged, so for the same
		// type the reload is requested directly; for a different type the listener sets ballType
		// and requests.
		if (ballType == type) {
			ballType = type;
			requestMatches();
		} else {
			switch (type) {
			case 0:
				((RadioButton) rootView.findViewById(R.id.rb_matchPage_left))
						.setChecked(true);
				break;
			case 1:
				((RadioButton) rootView.findViewById(R.id.rb_matchPage_middle))
						.setChecked(true);
				break;
			case 2:
				((RadioButton) rootView.findViewById(R.id.rb_matchPage_right))
						.setChecked(true);
				break;
			}
		}
	}

	private void bindViews() {
		// The filter panel and day strip start hidden; loadDates shows the strip once the server
		// time is known.
		rootView.findViewById(R.id.layout_filter).setVisibility(View.GONE);
		rootView.findViewById(R.id.layout_5btn).setVisibility(View.GONE);
		rootView.findViewById(R.id.iv_matchPage_filter).setOnClickListener(
				this);
		rootView.findViewById(R.id.layout_before2).setOnClickListener(this);
		rootView.findViewById(R.id.layout_before1).setOnClickListener(this);
		rootView.findViewById(R.id.layout_today).setOnClickListener(this);
		rootView.findViewById(R.id.layout_after1).setOnClickListener(this);
		rootView.findViewById(R.id.layout_after2).setOnClickListener(this);
		rootView.findViewById(R.id.btn_goToLogin).setOnClickListener(this);
		rootView.findViewById(R.id.layout_closeFilter).setOnClickListener(this);
		listView = rootView.findViewById(R.id.lv_unify);
		listView.setOnScrollListener(this);
		((RadioGroup) rootView.findViewById(R.id.matchRadioGroup))
				.setOnCheckedChangeListener(this);
		easyLayout = (EasyLayerFrameLayout) rootView
				.findViewById(R.id.easyLayout_unify);
		// The network error view retries with requestMatches, which shows the loading state itself
		// unless the page is the follow list and no one is logged in.
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestMatches();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyLayout.showLoading();
				requestMatches();
			}
		});
		easyLayout.setNoDataShowView(createEmptyView());
	}

	/**
	 * 根据当前服务器时间生成主界面赛事的时间
	 */
	private void loadDates(long serverTime) {
		// Values below 1e11 are taken as seconds and scaled to milliseconds; for example
		// 1700000000 becomes 1700000000000, while a millisecond value is already above the
		// threshold.
		if (serverTime < 100000000000F) {
			serverTime = serverTime * 1000L;
		}
		rootView.findViewById(R.id.layout_5btn).setVisibility(View.VISIBLE);
		dates.clear();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(serverTime);
		// Each day is reached by resetting to the server time and adding an offset, so the five
		// entries land in dates in order -2, -1, 0, +1, +2.
		calendar.add(Calendar.DAY_OF_MONTH, -2);
		addDate(calendar);

		calendar.setTimeInMillis(serverTime);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		addDate(calendar);

		calendar.setTimeInMillis(serverTime);
		addDate(calendar);

		// No reset here because the calendar still holds the server time from the line above.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		addDate(calendar);

		calendar.setTimeInMillis(serverTime);
		calendar.add(Calendar.DAY_OF_MONTH, 2);
		addDate(calendar);

		((TextView) rootView.findViewById(R.id.tv_beforeTitle2)).setText(dates
				.get(0).getWeekdayName());
		((TextView) rootView.findViewById(R.id.tv_beforeDate2)).setText(dates
				.get(0).getMonth()
				+ "-"
				+ dates.get(0).getDay());
		((TextView) rootView.findViewById(R.id.tv_beforeTitle1)).setText(dates
				.get(1).getWeekdayName());
		((TextView) rootView.findViewById(R.id.tv_beforeDate1)).setText(dates
				.get(1).getMonth()
				+ "-" + dates.get(1).getDay());
		((TextView) rootView.findViewById(R.id.tv_todayTitle)).setText(dates
				.get(2).getWeekdayName());
		((TextView) rootView.findViewById(R.id.tv_todayDate)).setText("今天");
		((TextView) rootView.findViewById(R.id.tv_afterTitle1)).setText(dates
				.get(3).getWeekdayName());
		((TextView) rootView.findViewById(R.id.tv_afterDate1)).setText(dates
				.get(3).getMonth()
				+ "-" + dates.get(3).getDay());
		((TextView) rootView.findViewById(R.id.tv_afterTitle2)).setText(dates
				.get(4).getWeekdayName());
		((TextView) rootView.findViewById(R.id.tv_afterDate2)).setText(dates
				.get(4).getMonth()
				+ "-" + dates.get(4).getDay());
		// Today is the default date for the next request.
		selectedDate = dates.get(2);
	}

	/**
	 * 生成某一天的日期的信息
	 */
	private void addDate(Calendar calendar) {
		if (calendar == null) {
			return;
		}
		// This MatchDate holds the year and the padded month and day. requestMatches joins them
		// with hyphens for the date parameter.
		MatchDate date = new MatchDate();
		date.setYear("" + calendar.get(Calendar.YEAR));
		// Calendar months count from 0, so one is added; months and days below 10 get a leading
		// zero, for example 3 becomes "03" and 12 stays "12".
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 10) {
			date.setMonth("0" + month);
		} else {
			date.setMonth(month + "");
		}
		int day = calendar.get(Calendar.DATE);
		if (day < 10) {
			date.setDay("0" + day);
		} else {
			date.setDay(day + "");
		}
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so the stored value runs 0 to 6.
		date.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1);
		dates.add(date);
	}

	private void requestMatches() {
		// The three lists are cleared and their adapters notified first so old rows and filters
		// vanish while the new request is pending, and the filter panel is closed.
		allMatches.clear();
		leagueFilters.clear();
		matches.clear();
		if (matchAdapter != null) {
			matchAdapter.notifyDataSetChanged();
		}
		if (filterAdapter != null) {
			filterAdapter.notifyDataSetChanged();
		}
		rootView.findViewById(R.id.layout_filter).setVisibility(View.GONE);
		// Type 0 needs a logged-in user (userId above 0); without one no request is sent and the
		// login prompt layout is shown instead.
		if (ballType == 0 && AppApplication.consumer.getUserId() <= 0) {
			easyLayout.showContent();
			rootView.findViewById(R.id.layout_noLogin).setVisibility(
					View.VISIBLE);
		} else {
			rootView.findViewById(R.id.layout_noLogin)
					.setVisibility(View.GONE);
			easyLayout.showLoading();
			ArrayMap<String, Object> params = new ArrayMap<String, Object>(3);
			params.put("token", AppApplication.consumer.getToken());
			params.put("ball_type", ballType);
			// With no selected date the date parameter is left out; when present it is
			// year-month-day with the zero-padded parts from addDate.
			if (selectedDate != null) {
				params.put("date", selectedDate.getYear() + "-"
						+ selectedDate.getMonth() + "-"
						+ selectedDate.getDay());
			}
			httpRequest.sendPost(ballsUrl, params);
		}
	}

	@Override
	public void onItemAction(int id, int position) {
		// id 0 opens match details, id 1 toggles following, and id 100 comes from the filter grid
		// and toggles one league.
		switch (id) {
		case 0:
			intent = new Intent();
			// Ball type 1 opens football details and 2 basketball details, each with an extra
			// carrying only the match id; other types open nothing.
			if (matches.get(position).getBallType() == 1) {
				intent.setClass(rootView.getContext(),
						Football_MatchDetailsActivity.class);
				FootballMatch match = new FootballMatch();
				match.setMatchId(matches.get(position).getBallId());
				intent.putExtra("footballMatch", match);
				rootView.getContext().startActivity(intent);
			} else if (matches.get(position).getBallType() == 2) {
				intent.setClass(rootView.getContext(),
						Basketball_MatchDetailsActivity.class);
				BasketballMatch match = new BasketballMatch();
				match.setMatchId(matches.get(position).getBallId());
				intent.putExtra("basketballMatch", match);
				rootView.getContext().startActivity(intent);
			}
			break;
		case 1:
			if (AppApplication.consumer.getUserId() > 0) {
				// A care status of 1 means the match is already followed, so the request is an
				// unfollow (2); any other status sends a follow (1).
				if (matches.get(position).getCareStatus() == 1) {
					requestFollow(2, matches.get(position));
				} else {
					requestFollow(1, matches.get(position));
				}
			} else {
				// Without a login a dialog offers to go to login, with the same 20 that
				// btn_goToLogin passes as requestCode.
				AppUtils.showLoginDialog(rootView.getContext(),
						"你还没有登录呢，是否前往登录？",
						20);
			}
			break;
		// Toggles the tapped league, redraws the grid and enables the confirm button only while at
		// least one league is selected.
		case 100:
			if (leagueFilters.get(position).isSelected()) {
				leagueFilters.get(position).setSelected(false);
			} else {
				leagueFilters.get(position).setSelected(true);
			}
			if (filterAdapter != null) {
				filterAdapter.notifyDataSetChanged();
			}
			updateConfirmButton();
			break;
		}
	}

	/**
	 * 请求关注与取消关注
	 * 
	 * @param action
	 *            对操作类型进行定义,1 表示关注，2 表示取消关注
	 * @param match
	 *            当前操作的赛事
	 */
	private void requestFollow(int action, SundryMatch match) {
		if (match != null) {
			// Only the latest target is kept, so onSuccess applies a follow result to whichever
			// match was stored last.
			selectedMatch = match;
			// The dialog is made once and reused; onSuccess and onFailure dismiss it.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(rootView.getContext(), false);
			}
			loadingDialog.setMessage("请稍后...");
			loadingDialog.show();
			ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
			params.put("token", AppApplication.consumer.getToken());
			params.put("ball_id", match.getBallId());
			params.put("ball_type", match.getBallType());
			// An action other than 1 or 2 shows the dialog but sends nothing.
			if (action == 1) {
				httpRequest.sendPost(careMatchUrl, params);
			} else if (action == 2) {
				httpRequest.sendPost(unfollowMatchUrl, params);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_matchPage_filter:
			toggleFilter();
			break;
		// The five tiles map to dates indices 0 to 4; they are only visible after loadDates has
		// filled those five entries.
		case R.id.layout_before2:
			selectedDate = dates.get(0);
			selectDay(dayCodeBefore2);
			requestMatches();
			break;
		case R.id.layout_before1:
			selectedDate = dates.get(1);
			selectDay(dayCodeBefore1);
			requestMatches();
			break;
		case R.id.layout_today:
			selectedDate = dates.get(2);
			selectDay(dayCodeToday);
			requestMatches();
			break;
		case R.id.layout_after1:
			selectedDate = dates.get(3);
			selectDay(dayCodeAfter1);
			requestMatches();
			break;
		case R.id.layout_after2:
			selectedDate = dates.get(4);
			selectDay(dayCodeAfter2);
			requestMatches();
			break;
		case R.id.iv_filterCancel:
		case R.id.layout_closeFilter:
			rootView.findViewById(R.id.layout_filter).setVisibility(View.GONE);
			break;
		case R.id.btn_allSelect:
			for (LeagueFilter filter : leagueFilters) {
				filter.setSelected(true);
			}
			filterAdapter.notifyDataSetChanged();
			updateConfirmButton();
			break;
		case R.id.btn_returnSelect:
			// Inverts every league's selection.
			for (LeagueFilter filter : leagueFilters) {
				if (filter.isSelected()) {
					filter.setSelected(false);
				} else {
					filter.setSelected(true);
				}
			}
			filterAdapter.notifyDataSetChanged();
			updateConfirmButton();
			break;
		// Rebuilds matches from allMatches, grouped in the order of leagueFilters; rows whose
		// league is in no selected filter are left out.
		case R.id.btn_filterConfirm:
			scrollPosition = 0;
			rootView.findViewById(R.id.layout_filter).setVisibility(View.GONE);
			matches.clear();
			matchAdapter.notifyDataSetChanged();
			for (LeagueFilter filter : leagueFilters) {
				if (filter.isSelected()) {
					for (SundryMatch match : allMatches) {
						if (filter.getName().equals(match.getLeague())) {
							matches.add(match);
						}
					}
				}
			}
			matchAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_goToLogin:
			// Sends 20 as requestCode to LoginActivity.
			intent = new Intent();
			intent.setClass(rootView.getContext(), LoginActivity.class);
			intent.putExtra("requestCode", 20);
			rootView.getContext().startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 选中某一天的日期，设置当前样式为选中样式，同时取消先前选中的样式
	 */
	private void selectDay(int dayCode) {
		// Choosing the tile already selected changes nothing, so scrollPosition is kept.
		if (dayCode != selectedDayCode) {
			setDayStyle(selectedDayCode, false);
			setDayStyle(dayCode, true);
			scrollPosition = 0;
			selectedDayCode = dayCode;
		}
	}

	/**
	 * 设置当前日期的样式为选中或未选中
	 */
	private void setDayStyle(int dayCode, boolean isSelected) {
		Resources resources = getResources();
		// Selected tiles get the white_f7f8fb background and red_df3232 text; unselected tiles get
		// the pressable drawable background, black_757783 for the title and black_191a1f for the
		// date. Codes outside 101 to 105, such as the -100 start value, match no case.
		switch (dayCode) {
		case dayCodeBefore2:
			LinearLayout layout_before2 = (LinearLayout) rootView
					.findViewById(R.id.layout_before2);
			TextView tv_beforeTitle2 = (TextView) rootView
					.findViewById(R.id.tv_beforeTitle2);
			TextView tv_beforeDate2 = (TextView) rootView
					.findViewById(R.id.tv_beforeDate2);
			if (isSelected) {
				layout_before2.setBackgroundColor(resources
						.getColor(R.color.white_f7f8fb));
				tv_beforeTitle2.setTextColor(resources
						.getColor(R.color.red_df3232));
				tv_beforeDate2.setTextColor(resources
						.getColor(R.color.red_df3232));
			} else {
				layout_before2
						.setBackgroundResource(R.drawable.btn_public_nobgtoqblack_onclickstyle);
				tv_beforeTitle2.setTextColor(resources
						.getColor(R.color.black_757783));
				tv_beforeDate2.setTextColor(resources
						.getColor(R.color.black_191a1f));
			}
			break;
		case dayCodeBefore1:
			LinearLayout layout_before1 = (LinearLayout) rootView
					.findViewById(R.id.layout_before1);
			TextView tv_beforeTitle1 = (TextView) rootView
					.findViewById(R.id.tv_beforeTitle1);
			TextView tv_beforeDate1 = (TextView) rootView
					.findViewById(R.id.tv_beforeDate1);
			if (isSelected) {
				layout_before1.setBackgroundColor(resources
						.getColor(R.color.white_f7f8fb));
				tv_beforeTitle1.setTextColor(resources
						.getColor(R.color.red_df3232));
				tv_beforeDate1.setTextColor(resources
						.getColor(R.color.red_df3232));
			} else {
				layout_before1
						.setBackgroundResource(R.drawable.btn_public_nobgtoqblack_onclickstyle);
				tv_beforeTitle1.setTextColor(resources
						.getColor(R.color.black_757783));
				tv_beforeDate1.setTextColor(resources
						.getColor(R.color.black_191a1f));
			}
			break;
		case dayCodeToday:
			LinearLayout layout_today = (LinearLayout) rootView
					.findViewById(R.id.layout_today);
			TextView tv_todayTitle = (TextView) rootView
					.findViewById(R.id.tv_todayTitle);
			TextView tv_todayDate = (TextView) rootView
					.findViewById(R.id.tv_todayDate);
			if (isSelected) {
				layout_today.setBackgroundColor(resources
						.getColor(R.color.white_f7f8fb));
				tv_todayTitle.setTextColor(resources
						.getColor(R.color.red_df3232));
				tv_todayDate.setTextColor(resources
						.getColor(R.color.red_df3232));
			} else {
				layout_today
						.setBackgroundResource(R.drawable.btn_public_nobgtoqblack_onclickstyle);
				tv_todayTitle.setTextColor(resources
						.getColor(R.color.black_757783));
				tv_todayDate.setTextColor(resources
						.getColor(R.color.black_191a1f));
			}
			break;
		case dayCodeAfter1:
			LinearLayout layout_after1 = (LinearLayout) rootView
					.findViewById(R.id.layout_after1);
			TextView tv_afterTitle1 = (TextView) rootView
					.findViewById(R.id.tv_afterTitle1);
			TextView tv_afterDate1 = (TextView) rootView
					.findViewById(R.id.tv_afterDate1);
			if (isSelected) {
				layout_after1.setBackgroundColor(resources
						.getColor(R.color.white_f7f8fb));
				tv_afterTitle1.setTextColor(resources
						.getColor(R.color.red_df3232));
				tv_afterDate1.setTextColor(resources
						.getColor(R.color.red_df3232));
			} else {
				layout_after1
						.setBackgroundResource(R.drawable.btn_public_nobgtoqblack_onclickstyle);
				tv_afterTitle1.setTextColor(resources
						.getColor(R.color.black_757783));
				tv_afterDate1.setTextColor(resources
						.getColor(R.color.black_191a1f));
			}
			break;
		case dayCodeAfter2:
			LinearLayout layout_after2 = (LinearLayout) rootView
					.findViewById(R.id.layout_after2);
			TextView tv_afterTitle2 = (TextView) rootView
					.findViewById(R.id.tv_afterTitle2);
			TextView tv_afterDate2 = (TextView) rootView
					.findViewById(R.id.tv_afterDate2);
			if (isSelected) {
				layout_after2.setBackgroundColor(resources
						.getColor(R.color.white_f7f8fb));
				tv_afterTitle2.setTextColor(resources
						.getColor(R.color.red_df3232));
				tv_afterDate2.setTextColor(resources
						.getColor(R.color.red_df3232));
			} else {
				layout_after2
						.setBackgroundResource(R.drawable.btn_public_nobgtoqblack_onclickstyle);
				tv_afterTitle2.setTextColor(resources
						.getColor(R.color.black_757783));
				tv_afterDate2.setTextColor(resources
						.getColor(R.color.black_191a1f));
			}
			break;
		}
	}

	/**
	 * 切换显示/隐藏过滤页面
	 */
	private void toggleFilter() {
		// With no leagues from the last response only a toast is shown.
		if (leagueFilters.isEmpty() || leagueFilters.size() == 0) {
			ToastUtils.showToast("没有可显示的内容");
		} else {
			if (rootView.findViewById(R.id.layout_filter).getVisibility() == View.GONE) {
				rootView.findViewById(R.id.layout_filter).setVisibility(
						View.VISIBLE);
				// The grid adapter and the panel's button listeners are set up once, on the first
				// opening.
				if (filterAdapter == null) {
					filterAdapter = new FilterAdapter(leagueFilters,
							rootView.getContext(), this);
					((GridView) rootView.findViewById(R.id.gv_filter))
							.setAdapter(filterAdapter);
					rootView.findViewById(R.id.iv_filterCancel)
							.setOnClickListener(this);
					rootView.findViewById(R.id.btn_allSelect).setOnClickListener(
							this);
					rootView.findViewById(R.id.btn_returnSelect)
							.setOnClickListener(this);
					rootView.findViewById(R.id.btn_filterConfirm)
							.setOnClickListener(this);
				}
			} else {
				filterAdapter.notifyDataSetChanged();
				rootView.findViewById(R.id.layout_filter).setVisibility(
						View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is SCROLL_STATE_IDLE, so the position is saved only when scrolling stops.
		if (scrollState == 0) {
			scrollPosition = listView.getFirstVisiblePosition();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onSuccess(String requestKey, String action, String result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// A result code of 1 counts as success; anything else shows the server's error message
		// and, for the match list, the data error view.
		if (ResponseHandler.handleResultCode(rootView.getContext(), result) == 1) {
			if (action.contains(ballsUrl)) {
				ArrayList<SundryMatch> tempMatches = parseMatches(result);
				// A null or empty parse result shows the no-data view; the lists stay empty
				// because requestMatches cleared them before sending.
				if (tempMatches != null && !tempMatches.isEmpty()) {
					allMatches.clear();
					matches.clear();
					easyLayout.showContent();
					matches.addAll(tempMatches);
					allMatches.addAll(tempMatches);
					matchAdapter.notifyDataSetChanged();
					// Restores the saved row, which is 0 after a day change or filter confirm.
					listView.setSelection(scrollPosition);
					// parseMatches creates every filter unselected, so after a load the confirm
					// button starts disabled.
					updateConfirmButton();
				} else {
					easyLayout.showNoData();
				}
			} else if (action.contains(careMatchUrl)) {
				ToastUtils.showToast("关注成功");
				// After a follow the status becomes 1 and after an unfollow 2, matching the check
				// in onItemAction.
				selectedMatch.setCareStatus(1);
				matchAdapter.notifyDataSetChanged();
			} else if (action.contains(unfollowMatchUrl)) {
				ToastUtils.showToast("取消关注成功");
				selectedMatch.setCareStatus(2);
				matchAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
			if (action.contains(ballsUrl)) {
				easyLayout.showDataError();
			}
		}
	}

	@Override
	public void onFailure(String requestKey, String action, RequestFailureCode code) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		AppUtils.showRequestError(code);
		// Only match list failures change the page: a connection failure shows the network error
		// view, any other code the data error view, each with its retry handler from bindViews.
		if (action.contains(ballsUrl)) {
			switch (code) {
			case NETWORK_CONNECT_FAILURE:
				easyLayout.showNetworkError();
				break;
			default:
				easyLayout.showDataError();
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current checked id rather than checkedId, then stores the type and
		// reloads.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_matchPage_left:
			ballType = 0;
			requestMatches();
			break;
		case R.id.rb_matchPage_middle:
			ballType = 1;
			requestMatches();
			break;
		case R.id.rb_matchPage_right:
			ballType = 2;
			requestMatches();
			break;
		}
	}

	/**
	 * 解析获取到的 JSON 数据
	 */
	private ArrayList<SundryMatch> parseMatches(String body) {
		// The list is created before any parsing, so a JSON error returns the rows parsed up to
		// that point, or an empty list.
		ArrayList<SundryMatch> matches = null;
		try {
			matches = new ArrayList<SundryMatch>();
			JSONObject object_defaultData = new JSONObject(body);

			JSONArray array_list = object_defaultData.getJSONArray("list");
			JSONObject object_extra = object_defaultData
					.getJSONObject("extra");
			JSONObject object_other_info = object_extra
					.getJSONObject("other_info");

			// 现在时间由服务器生成
			long serviceTime = object_other_info.getLong("service_time");
			// The date strip is built only from the first response's service_time and kept for
			// later requests.
			if (dates.isEmpty()) {
				loadDates(serviceTime);
			}

			// 请求日期在服务器时间之后时，选中对应的后一天/后两天
			try {
				// 天数差
				float dayCount_ddiff = (object_other_info.getLong("date") - serviceTime)
						/ 24F / 60F / 60F;
				int dayCode = 0;
				if (dayCount_ddiff > 0) {
					if (dayCount_ddiff < 1.0F) {
						dayCode = 1;
					} else if (dayCount_ddiff < 2.0F) {
						dayCode = 2;
					}
				}
				switch (dayCode) {
				case 1:
					selectedDate = dates.get(3);
					selectDay(dayCodeAfter1);
					break;
				case 2:
					selectedDate = dates.get(4);
					selectDay(dayCodeAfter2);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < array_list.length(); i++) {
				JSONObject object_one = array_list.getJSONObject(i);
				SundryMatch match = new SundryMatch();
				match.setBallId(object_one.getInt("ball_id"));
				match.setBallWeek(object_one.getString("ball_week"));
				match.setBallDateTime((long) object_one.getInt("ball_date_time"));
				match.setLeague(object_one.getString("ball_league"));
				match.setHostName(object_one.getString("ball_host"));
				match.setVisitorName(object_one.getString("ball_visitor"));
				match.setStatus(object_one.getInt("ball_status"));

				// 根据开始时间和当前时间总结赛事的状态
				if (match.getStatus() == 1 && serviceTime >= match.getBallDateTime()) {
					match.setStatus(2);
				}
				match.setBallType(object_one.getInt("ball_type"));
				match.setPloyCount(object_one.getInt("ploy_count"));
				// is_care is stored through setCareStatus, and the follow callbacks in onSuccess
				// write 1 or 2 through the same setter.
				match.setCareStatus(object_one.getInt("is_care"));
				match.setBallSn(object_one.getString("ball_sn"));

				match.setHostImg(AppUtils.encodeUrl(object_one.getString("ball_host_img")));
				match.setVisitorImg(AppUtils.encodeUrl(object_one.getString("ball_visitor_img")));
				// broadcast_url is optional; when absent it is left unset.
				try {
					match.setBroadcastUrl(object_one.getString("broadcast_url"));
				} catch (Exception e) {
				}

				if (match.getBallType() == 1) { // 足球
					match.setHostScore(object_one.getInt("host_full_court"));
					match.setGuestScore(object_one.getInt("guest_full_court"));
					try {
						JSONObject object_normal = object_one
								.getJSONObject("normal");
						match.setPk(object_normal.getString("pk"));
						match.setZp(object_normal.getDouble("zp"));
						match.setFp(object_normal.getDouble("fp"));

						// For status 2 the minutes since start become the playing time with a
						// trailing apostrophe; 1 to 45 minutes gives the first half label, above
						// 45 the second, and 0 or less no period.
						if (match.getStatus() == 2) {
							int realTime = FormatUtils.getClampedMinutes(
									serviceTime, match.getBallDateTime());
							match.setPlayingTime(FormatUtils.getClampedMinutes(
									serviceTime, match.getBallDateTime()) + "'");
							if (realTime > 0) {
								if (realTime <= 45) {
									match.setMatchPeriod("上半场");
								} else {
									match.setMatchPeriod("下半场");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try { // 篮球
						JSONObject object_host = object_one
								.getJSONObject("host");
						match.setHostScore(object_host.getInt("s_total"));
						// match_time is stripped of brackets and quotes and split on commas, so
						// ["A","B"] becomes period A and playing time B; any failure here leaves
						// the later fields unset and the row is still added.
						String ss = object_host.getString("match_time");
						if (ss != null) {
							ss = ss.replace("[", "").replace("]", "")
									.replace("\"", "");
						}
						String times[] = ss.split(",");
						match.setMatchPeriod(times[0]);
						match.setPlayingTime(times[1]);
						JSONObject object_visitor = object_one
								.getJSONObject("visitor");
						match.setGuestScore(object_visitor.getInt("s_total"));
					} catch (Exception e) {
					}
				}
				matches.add(match);
			} // for循环结束

			// One filter per league name listed in ball_league, with the number of parsed rows in
			// that league; each starts unselected.
			JSONArray array_ballLeague = object_other_info
					.getJSONArray("ball_league");
			for (int i = 0; i < array_ballLeague.length(); i++) {
				int count = 0;
				String leagueName = array_ballLeague.get(i) + "";
				for (SundryMatch match : matches) {
					if (match.getLeague().equals(leagueName)) {
						count++;
					}
				}
				LeagueFilter filter = new LeagueFilter(leagueName, count);
				filter.setSelected(false);
				leagueFilters.add(filter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return matches;
	}

	/**
	 * 创建空页面
	 */
	private View createEmptyView() {
		// The view is handed to easyLayout as its no-data content in bindViews.
		View view = LayoutInflater.from(rootView.getContext()).inflate(
				R.layout.view_recommend_page_nodate, null);
		TextView textView = view.findViewById(R.id.tv_noDate_text);
		textView.setTextColor(rootView.getContext().getResources()
				.getColor(R.color.black_999fc4));
		textView.setText("暂无相关赛事");
		return view;
	}

	/**
	 * The confirm button is enabled only while at least one league is selected; an empty filter
	 * list disables it.
	 */
	private void updateConfirmButton() {
		boolean flag = false;
		for (LeagueFilter f : leagueFilters) {
			if (f.isSelected()) {
				flag = true;
				break;
			}
		}
		if (flag) {
			rootView.findViewById(R.id.btn_filterConfirm).setEnabled(true);
		} else {
			rootView.findViewById(R.id.btn_filterConfirm).setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the list for the current type and date.
		requestMatches();
	}

}
