/*
 * Fetches one match's lottery odds in a single request and fills a fixed grid of cells:
 * win/draw/lose, handicap win/draw/lose, exact score, total goals and half-time/full-time.
 * onCreateView caches Resources, sets up the retry actions on EasyLayerFrameLayout and calls
 * loadOdds. loadOdds posts the token and match number through the HttpSender built in the
 * constructor, with this fragment as the callback. onSuccess turns the reply into a
 * FootballMatchAllOdds with parseAllOdds. bindOdds then writes each value into its cell through
 * bindCell, which highlights the cell whose key equals that section's tag. setMatch must be called
 * before the view is created, or loadOdds shows the data-error state without sending anything.
 */
package com.solrinex.analyse.activity.match.details;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.FootballMatchAllOdds;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.FrameSurroundKeyAndValueTextView;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import org.json.JSONObject;

/**
 * 比赛 - 竞彩赔率Fragment
 */
public class JcOddsFragment extends Fragment implements HttpSender.ResultCallback {

	private View rootView;
	private EasyLayerFrameLayout easyLayout;
	private FootballMatch match;
	/**
	 * Holds the odds from the latest reply. It is replaced on every successful reply and set to
	 * null when a reply cannot be parsed.
	 */
	private FootballMatchAllOdds allOdds;

	/**
	 * Cached in onCreateView for the colour lookups in bindCell, so bindCell must run only after
	 * the view exists.
	 */
	private Resources resources;

	private String dataUrl = "/Lottery/footballPlay.html"; // 获取竞彩赔率
	
	private HttpSender httpRequest;
	
