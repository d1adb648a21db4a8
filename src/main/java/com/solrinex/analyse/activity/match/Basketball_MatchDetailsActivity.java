/*
 * Shows one basketball match: a header with teams, logos, status and score, a follow toggle, and
 * four tabbed fragments sharing one container. onInit takes the match from the intent and opens
 * the tab named by the "showType" extra. onResume then posts the live-header request each time the
 * screen comes back, and onSuccess parses the reply into that same match object before redrawing
 * the header. Follow and unfollow replies arrive through the same HttpSender callback and are told
 * apart by request path. The live and odds tabs are handed this same match object, not a copy made
 * here.
 */
package com.solrinex.analyse.activity.match;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseFragmentActivity;
import com.solrinex.analyse.activity.match.details.BasketballLiveFragment;
import com.solrinex.analyse.activity.match.details.BasketballOddsFragment;
import com.solrinex.analyse.activity.match.details.MatchAnalyseFragment;
import com.solrinex.analyse.activity.match.details.MatchInformationFragment;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.BasketballMatch;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONObject;

public class Basketball_MatchDetailsActivity extends BaseFragmentActivity implements View.OnClickListener,
	RadioGroup.OnCheckedChangeListener, HttpSender.ResultCallback {

    private FragmentManager fragmentManager;
    /**
     * Created tabs are kept so that hiding and showing them preserves their state; each stays null
     * until its tab is first opened.
     */
    private BasketballLiveFragment situationFragment;
    private MatchAnalyseFragment recommendFragment;
    private MatchInformationFragment informationFragment;
    private BasketballOddsFragment oddsFragment;

    private Intent intent;
    private BasketballMatch match;

    /**
     * onSuccess routes a reply by checking which of these paths its url contains, so the three
     * paths must stay distinct from one another.
     */
    private String liveHeaderUrl = "/ScoreBroadcast/basketBallLiveHeader.html";

    private String careUrl = "/User/careMatch.html";
    private String unfollowUrl = "/User/unfollowMatch.html";

    /**
     * Replies to every request sent from this screen come back to this activity's onSuccess or
     * onFailure.
     */
    private HttpSender requester = new HttpSender(this);
    /**
     * Built lazily in requestMatchDetail and reused for follow requests.
     */
    private LoadingDialog loadingDialog;

    // 各个按钮对应的Fragment
    private final int TYPE_RECOMMEND = 0x2710;
    private final int TYPE_SITUATION = 0x2711;
    private final int TYPE_ODDS = 0x2713;
    private final int TYPE_INFORMATION = 0x2714;

    /**
     * -100 matches none of the TYPE values, so the first showFragment call always goes through.
     */
    private int currentType = -100;

    @Override
    public void onInit(Bundle savedInstanceState) {
	super.setStatusBarColor(R.color.black_000000);

	setContentView(R.layout.activity_basketballmatchdetails);
	intent = getIntent();
	// This one object is handed to the live and odds tabs and is later overwritten in place by
	// parseMatchJson.
	match = (BasketballMatch) intent.getSerializableExtra("basketballMatch");

	fragmentManager = obtainFragmentManager();

	bindListeners();

	// With no showType the analysis tab opens; an unknown value sets currentType but commits no
	// transaction, so the container stays empty.
	showFragment(intent.getIntExtra("showType", TYPE_RECOMMEND));
    }

    private void bindListeners() {
	RadioGroup radioGroup = findViewById(R.id.radioGroup);
	radioGroup.setOnCheckedChangeListener(this);

	findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
	findViewById(R.id.iv_follow).setOnClickListener(this);
    }

    /**
     * Without a match from the intent nothing is sent and the header keeps its layout defaults;
     * the dialog is created once and reused on later resumes.
     */
    private void requestMatchDetail() {
	if (match == null) {
	    return;
	}
	if (loadingDialog == null) {
	    loadingDialog = new LoadingDialog(this, false);
	}
	loadingDialog.setMessage("获取数据中");
	loadingDialog.show();

	ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
	params.put("token", AppApplication.consumer.getToken());
	params.put("ball_id", match.getMatchId());
	requester.sendPost(liveHeaderUrl, params);
    }

    /**
     * followType 1 posts to careUrl and 2 to unfollowUrl; any other value posts nothing. The
     * dialog used here is the one built by requestMatchDetail.
     */
    private void requestFollowChange(int followType, BasketballMatch match) {
	if (match == null) {
	    return;
	}
	loadingDialog.setMessage("请稍后...");
	loadingDialog.show();
	ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
	params.put("token", AppApplication.consumer.getToken());

	params.put("ball_id", match.getMatchId());
	// ball_type 2 is the same value the analysis and information tabs receive in showFragment.
	params.put("ball_type", 2);
	if (followType == 1) {
	    requester.sendPost(careUrl, params);
	} else if (followType == 2) {
	    requester.sendPost(unfollowUrl, params);
	}
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.btn_topTitleBack:
	    finish();
	    break;
	case R.id.iv_follow:
	    // A positive user id counts as logged in; otherwise the login prompt opens and no request
	    // is sent.
	    if (AppApplication.consumer.getUserId() > 0) {
		// isCare 1 means already followed. It flips only in onSuccess, so
		// repeated taps before the reply send the same request again.
		if (match.getIsCare() == 1) { // 取消关注
		    requestFollowChange(2, match);
		} else { // 点击关注
		    requestFollowChange(1, match);
		}
	    } else {
		AppUtils.showLoginDialog(this, "你还没有登录呢，是否前往登录？", 20);
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
	// Reads the group's current checked button, so checking rb_matchInformation from code in
	// showFragment also arrives here.
	switch (group.getCheckedRadioButtonId()) {
	case R.id.rb_matchRecommend:
	    showFragment(TYPE_RECOMMEND);
	    break;
	case R.id.rb_matchSituation:
	    showFragment(TYPE_SITUATION);
	    break;
	case R.id.rb_matchInformation:
	    showFragment(TYPE_INFORMATION);
	    break;
	case R.id.rb_matchOdds:
	    showFragment(TYPE_ODDS);
	    break;
	default:
	    break;
	}
    }

    /**
     * 显示与点击Button 相应的Fragment
     */
    private void showFragment(int type) {
	// Re-selecting the tab already shown is a no-op, which also ends the loop described below.
	if (type == currentType) {
	    return;
	}
	// currentType is set before the switch because checking rb_matchInformation below fires
	// onCheckedChanged, which calls showFragment again and must return at the check above.
	currentType = type;

	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	// Every tab already added is hidden in the same transaction, so only the chosen one is visible
	// after commit.
	hideAllFragments(fragmentTransaction);

	switch (currentType) {
	case TYPE_RECOMMEND: // 分析
	    // Each tab is built and added on its first selection only; the analysis tab gets the match
	    // id as it stood when the tab was created.
	    if (recommendFragment == null) {
		recommendFragment = new MatchAnalyseFragment();
		recommendFragment.setBallInfo(2, match.getMatchId());
		fragmentTransaction.add(R.id.layout_matchDetails_content, recommendFragment);
	    } else {
		fragmentTransaction.show(recommendFragment);
	    }
	    fragmentTransaction.commit();
	    break;
	case TYPE_SITUATION: // 直播
	    if (situationFragment == null) {
		situationFragment = new BasketballLiveFragment();
		situationFragment.setMatch(match);
		fragmentTransaction.add(R.id.layout_matchDetails_content, situationFragment);
	    } else {
		fragmentTransaction.show(situationFragment);
	    }
	    fragmentTransaction.commit();
	    break;
	case TYPE_ODDS: // 赔率
	    if (oddsFragment == null) {
		oddsFragment = new BasketballOddsFragment();
		oddsFragment.setMatchData(1, match);
		fragmentTransaction.add(R.id.layout_matchDetails_content, oddsFragment);
	    } else {
		fragmentTransaction.show(oddsFragment);
	    }
	    fragmentTransaction.commit();
	    break;
	case TYPE_INFORMATION: // 资料
	    if (informationFragment == null) {
		informationFragment = new MatchInformationFragment();
		informationFragment.setBallParams(2, match.getMatchId());
		fragmentTransaction.add(R.id.layout_matchDetails_content, informationFragment);
	    } else {
		fragmentTransaction.show(informationFragment);
	    }
	    ((RadioButton) findViewById(R.id.rb_matchInformation)).setChecked(true);
	    fragmentTransaction.commit();
	    break;
	}
    }

    /**
     * The null checks skip tabs that have never been opened.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
	if (situationFragment != null) {
	    transaction.hide(situationFragment);
	}
	if (recommendFragment != null) {
	    transaction.hide(recommendFragment);
	}
	if (informationFragment != null) {
	    transaction.hide(informationFragment);
	}
	if (oddsFragment != null) {
	    transaction.hide(oddsFragment);
	}
    }

    /**
     * The "b" views show the host (hostTeam, hostImg, hostScore) and the "a" views show the
     * visitor (visitorTeam, visitorImg, guestScore). The title shows the league.
     */
    private void showMatchInfo(BasketballMatch match) {
	if (match == null) {
	    return;
	}
	((TextView) findViewById(R.id.tv_topTitle)).setText(match.getLeague());
	((TextView) findViewById(R.id.tv_topDate)).setText(FormatUtils.formatDate(match.getStartTime(), "MM-dd HH:mm"));

	((TextView) findViewById(R.id.tv_b_name)).setText(match.getHostTeam());
	((TextView) findViewById(R.id.tv_a_name)).setText(match.getVisitorTeam());

	// isCare 1 shows the filled follow icon; every other value shows the hollow one.
	if (match.getIsCare() == 1) {
	    ((ImageView) findViewById(R.id.iv_follow)).setImageResource(R.drawable.icon_public_matchfollow_yellow);
	} else {
	    ((ImageView) findViewById(R.id.iv_follow)).setImageResource(R.drawable.icon_public_matchfollow_white_hollow);
	}

	if (!TextUtils.isEmpty(match.getHostImg())) {
	    ((SimpleDraweeView) findViewById(R.id.iv_b_pic)).setImageURI(Uri.parse(match.getHostImg()));
	}
	if (!TextUtils.isEmpty(match.getVisitorImg())) {
	    ((SimpleDraweeView) findViewById(R.id.iv_a_pic)).setImageURI(Uri.parse(match.getVisitorImg()));
	}

	// ballStatus: a value outside 1–3 leaves the header sections untouched.
	switch (match.getBallStatus()) {
	case 1: // 未开赛
	    findViewById(R.id.layout_noBegin).setVisibility(View.VISIBLE);
	    findViewById(R.id.layout_inTheRace).setVisibility(View.INVISIBLE);
	    break;
	case 2: // 进行中
	    findViewById(R.id.layout_noBegin).setVisibility(View.INVISIBLE);
	    findViewById(R.id.layout_inTheRace).setVisibility(View.VISIBLE);

	    ((TextView) findViewById(R.id.tv_half_score)).setText(match.getMatchTime());
	    findViewById(R.id.tv_inTheRace_startTimeHint).setVisibility(View.INVISIBLE);
	    ((TextView) findViewById(R.id.tv_a_score)).setText("" + match.getGuestScore());
	    ((TextView) findViewById(R.id.tv_b_score)).setText("" + match.getHostScore());
	    break;
	case 3: // 已结束
	    findViewById(R.id.layout_noBegin).setVisibility(View.INVISIBLE);
	    findViewById(R.id.layout_inTheRace).setVisibility(View.VISIBLE);
	    // Finished matches reuse the in-race layout, with the hint turned into a grey finished
	    // label.
	    findViewById(R.id.tv_inTheRace_startTimeHint).setVisibility(View.VISIBLE);
	    ((TextView) findViewById(R.id.tv_half_score)).setText(match.getMatchTime());
	    ((TextView) findViewById(R.id.tv_inTheRace_startTimeHint)).setText("已完场");
	    ((TextView) findViewById(R.id.tv_inTheRace_startTimeHint)).setTextColor(getResources().getColor(
		    R.color.white_999999));

	    ((TextView) findViewById(R.id.tv_a_score)).setText("" + match.getGuestScore());
	    ((TextView) findViewById(R.id.tv_b_score)).setText("" + match.getHostScore());
	    break;
	}
    }

    @Override
    public void onSuccess(String id, String url, String response) {
	if (loadingDialog != null) {
	    loadingDialog.dismiss();
	}
	// Any result code other than 1 shows the server's error text and leaves the match and header
	// as they were.
	if (ResponseHandler.handleResultCode(this, response) != 1) {
	    ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
	} else {
	    if (url.contains(liveHeaderUrl)) {
		// Parse first, then redraw, since showMatchInfo reads only the match fields.
		parseMatchJson(response);
		showMatchInfo(match);
	    } else if (url.contains(careUrl)) {
		ToastUtils.showToast("关注成功");
		match.setIsCare(1);
		((ImageView) findViewById(R.id.iv_follow)).setImageResource(R.drawable.icon_public_matchfollow_yellow);
	    } else if (url.contains(unfollowUrl)) {
		ToastUtils.showToast("取消关注成功");
		// Unfollow stores 2; onClick treats any value other than 1 as not followed, so the next
		// tap follows again.
		match.setIsCare(2);
		((ImageView) findViewById(R.id.iv_follow)).setImageResource(R.drawable.icon_lookscore_nofollow);
	    }
	}
    }

    @Override
    public void onFailure(String id, String url, RequestFailureCode code) {
	// A failure only closes the dialog and reports the code; the header keeps what it showed until
	// the next resume asks again.
	if (loadingDialog != null) {
	    loadingDialog.dismiss();
	}
	AppUtils.showRequestError(code);
    }

    private void parseMatchJson(String response) {
	try {
	    // Fields are written one by one in this order; a missing key or a wrong type throws, is
	    // caught below, and leaves the earlier fields new and the later ones old. For example, if
	    // ball_league is absent, id, teams, time and week are updated, while league, care flag,
	    // images and status keep their previous values.
	    JSONObject rootObject = new JSONObject(response);

	    JSONObject extraObject = rootObject.getJSONObject("extra");
	    JSONObject ballObject = extraObject.getJSONObject("ball");

	    match.setMatchId(ballObject.getInt("ball_id"));
	    match.setVisitorTeam(ballObject.getString("ball_visitor"));
	    match.setHostTeam(ballObject.getString("ball_host"));
	    match.setStartTime(ballObject.getLong("ball_date_time"));
	    match.setBallWeek(ballObject.getString("ball_week"));
	    match.setLeague(ballObject.getString("ball_league"));
	    match.setIsCare(ballObject.getInt("is_care"));

	    // Image urls are passed through AppUtils.encodeUrl before they are stored; showMatchInfo
	    // then skips empty ones.
	    match.setHostImg(AppUtils.encodeUrl(ballObject.getString("ball_host_img")));
	    match.setVisitorImg(AppUtils.encodeUrl(ballObject.getString("ball_visitor_img")));

	    match.setBallStatus(ballObject.getInt("ball_status"));
	    // For status 1 match_score is not read, so the scores and matchTime keep whatever the
	    // match held before.
	    if (match.getBallStatus() != 1) { // 不在未开赛的状态
		JSONObject matchScoreObject = extraObject.getJSONObject("match_score");
		JSONObject homeScoreObject = matchScoreObject.getJSONObject("host");
		// hostScore takes the host total and guestScore the guest total. matchTime takes match_time
		// from the host object only.
		match.setHostScore(homeScoreObject.getInt("s_total"));

		JSONObject visitorScoreObject = matchScoreObject.getJSONObject("guest");
		match.setGuestScore(visitorScoreObject.getInt("s_total"));
		match.setMatchTime(homeScoreObject.getString("match_time"));
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onResume() {
	// Runs on the first resume after onInit and on every later one, so returning from login or
	// another screen refreshes the header and the follow flag.
	super.onResume();
	requestMatchDetail();
    }

}