	public JcOddsFragment() {
		httpRequest = new HttpSender(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_footballmatchdetails_odds_jc, null);

		resources = rootView.getContext().getResources();
		
		initViews();
		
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
		easyLayout = rootView.findViewById(R.id.easyLayout_allOdds);
		// The network-error retry calls loadOdds directly. The data-error retry shows loading
		// first, and loadOdds shows it again unless match is null.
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
	 * 加载赔率
	 */
	private void loadOdds() {
		// With no match there is nothing to request, so the data-error state is shown at once. Its
		// retry comes back here and fails the same way until setMatch has been called.
		if (match == null) {
			ToastUtils.showToast("获取数据失败!");
			easyLayout.showDataError();
		} else {
			easyLayout.showLoading();
			
			ArrayMap<String, Object> map = new ArrayMap<String, Object>(4);
			map.put("token", AppApplication.consumer.getToken());
			map.put("ball_id", match.getMatchNo());
			
			httpRequest.sendPost(dataUrl, map);
		}
	}

	@Override
	public void onSuccess(String method, String url, String content) {
		int resultCode = ResponseHandler.handleResultCode(rootView.getContext(), content);
		// Only a result code of 1 counts as success. Replies are matched to this request by
		// checking that the reply URL contains the relative path.
		if (resultCode == 1) {
			if (url.contains(dataUrl)) {
				allOdds = parseAllOdds(content);
				// parseAllOdds returns null when any required section is missing or malformed. In
				// that case the data-error state is shown instead of a partly filled grid.
				if (allOdds != null) {
					bindOdds(allOdds);
					// The cells are filled before the content layer is shown, so the grid already
					// holds values when it becomes visible.
					easyLayout.showContent();
				} else {
					easyLayout.showDataError();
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
		// Only a connection failure gets the network-error view. Every other failure code shows
		// the data-error view.
		switch (failureCode) {
		case NETWORK_CONNECT_FAILURE:
			easyLayout.showNetworkError();
			break;
		default:
			easyLayout.showDataError();
			break;
		}
	}
	
	/**
	 * 解析比赛 - 竞彩赔率
	 * @param content
	 * @return 竞彩赔率
	 */
	private FootballMatchAllOdds parseAllOdds(String content) {
		// Reads extra.ball for the match id and team names, then the optional extra.ball.tags,
		// then five required sections from extra: ball_spf, bool_let, ball_score, ball_total and
		// bqspf. Any exception outside the tags block discards the whole object and returns null,
		// so the caller gets either every section or nothing.
		FootballMatchAllOdds allOdds = null;

		try {
			allOdds = new FootballMatchAllOdds();
			
			JSONObject jsonObject = new JSONObject(content);
			JSONObject json_data = jsonObject.getJSONObject("extra");
			JSONObject json = json_data.getJSONObject("ball");
			allOdds.setMatchId(json.getInt("ball_id"));
			allOdds.setHost(json.getString("ball_host"));
			allOdds.setVisitor(json.getString("ball_visitor"));
			
			// 其他信息
			FootballMatchAllOdds.OddsExtra odds_extra = allOdds.new OddsExtra();

			// Tags are optional. If they are missing or cut short, the fields set before the
			// failure are kept, the rest stay unset, and the parse goes on. Each tag holds the key
			// of the cell to highlight in the section named by its key. For example, the
			// "ball_spf" tag is compared with "sheng", "ping" and "fu".
			try {
				JSONObject json_tags = json.getJSONObject("tags");
				odds_extra.setWinFailTag(json_tags.getString("ball_spf"));
				odds_extra.setLetWinFailTag(json_tags.getString("bool_let"));
				odds_extra.setScoreTag(json_tags.getString("ball_score"));
				odds_extra.setTotalTag(json_tags.getString("ball_total"));
				odds_extra.setHalfTag(json_tags.getString("bqspf"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Set even when the tags failed, so getTags returns this object on every
			// successful parse and bindOdds can call it without a check.
			allOdds.setTags(odds_extra);
			
			// 非让球 - 胜负赔率
			json = json_data.getJSONObject("ball_spf");
			// Win, draw and lose are read from "sheng", "ping" and "fu". bindOdds later compares
			// these same keys with the tag to decide which cell to highlight.
			FootballMatchAllOdds.FootballMatchAllOdds_WinAndFail winAndFail_noPoint = allOdds.new FootballMatchAllOdds_WinAndFail();
			winAndFail_noPoint.setLoseOdds(json.getDouble("fu"));
			winAndFail_noPoint.setWinOdds(json.getDouble("sheng"));
			winAndFail_noPoint.setDrawOdds(json.getDouble("ping"));
			allOdds.setWinFailOdds(winAndFail_noPoint);

			// 让球 - 胜负平数据
			json = json_data.getJSONObject("bool_let");
			FootballMatchAllOdds.FootballMatchAllOdds_WinAndFail winAndFail_hasPoint = allOdds.new FootballMatchAllOdds_WinAndFail();
			winAndFail_hasPoint.setLoseOdds(json.getDouble("fu"));
			winAndFail_hasPoint.setWinOdds(json.getDouble("sheng"));
			winAndFail_hasPoint.setDrawOdds(json.getDouble("ping"));
			// let_num is read as an int, and only the handicap win cell displays it.
			winAndFail_hasPoint.setLetNum(json.getInt("let_num"));
			allOdds.setLetWinFailOdds(winAndFail_hasPoint);
			
			// 非让球 - 比分
			json = json_data.getJSONObject("ball_score");
			// The 31 score prices are stored in a fixed order of slots. Slots 01-13 hold the "s"
			// keys: home wins from 1:0 to 5:2, then other home wins. Slots 14-18 hold the "p"
			// keys: draws from 0:0 to 3:3, then other draws. Slots 19-31 hold the "f" keys: away
			// wins from 0:1 to 2:5, then other away wins. bindOdds relies on this order to pair
			// each slot with its cell.
			FootballMatchAllOdds.FootballMatchOdds_Score score = allOdds.new FootballMatchOdds_Score();
			score.setScoreOdds01(json.getDouble("s10"));
			score.setScoreOdds02(json.getDouble("s20"));
			score.setScoreOdds03(json.getDouble("s21"));
			score.setScoreOdds04(json.getDouble("s30"));
			score.setScoreOdds05(json.getDouble("s31"));
			score.setScoreOdds06(json.getDouble("s32"));
			score.setScoreOdds07(json.getDouble("s40"));
			score.setScoreOdds08(json.getDouble("s41"));
			score.setScoreOdds09(json.getDouble("s42"));
			score.setScoreOdds10(json.getDouble("s50"));
			score.setScoreOdds11(json.getDouble("s51"));
			score.setScoreOdds12(json.getDouble("s52"));
			score.setScoreOdds13(json.getDouble("sother"));
			score.setScoreOdds14(json.getDouble("p00"));
			score.setScoreOdds15(json.getDouble("p11"));
			score.setScoreOdds16(json.getDouble("p22"));
			score.setScoreOdds17(json.getDouble("p33"));
			score.setScoreOdds18(json.getDouble("pother"));
			score.setScoreOdds19(json.getDouble("f01"));
			score.setScoreOdds20(json.getDouble("f02"));
			score.setScoreOdds21(json.getDouble("f12"));
			score.setScoreOdds22(json.getDouble("f03"));
			score.setScoreOdds23(json.getDouble("f13"));
			score.setScoreOdds24(json.getDouble("f23"));
			score.setScoreOdds25(json.getDouble("f04"));
			score.setScoreOdds26(json.getDouble("f14"));
			score.setScoreOdds27(json.getDouble("f24"));
			score.setScoreOdds28(json.getDouble("f05"));
			score.setScoreOdds29(json.getDouble("f15"));
			score.setScoreOdds30(json.getDouble("f25"));
			score.setScoreOdds31(json.getDouble("fother"));
			allOdds.setScoreOdds(score);

			// 非让球 - 总进球数
			json = json_data.getJSONObject("ball_total");
			// c0 to c6 are exact goal counts, and c7 is bound to the seven-or-more cell.
			FootballMatchAllOdds.FootballMatchOdds_Total total = allOdds.new FootballMatchOdds_Total();
			total.setGoals0(json.getDouble("c0"));
			total.setGoals1(json.getDouble("c1"));
			total.setGoals2(json.getDouble("c2"));
			total.setGoals3(json.getDouble("c3"));
			total.setGoals4(json.getDouble("c4"));
			total.setGoals5(json.getDouble("c5"));
			total.setGoals6(json.getDouble("c6"));
			total.setGoals7(json.getDouble("c7"));
			allOdds.setTotalOdds(total);
			
			// 非让球 - 半场/全场
			json = json_data.getJSONObject("bqspf");
			// Each key pairs the half-time result with the full-time result, using s, p and f as
			// in the win/draw/lose section. For example, "ps" is read into setDrawWin and later
			// shown in the draw-then-win cell.
			FootballMatchAllOdds.FootballMatchOdds_Half half = allOdds.new FootballMatchOdds_Half();
			half.setWinWin(json.getDouble("ss"));
			half.setWinDraw(json.getDouble("sp"));
			half.setDrawWin(json.getDouble("ps"));
			half.setDrawDraw(json.getDouble("pp"));
			half.setDrawLose(json.getDouble("pf"));
			half.setLoseWin(json.getDouble("fs"));
			half.setLoseDraw(json.getDouble("fp"));
			half.setLoseLose(json.getDouble("ff"));
			half.setWinLose(json.getDouble("sf"));
			allOdds.setHalfOdds(half);

		} catch (Exception e) {
			allOdds = null;
			e.printStackTrace();
		}
		
		return allOdds;
	}
	
	/**
	 * 绑定赔率
	 * @param allOdds 赔率
	 */
	private void bindOdds(FootballMatchAllOdds allOdds) {
		// Each section is bound only when present. Within a section every cell is compared with
		// that one section's tag, and the keys are distinct, so at most one cell per section is
		// highlighted.
		if (allOdds.getWinFailOdds() != null) {
			FootballMatchAllOdds.FootballMatchAllOdds_WinAndFail noPointWinAndFail = allOdds.getWinFailOdds();
			bindCell(this.rootView.findViewById(R.id.ftv_noGiveBallWin), "sheng", allOdds.getTags().getWinFailTag(), noPointWinAndFail.getWinOdds());
			bindCell(this.rootView.findViewById(R.id.ftv_noGiveBallDraw), "ping", allOdds.getTags().getWinFailTag(), noPointWinAndFail.getDrawOdds());
			bindCell(this.rootView.findViewById(R.id.ftv_noGiveBallFail), "fu", allOdds.getTags().getWinFailTag(), noPointWinAndFail.getLoseOdds());
		}
		
		if (allOdds.getLetWinFailOdds() != null) {
			FootballMatchAllOdds.FootballMatchAllOdds_WinAndFail hasPointWinAndFail = allOdds.getLetWinFailOdds();
			// The handicap win cell shows the handicap in brackets before the odds; for example,
			// let_num -1 with odds 1.85 is displayed as "(-1) 1.85". The draw and lose cells show
			// only the odds.
			bindCell(this.rootView.findViewById(R.id.ftv_giveBallWin), "sheng", allOdds.getTags().getLetWinFailTag(), "(" + hasPointWinAndFail.getLetNum() + ") " + hasPointWinAndFail.getWinOdds());
			bindCell(this.rootView.findViewById(R.id.ftv_giveBallDraw), "ping", allOdds.getTags().getLetWinFailTag(), hasPointWinAndFail.getDrawOdds());
			bindCell(this.rootView.findViewById(R.id.ftv_giveBallFail), "fu", allOdds.getTags().getLetWinFailTag(), hasPointWinAndFail.getLoseOdds());
		}
		
		if (allOdds.getScoreOdds() != null) {
			FootballMatchAllOdds.FootballMatchOdds_Score score = allOdds.getScoreOdds();
			// Each score cell is paired with the key and getter that parseAllOdds filled from that
			// key; for example, ftv_score2_1 goes with "s21" and getScoreOdds03. Changing one side
			// without the other puts values and highlights in the wrong cells.
			bindCell(this.rootView.findViewById(R.id.ftv_score1_0), "s10", allOdds.getTags().getScoreTag(), score.getScoreOdds01());
			bindCell(this.rootView.findViewById(R.id.ftv_score2_0), "s20", allOdds.getTags().getScoreTag(), score.getScoreOdds02());
			bindCell(this.rootView.findViewById(R.id.ftv_score2_1), "s21", allOdds.getTags().getScoreTag(), score.getScoreOdds03());
			bindCell(this.rootView.findViewById(R.id.ftv_score3_0), "s30", allOdds.getTags().getScoreTag(), score.getScoreOdds04());
			bindCell(this.rootView.findViewById(R.id.ftv_score3_1), "s31", allOdds.getTags().getScoreTag(), score.getScoreOdds05());
			bindCell(this.rootView.findViewById(R.id.ftv_score3_2), "s32", allOdds.getTags().getScoreTag(), score.getScoreOdds06());
			bindCell(this.rootView.findViewById(R.id.ftv_score4_0), "s40", allOdds.getTags().getScoreTag(), score.getScoreOdds07());
			bindCell(this.rootView.findViewById(R.id.ftv_score4_1), "s41", allOdds.getTags().getScoreTag(), score.getScoreOdds08());
			bindCell(this.rootView.findViewById(R.id.ftv_score4_2), "s42", allOdds.getTags().getScoreTag(), score.getScoreOdds09());
			bindCell(this.rootView.findViewById(R.id.ftv_score5_0), "s50", allOdds.getTags().getScoreTag(), score.getScoreOdds10());
			bindCell(this.rootView.findViewById(R.id.ftv_score5_1), "s51", allOdds.getTags().getScoreTag(), score.getScoreOdds11());
			bindCell(this.rootView.findViewById(R.id.ftv_score5_2), "s52", allOdds.getTags().getScoreTag(), score.getScoreOdds12());
			bindCell(this.rootView.findViewById(R.id.ftv_scoreWinOther), "sother", allOdds.getTags().getScoreTag(), score.getScoreOdds13());

			bindCell(this.rootView.findViewById(R.id.ftv_score0_0), "p00", allOdds.getTags().getScoreTag(), score.getScoreOdds14());
			bindCell(this.rootView.findViewById(R.id.ftv_score1_1), "p11", allOdds.getTags().getScoreTag(), score.getScoreOdds15());
			bindCell(this.rootView.findViewById(R.id.ftv_score2_2), "p22", allOdds.getTags().getScoreTag(), score.getScoreOdds16());
			bindCell(this.rootView.findViewById(R.id.ftv_score3_3), "p33", allOdds.getTags().getScoreTag(), score.getScoreOdds17());
			bindCell(this.rootView.findViewById(R.id.ftv_scorePlatform), "pother", allOdds.getTags().getScoreTag(), score.getScoreOdds18());

			bindCell(this.rootView.findViewById(R.id.ftv_score0_1), "f01", allOdds.getTags().getScoreTag(), score.getScoreOdds19());
			bindCell(this.rootView.findViewById(R.id.ftv_score0_2), "f02", allOdds.getTags().getScoreTag(), score.getScoreOdds20());
			bindCell(this.rootView.findViewById(R.id.ftv_score1_2), "f12", allOdds.getTags().getScoreTag(), score.getScoreOdds21());
			bindCell(this.rootView.findViewById(R.id.ftv_score0_3), "f03", allOdds.getTags().getScoreTag(), score.getScoreOdds22());
			bindCell(this.rootView.findViewById(R.id.ftv_score1_3), "f13", allOdds.getTags().getScoreTag(), score.getScoreOdds23());
			bindCell(this.rootView.findViewById(R.id.ftv_score2_3), "f23", allOdds.getTags().getScoreTag(), score.getScoreOdds24());
			bindCell(this.rootView.findViewById(R.id.ftv_score0_4), "f04", allOdds.getTags().getScoreTag(), score.getScoreOdds25());
			bindCell(this.rootView.findViewById(R.id.ftv_score1_4), "f14", allOdds.getTags().getScoreTag(), score.getScoreOdds26());
			bindCell(this.rootView.findViewById(R.id.ftv_score2_4), "f24", allOdds.getTags().getScoreTag(), score.getScoreOdds27());
			bindCell(this.rootView.findViewById(R.id.ftv_score0_5), "f05", allOdds.getTags().getScoreTag(), score.getScoreOdds28());
			bindCell(this.rootView.findViewById(R.id.ftv_score1_5), "f15", allOdds.getTags().getScoreTag(), score.getScoreOdds29());
			bindCell(this.rootView.findViewById(R.id.ftv_score2_5), "f25", allOdds.getTags().getScoreTag(), score.getScoreOdds30());
			bindCell(this.rootView.findViewById(R.id.ftv_scoreFailOther), "fother", allOdds.getTags().getScoreTag(), score.getScoreOdds31());
		}
		
		if (allOdds.getTotalOdds() != null) {
			FootballMatchAllOdds.FootballMatchOdds_Total total = allOdds.getTotalOdds();
			bindCell(this.rootView.findViewById(R.id.ftv_goalIn0), "c0", allOdds.getTags().getTotalTag(), total.getGoals0());
			bindCell(this.rootView.findViewById(R.id.ftv_goalIn1), "c1", allOdds.getTags().getTotalTag(), total.getGoals1());
			bindCell(this.rootView.findViewById(R.id.ftv_goalIn2), "c2", allOdds.getTags().getTotalTag(), total.getGoals2());
			bindCell(this.rootView.findViewById(R.id.ftv_goalIn3), "c3", allOdds.getTags().getTotalTag(), total.getGoals3());
			bindCell(this.rootView.findViewById(R.id.ftv_goalIn4), "c4", allOdds.getTags().getTotalTag(), total.getGoals4());
			bindCell(this.rootView.findViewById(R.id.ftv_goalIn5), "c5", allOdds.getTags().getTotalTag(), total.getGoals5());
			bindCell(this.rootView.findViewById(R.id.ftv_goalIn6), "c6", allOdds.getTags().getTotalTag(), total.getGoals6());
			bindCell(this.rootView.findViewById(R.id.ftv_goalIn7_more), "c7", allOdds.getTags().getTotalTag(), total.getGoals7());
		}
		
		if (allOdds.getHalfOdds() != null) {
			FootballMatchAllOdds.FootballMatchOdds_Half half = allOdds.getHalfOdds();
			// These cells are bound in grid order rather than parse order. Each one still pairs
			// its key with the getter that parseAllOdds filled from that key; for example, "sf"
			// goes with getWinLose.
			bindCell(this.rootView.findViewById(R.id.ftv_winAndWin), "ss", allOdds.getTags().getHalfTag(), half.getWinWin());
			bindCell(this.rootView.findViewById(R.id.ftv_winAndDraw), "sp", allOdds.getTags().getHalfTag(), half.getWinDraw());
			bindCell(this.rootView.findViewById(R.id.ftv_winAndFail), "sf", allOdds.getTags().getHalfTag(), half.getWinLose());
			bindCell(this.rootView.findViewById(R.id.ftv_drawAndWin), "ps", allOdds.getTags().getHalfTag(), half.getDrawWin());
			bindCell(this.rootView.findViewById(R.id.ftv_drawAndDraw), "pp", allOdds.getTags().getHalfTag(), half.getDrawDraw());
			bindCell(this.rootView.findViewById(R.id.ftv_drawAndFail), "pf", allOdds.getTags().getHalfTag(), half.getDrawLose());
			bindCell(this.rootView.findViewById(R.id.ftv_failAndWin), "fs", allOdds.getTags().getHalfTag(), half.getLoseWin());
			bindCell(this.rootView.findViewById(R.id.ftv_failAndDraw), "fp", allOdds.getTags().getHalfTag(), half.getLoseDraw());
			bindCell(this.rootView.findViewById(R.id.ftv_failAndFail), "ff", allOdds.getTags().getHalfTag(), half.getLoseLose());
		}
	}
	
	/**
	 * 绑定
	 * @param item 项目
	 * @param key 该项的键
	 * @param keyAlt 需要高亮的键
	 * @param value 值
	 */
	private void bindCell(View item, String key, String keyAlt, String value) {
		// Every cell first gets its plain value. Only when the tag equals this cell's key is the
		// value set again with the black and yellow colour resources, so a null or non-matching
		// tag leaves the cell in its default style. For example, with tag "ping" the "ping" cell
		// is highlighted and the "sheng" cell is not. The cast requires every bound view to be a
		// FrameSurroundKeyAndValueTextView.
		FrameSurroundKeyAndValueTextView textView = (FrameSurroundKeyAndValueTextView) item;
		textView.setValue(value);
		if (keyAlt != null && key != null && key.equals(keyAlt)) {
			textView.setValueAndColors(value, 
					resources.getColor(R.color.black_000000), 
					resources.getColor(R.color.black_000000), 
					resources.getColor(R.color.yellow_ffdf00));
		}
	}
}
