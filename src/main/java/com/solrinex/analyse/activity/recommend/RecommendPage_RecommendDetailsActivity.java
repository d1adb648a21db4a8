/*
 * Shows one paid football recommendation, with its analyst, its match list and its locked or
 * unlocked content. The recommendation passed in the intent supplies only the id; onResume calls
 * loadDetails, which posts the detail request. onSuccess and onFailure sort responses by path. For
 * a detail response, parseDetails builds a fresh RecommendDetails from the JSON and showDetails
 * renders it. Follow, unfollow and purchase results change the held recommendDetails in place and
 * call showDetails again, so that field is the single state every handler reads and writes.
 */
package com.solrinex.analyse.activity.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.activity.loginandregister.RegisterAgreementActivity;
import com.solrinex.analyse.adapter3.MatchListAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.RecommendDetails;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.ScorllViewListView;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.PloyBuyer;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ShareHelper;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *类名称：RecommendPage_RecommendDetailsActivity
 *类描述：荐号详情界面 
 */

public class RecommendPage_RecommendDetailsActivity extends BaseActivity
		implements View.OnClickListener, PloyBuyer.PloyBuyListener,
		ShareHelper.ShareCallback, HttpSender.ResultCallback {
	// 荐号详情url
	private String ployDetailPath = "/ScoreBroadcast/ployDetail.html";
	// 关注专家的url
	private String subscribePath = "/User/subscribeAnalyst.html";
	// 取消关注专家的url
	private String unsubscribePath = "/User/unSubscribeAnalyst.html";
	/**
	 * Starts as the intent extra and is replaced by each parsed detail response. Subscribe and
	 * purchase callbacks then edit it locally, without reloading.
	 */
	private RecommendDetails recommendDetails;
	/**
	 * Created on first use in updateSubscription and reused after that. Both request callbacks
	 * dismiss it whichever request finished.
	 */
	private LoadingDialog loadingDialog;
	private EasyLayerFrameLayout loadingLayout;
	/**
	 * The activity passes itself in and implements HttpSender.ResultCallback. Its onSuccess and
	 * onFailure receive the request path, which is the only way the three requests here are told
	 * apart.
	 */
	private HttpSender httpRequest = new HttpSender(this);
	private Intent intent;
	/**
	 * Toggled by iv_lookAllContent; true means the analyst description may use up to 50 lines
	 * instead of 2. showDetails never resets it.
	 */
	private boolean expanded;

	/**
	 * Only checks the extra here. The network load is left to onResume, which runs loadDetails
	 * every time the screen returns to the foreground.
	 */
	@Override
	public void onInit(Bundle savedInstanceState) {
		super.setStatusBarColor(R.color.red_df3232);
		setContentView(R.layout.activity_recommendpage_recommenddetails);
		initViews();
		intent = getIntent();
		recommendDetails = (RecommendDetails) intent
				.getSerializableExtra("RecommendDetails");
		// A recommend id of 0 is treated the same as a missing extra.
		if (recommendDetails == null || recommendDetails.getRecommendId() == 0) {
			loadingLayout.showDataError();
		}
	}

	/**
	 * 
	 * @Title:initViews
	 * @Description:初始化按钮
	 * @return:void
	 */
	private void initViews() {
		loadingLayout = findViewById(R.id.easy_main);
		// One listener serves both error layers, so a retry always resends the detail request,
		// even when a follow request was the one that failed.
		View.OnClickListener retryListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDetails();
			}
		};
		loadingLayout.setGetDataErrorView(retryListener);
		loadingLayout.setNetWorkErrorView(retryListener);

		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.iv_lookAllContent).setOnClickListener(this);
		findViewById(R.id.iv_subscribe).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.iv_buy).setOnClickListener(this);
		findViewById(R.id.iv_userPic).setOnClickListener(this);
		findViewById(R.id.iv_backMoney).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.btn_agreement).setOnClickListener(this);
	}

	/**
	 * 
	 * @Title:loadDetails
	 * @Description:请求详情数据
	 * @return:void
	 */
	private void loadDetails() {
		if (recommendDetails == null) {
			loadingLayout.showDataError();
			return;
		}
		loadingLayout.showLoading();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
		params.put("token", AppApplication.consumer.getToken());
		params.put("ploy_id", recommendDetails.getRecommendId());
		httpRequest.sendPost(ployDetailPath, params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		// 分享按钮
		case R.id.iv_share:
			// A new helper is made on each click. Its result comes back through onShareEvent,
			// which only shows a toast.
			ShareHelper shareHelper = new ShareHelper(this);
			shareHelper.setShareCallback(this);
			shareHelper.showShareDialog();
			break;
		// 关注专家按钮
		case R.id.iv_subscribe:
			// A user id above 0 is taken as logged in. Otherwise the login dialog is shown and
			// nothing is sent.
			if (AppApplication.consumer.getUserId() > 0) {
				// Subscribe status 1 means already followed, so the click unsubscribes. The value sent as
				// user_id is getUserId().
				if (recommendDetails.getSubscribeStatus() == 1) {
					updateSubscription(2, recommendDetails.getUserId());
				} else {
					updateSubscription(1, recommendDetails.getUserId());
				}
			} else {
				AppUtils.showLoginDialog(this, "你还没有登录呢，是否前往登录？", 20);
			}
			break;
		// 专家头像
		case R.id.iv_userPic:
			// This local intent hides the field of the same name for the rest of the case. The
			// analyst id comes from the parsed analyst_info block.
			Intent intent = new Intent(this,
					RecommendPage_AnalystMainPageActivity.class);
			intent.putExtra("user_id", recommendDetails.getAnalyst().getId());
			startActivity(intent);
			break;
		// 查看全部内容
		case R.id.iv_lookAllContent:
			// Switches between 2 and 50 visible lines and swaps the icon to match. The icon itself
			// only appears when showDetails finds more than 2 lines.
			if (expanded) {
				expanded = false;
				((TextView) findViewById(R.id.tv_userSign)).setMaxLines(2);
				((ImageView) findViewById(R.id.iv_lookAllContent))
						.setImageResource(R.drawable.icon_public_textview_lookmore);
			} else {
				expanded = true;
				((TextView) findViewById(R.id.tv_userSign)).setMaxLines(50);
				((ImageView) findViewById(R.id.iv_lookAllContent))
						.setImageResource(R.drawable.icon_public_textview_close);
			}
			break;
		// 返奖率
		case R.id.iv_backMoney:
			// The click listener is attached after show(). It checks isShowing before dismissing,
			// so a second tap does nothing.
			final ConfirmDialog confirmDialog = new ConfirmDialog(this, true, 0);
			confirmDialog
					.setMessage("\n返奖率是一段时间内返奖金额占投入金额的比例,\n返奖率=返奖金额/投入金额*100%");
			confirmDialog.show();
			confirmDialog.setSingleClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (confirmDialog.isShowing()) {
						confirmDialog.dismiss();
					}
				}
			});
			break;

		case R.id.btn_buy:
		case R.id.iv_buy:
			// Ball status 1 (not started) allows buying for a logged-in user, and status 2 only
			// shows a toast. Any other status, such as 3 (finished), does nothing, because the
			// content is already shown then.
			if (recommendDetails.getBallStatus() == 1) {
				if (AppApplication.consumer.getUserId() > 0) {
					confirmBuy();
				} else {
					AppUtils.showLoginDialog(this, "你还没有登录呢，是否前往登录？", 20);
				}

			} else if (recommendDetails.getBallStatus() == 2) {
				ToastUtils.showToast("正在比赛不能购买");
			}

			break;
		case R.id.btn_agreement:
			Intent intent1 = new Intent();
			intent1.setClass(this, RegisterAgreementActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Status 1 posts to subscribePath and status 2 posts to unsubscribePath. The loading dialog
	 * stays up until onSuccess or onFailure dismisses it.
	 */
	private void updateSubscription(int status, int analystId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, false);
		}
		loadingDialog.setMessage("请稍等...");
		loadingDialog.show();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(2);
		params.put("token", AppApplication.consumer.getToken());
		params.put("user_id", analystId);
		if (status == 1) {

			httpRequest.sendPost(subscribePath, params);
		} else if (status == 2) {
			httpRequest.sendPost(unsubscribePath, params);
		}
	}

	/**
	 * The dialog is dismissed before the purchase starts. Buying therefore needs two steps: a tap
	 * on a buy button, then "确定" in this dialog.
	 */
	private void confirmBuy() {
		// 点击购买，弹出提示信息
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle((String) null);
		dialog.setMessageColor(R.color.black_191a1f);
		dialog.setMessage("确定购买该推荐吗?");
		dialog.setRightTextColor(R.color.green_47c881);
		dialog.setRightText("确定");
		dialog.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				buyRecommend(recommendDetails.getRecommendId());
			}
		});
		dialog.show();
	}

	/**
	 * PloyBuyer reports back through onSuccess(int) or onError2, both implemented below. The id
	 * passed in is the recommend id.
	 */
	private void buyRecommend(int planId) {
		PloyBuyer buyer = new PloyBuyer(this);
		buyer.setListener(this);
		buyer.buy(AppApplication.consumer.getToken(), planId);
	}

	// 加载成功
	@Override
	public void onSuccess(String url, String path, String response) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// A result code other than 1 is a server-side error. The message is shown, and a failed
		// detail request shows the data error layer.
		if (ResponseHandler.handleResultCode(this, response) != 1) {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
			// Only a failed detail request swaps the screen to the error layer. A failed follow or
			// unfollow keeps the current content and just shows the toast.
			if (path.contains(ployDetailPath)) {
				loadingLayout.showDataError();
			}
		}
		// 加载信息
		else if (path.contains(ployDetailPath)) {
			// The parsed object replaces the held one completely, so local edits from earlier
			// follow or purchase results are dropped on every reload.
			recommendDetails = parseDetails(response);
			// Null only when building the object itself fails. parseDetails returns a partly
			// filled object when a later field is missing.
			if (recommendDetails == null) {
				loadingLayout.showDataError();
			} else {
				loadingLayout.showContent();
				showDetails(recommendDetails);
			}
		}
		// 取消关注
		else if (path.contains(unsubscribePath)) {
			// Subscribe status 1 means followed and 2 means not followed. The follower count is adjusted
			// locally and never drops below 0.
			recommendDetails.setSubscribeStatus(2);
			if (recommendDetails.getAnalyst().getCareCount() > 0) {
				recommendDetails.getAnalyst().setCareCount(
						recommendDetails.getAnalyst().getCareCount() - 1);
			}
			ToastUtils.showToast("取消订阅成功");
			showDetails(recommendDetails);
		}
		// 订阅
		else if (path.contains(subscribePath)) {
			// The count is raised by 1 with no upper check. The next reload takes the server value
			// again.
			recommendDetails.setSubscribeStatus(1); // 更换为已关注标识
			recommendDetails.getAnalyst().setCareCount(
					recommendDetails.getAnalyst().getCareCount() + 1);
			ToastUtils.showToast("订阅成功");
			showDetails(recommendDetails);
		}
	}

	// 加载失败
	@Override
	public void onFailure(String url, String path, RequestFailureCode errorCode) {
		// Any failure ends up on an error layer, including one for a follow request. Only
		// NETWORK_CONNECT_FAILURE gets the network layer.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		AppUtils.showRequestError(errorCode);
		switch (errorCode) {
		case NETWORK_CONNECT_FAILURE:
			loadingLayout.showNetworkError();
			break;
		default:
			loadingLayout.showDataError();
			break;
		}
	}

	// 解析数据
	private RecommendDetails parseDetails(String response) {
		// The object is created before parsing starts. If any required field in extra.ploy,
		// analyst_info or other_info is missing, the outer catch returns the fields filled so far,
		// not null.
		RecommendDetails info = null;
		try {
			info = new RecommendDetails();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject innerObject = jsonObject.getJSONObject("extra");
			JSONObject mainObject = innerObject.getJSONObject("ploy");
			info.setRecommendId(mainObject.getInt("ploy_id"));

			info.setTitle(mainObject.getString("ploy_title"));
			info.setContent(mainObject.getString("ploy_content"));
			info.setUserId(mainObject.getInt("user_id"));
			info.setSubscribeStatus(mainObject.getInt("is_subscribe"));
			info.setOrderId(mainObject.getInt("order_id"));
			info.setPloyType(mainObject.getInt("ploy_type"));

			// 是否开奖
			info.setBallStatus(mainObject.getInt("ball_status"));

			info.setPrice(mainObject.getDouble("ploy_price"));
			info.setBuyCount(mainObject.getInt("buy_count"));
			info.setSerialNumber(mainObject.getString("ploy_sn"));
			info.setAddTime(mainObject.getInt("ploy_add_time"));
			info.setHitState(mainObject.getInt("is_hit"));
			// 专家信息
			Ananlyst ananlyst = new Ananlyst();
			mainObject = innerObject.getJSONObject("analyst_info");
			ananlyst.setId(mainObject.getInt("user_id"));
			ananlyst.setUserScore(mainObject.getString("user_score"));
			ananlyst.setPhoto(mainObject.getString("user_avatar"));
			ananlyst.setDescription(mainObject.getString("user_desc"));
			ananlyst.setRealName(mainObject.getString("user_real_name"));
			ananlyst.setCareCount(mainObject.getInt("care_count"));
			// score_info may be absent. Its three fields then stay unset, and parsing continues
			// with the rest.
			try {
				mainObject = innerObject.getJSONObject("score_info");
				ananlyst.setPloyScore(mainObject.getString("ploy_score_7"));
				ananlyst.setPloyHit(mainObject.getString("ploy_hit_7"));
				ananlyst.setPloyReward(mainObject.getString("ploy_reward_7"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			info.setAnalyst(ananlyst);

			// 服务器时间
			mainObject = innerObject.getJSONObject("other_info");
			// Server time is kept so match start times are compared against the server clock, not
			// the device clock.
			long serTime = mainObject.getLong("service_time");
			info.setServiceTime(serTime);

			// 详细投注信息
			ArrayList<RecommendDetails.RecommendItem> infos = new ArrayList<RecommendDetails.RecommendItem>();
			// If the info array is missing, setDetails is never called. showDetails then finds the
			// list null and clears the adapter.
			try {
				JSONArray jsonArray = innerObject.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					// RecommendItem and the odds types are inner classes, so each instance is
					// created through info.
					RecommendDetails.RecommendItem detailedItem = info.new RecommendItem();
					// jsonObject is reused for each array element. The full response is no longer
					// needed at this point.
					jsonObject = jsonArray.getJSONObject(i);
					mainObject = jsonObject.getJSONObject("data");
					// 开奖状态
					detailedItem.setBallStatus(mainObject.getInt("ball_status"));
					// 类型
					detailedItem.setBallType(mainObject.getInt("ball_type"));
					// 赛事级别
					detailedItem.setLeague(mainObject.getString("ball_league"));

					// 主队名称
					detailedItem.setHostName(mainObject.getString("ball_host"));
					// 客队名称
					detailedItem.setVisitorName(mainObject.getString("ball_visitor"));

					// 赛事编号
					detailedItem.setSerialNumber(mainObject.getString("ball_sn"));

					// 赛事编号的简介
					detailedItem.setWeek(mainObject.getString("ball_week"));

					// 赛事时间
					detailedItem.setDateTime(mainObject.getInt("ball_date_time"));
					// 主队logo
					detailedItem.setHostLogo(AppUtils.encodeUrl(mainObject
							.getString("ball_host_img")));
					// 客队logo
					detailedItem.setVisitorLogo(AppUtils.encodeUrl(mainObject
							.getString("ball_visitor_img")));
					// 单个赛事的开奖状态
					if (detailedItem.getBallStatus() == 1
							&& detailedItem.getDateTime() < serTime) {
						// A match still marked 1 whose start time is before server time is treated
						// as in play. For example, dateTime 1000 with serTime 1500 becomes status
						// 2.
						detailedItem.setBallStatus(2);
					}
					// 赛事的比分
					if (detailedItem.getBallType() == 1) {
						// 主队赢的球数
						detailedItem.setHostScore(mainObject.getInt("ball_result_host_down"));
						// 客队赢的球数
						detailedItem.setVisitorScore(mainObject.getInt("ball_result_visitor_down"));

						if (detailedItem.getBallStatus() == 2) {
							// The value from FormatUtils gets an apostrophe added, so 35 is shown
							// as "35'".
							detailedItem.setMatchMinute(FormatUtils.getClampedMinutes(
									serTime, detailedItem.getDateTime())
									+ "'");
						}
						String rGameResult = mainObject.getString("r_game_result");
						// 全场预测
						String gameResult = mainObject.getString("game_result");
						// 按玩法解析赔率
						switch (info.getPloyType()) {
						case 1://单关
						case 2://二串一
							try {
								// 正常赔率值
								RecommendDetails.DetailedOdds oddsInfoOne = info.new DetailedOdds();
								mainObject = jsonObject.getJSONObject("normal");
								// 主队让分
								try {
									// let_num is optional in the normal block. When it is missing,
									// the let number keeps its default.
									int lqsOne = mainObject.getInt("let_num");
									oddsInfoOne.setLetNum(lqsOne);
								} catch (Exception ex) {
									
								}
								oddsInfoOne.setWinOdds(mainObject.getDouble("sheng"));
								// gameResult codes map as "1" win, "3" draw and "2" lose. contains
								// is used, so a value such as "13" marks both win and draw as hit.
								if (gameResult != null && gameResult.contains("1")) {
									oddsInfoOne.setWinHit(true);
								}
								oddsInfoOne.setDrawOdds(mainObject.getDouble("ping"));
								if (gameResult != null && gameResult.contains("3")) {
									oddsInfoOne.setDrawHit(true);
								}
								oddsInfoOne.setLoseOdds(mainObject.getDouble("fu"));
								if (gameResult != null && gameResult.contains("2")) {
									oddsInfoOne.setLoseHit(true);
								}
								// Normal odds are attached when the plain result picks something,
								// or when the let result picks nothing. For example, gameResult ""
								// with rGameResult "1" leaves only the let odds on the item.
								if (gameResult.contains("1")
										|| gameResult.contains("2")
										|| gameResult.contains("3")
										|| rGameResult == null
										|| (!rGameResult.contains("1")
												&& !rGameResult.contains("2") && !rGameResult
													.contains("3"))) {
									detailedItem.setDetailedOdds(oddsInfoOne);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// The letbool block is read only for a non-empty let result. It is
							// attached only when that result holds 1, 2 or 3, and otherwise it is
							// cleared to null.
							if (!TextUtils.isEmpty(rGameResult)) {
								try {
									
									RecommendDetails.DetailedOdds oddsInfo = info.new DetailedOdds();
									mainObject = jsonObject.getJSONObject("letbool");
									// 主队让分
									int num = mainObject.getInt("let_num");
									oddsInfo.setLetNum(num);
									oddsInfo.setWinOdds(mainObject.getDouble("sheng"));
									if (rGameResult.contains("1")) {
										oddsInfo.setWinHit(true);
									}
									oddsInfo.setDrawOdds(mainObject.getDouble("ping"));
									if (rGameResult.contains("3")) {
										oddsInfo.setDrawHit(true);
									}
									oddsInfo.setLoseOdds(mainObject.getDouble("fu"));
									if (rGameResult.contains("2")) {
										oddsInfo.setLoseHit(true);
									}
									if ((rGameResult.contains("1")
											|| rGameResult.contains("2") || rGameResult
												.contains("3"))) {
										detailedItem.setLetOdds(oddsInfo);
									} else {
										detailedItem.setLetOdds(null);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
							break;
						case 3://亚盘
							// Home/away play: "1" marks the home side as hit and "2" the away
							// side.
							try {
								// 正常赔率值
								RecommendDetails.SimpleOdds oddsInfo = info.new SimpleOdds();
								mainObject = jsonObject.getJSONObject("normal");
								// 主队让分
								oddsInfo.setHandicap(mainObject.getString("pk"));
								oddsInfo.setHomeOdds(mainObject.getDouble("zp"));
								if (gameResult != null && gameResult.contains("1")) {
									oddsInfo.setHomeHit(true);
								}
								oddsInfo.setAwayOdds(mainObject.getDouble("fp"));
								if (gameResult != null && gameResult.contains("2")) {
									oddsInfo.setAwayHit(true);
								}
								detailedItem.setSimpleOdds(oddsInfo);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							break;
						case 4://大小球
							// Over/under play: "1" marks over as hit and "2" marks under.
							try {
								// 正常赔率值
								RecommendDetails.HandicapOdds oddsInfo = info.new HandicapOdds();
								mainObject = jsonObject.getJSONObject("normal");
								// 主队让分
								oddsInfo.setHandicap(mainObject.getString("pk"));
								oddsInfo.setOverOdds(mainObject.getDouble("dq"));
								if (gameResult != null && gameResult.contains("1")) {
									oddsInfo.setOverHit(true);
								}
								oddsInfo.setUnderOdds(mainObject.getDouble("xq"));
								if (gameResult != null && gameResult.contains("2")) {
									oddsInfo.setUnderHit(true);
								}
								detailedItem.setHandicapOdds(oddsInfo);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							break;
						}
					}
					// The item is added even when its odds block failed to parse, so the list
					// keeps one row per array element.
					infos.add(detailedItem);
				}
				info.setDetails(infos);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return info;
	}

	// 查看详情，浏览详情
	private void showDetails(final RecommendDetails details) {
		String imageUri;
		SimpleDraweeView draweeView = null;
		if (!TextUtils.isEmpty(details.getAnalyst().getPhoto())) {
			imageUri = details.getAnalyst().getPhoto();
			draweeView = findViewById(R.id.iv_userPic);
			draweeView.setImageURI(Uri.parse(imageUri));
		} else {
			// With no avatar URL, a resource URI built from the package name and a fixed resource
			// number is loaded instead.
			imageUri = "res://" + getPackageName() + "/2130837766"; // 默认头像
			draweeView = findViewById(R.id.iv_userPic);
			draweeView.setImageURI(Uri.parse(imageUri));
		}
		((TextView) findViewById(R.id.tv_userName)).setText(details
				.getAnalyst().getName());

		final TextView followerNum = findViewById(R.id.tv_followerNum);
		final TextView follower = findViewById(R.id.tv_follower);
		// The count and its label are hidden, not removed, at 0, so the layout keeps its space.
		if (details.getAnalyst().getCareCount() > 0) {
			followerNum.setVisibility(View.VISIBLE);
			follower.setVisibility(View.VISIBLE);
			followerNum.setText(details.getAnalyst().getCareCount() + "");
		} else {
			followerNum.setVisibility(View.INVISIBLE);
			follower.setVisibility(View.INVISIBLE);
		}

		final TextView userSign = findViewById(R.id.tv_userSign);
		final ImageView lookAllContent = findViewById(R.id.iv_lookAllContent);
		userSign.setText(details.getAnalyst().getDescription());
		// Posted so that the line count is read after the text has been laid out. Before layout,
		// getLineCount would not reflect the new text.
		userSign.post(new Runnable() {

			@Override
			public void run() {
				if (userSign.getLineCount() > 2) {
					lookAllContent.setVisibility(View.VISIBLE);
					lookAllContent
							.setImageResource(R.drawable.icon_public_textview_lookmore);
				} else {
					lookAllContent.setVisibility(View.GONE);
				}
			}
		});

		// 发布
		((TextView) findViewById(R.id.tv_publishNum)).setText(details
				.getAnalyst().getPloyScore());
		// 命中
		((TextView) findViewById(R.id.tv_publishHit)).setText(details
				.getAnalyst().getPloyHit() + "%");
		// 回报
		((TextView) findViewById(R.id.tv_publishReturn)).setText(details
				.getAnalyst().getPloyReward() + "%");

		if (details.getSubscribeStatus() == 1) {
			((ImageView) findViewById(R.id.iv_subscribe))
					.setImageResource(R.drawable.icon_analyster_mainpage_cancel_subc);
		} else {
			((ImageView) findViewById(R.id.iv_subscribe))
					.setImageResource(R.drawable.icon_analysermainpage_subs);
		}

		((TextView) findViewById(R.id.tv_recommendTitle)).setText(details
				.getTitle());

		// The hint line looks like "发布时间:  MM-dd  HH:mm  |  单关  |  未开赛". An unknown play type or
		// ball status simply leaves out that segment.
		StringBuffer hintText = new StringBuffer();
		hintText.append("发布时间:  ");
		hintText.append(FormatUtils.formatDate(details.getAddTime(),
				"MM-dd  HH:mm"));
		hintText.append("  |  ");
		switch (details.getPloyType()) {
		case 1:
			hintText.append("单关  |  ");
			break;
		case 2:
			hintText.append("二串一  |  ");
			break;
		case 3:
			hintText.append("亚盘  |  ");
			break;
		case 4:
			hintText.append("大小球  |  ");
			break;
		}
		switch (details.getBallStatus()) {
		case 1:
			hintText.append("未开赛");
			break;
		case 2:
			hintText.append("进行中");
			break;
		case 3:
			hintText.append("已完场");
			break;
		}
		((TextView) findViewById(R.id.tv_recommendHint)).setText(hintText
				.toString());
		// A null or empty match list clears the adapter rather than keeping the previous one.
		if(details.getDetails()==null||details.getDetails().isEmpty()){
			((ScorllViewListView) findViewById(R.id.lv_recommendList))
			.setAdapter(null);
		}else{
		// 是否可查看推荐结果
		boolean isLast = (details.getPrice() == 0 || details.getBallStatus() == 3 || (details
				.getOrderId() > 0));
		MatchListAdapter adapter = new MatchListAdapter(this,
				details.getDetails(), isLast, details.getPloyType());
		((ScorllViewListView) findViewById(R.id.lv_recommendList))
				.setAdapter(adapter);
		}
		// The hit icon is shown only for ball status 3. hitState 1, 2 and 3 pick an icon, and any
		// other value hides it.
		ImageView hitImage = findViewById(R.id.iv_hitIcon);
		if (details.getBallStatus() == 3) {
			hitImage.setVisibility(View.VISIBLE);
			switch (details.getHitState()) {
			case 1:
				hitImage.setImageResource(R.drawable.icon_analyser_mainpage_get);
				break;
			case 2:
				hitImage.setImageResource(R.drawable.icon_analyser_mainpage_noget);
				break;
			case 3:
				hitImage.setImageResource(R.drawable.icon_analyser_mainpage_otherget);
				break;
			default:
				hitImage.setVisibility(View.GONE);
				break;
			}
		} else {
			hitImage.setVisibility(View.GONE);
		}
		// Same rule as isLast above. After a purchase, onSuccess(int) sets orderId to 100, which
		// lands here and reveals the content.
		if ((details.getPrice() == 0) || details.getBallStatus() == 3
				|| (details.getOrderId() > 0)) {
			// 显示结果
			findViewById(R.id.layout_showContent).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_hideContent).setVisibility(View.GONE);
			findViewById(R.id.layout_buyBtn).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_recommendContent)).setText(Html
					.fromHtml(details.getContent()));
		} else {
			// This branch covers a paid recommend that is not finished and not ordered. It shows
			// the serial number and the buy controls in place of the content.
			if (details.getPrice() > 0) {
				// 隐藏结果
				findViewById(R.id.layout_showContent).setVisibility(View.GONE);
				findViewById(R.id.layout_hideContent)
						.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.tv_recommendNo)).setText(details
						.getSerialNumber());
				// The buyer count is shown only when at least one purchase exists.
				if (details.getBuyCount() > 0) {
					findViewById(R.id.layout_buyNum)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_buyNum)).setText(""
							+ details.getBuyCount());
				} else {
					findViewById(R.id.layout_buyNum).setVisibility(View.GONE);
				}

				// While the match is in play, buying is hidden and iv_buy is disabled. Otherwise
				// the price is shown as a double, so price 5 reads "查看专家推荐需支付: 5.0金币".
				if (details.getBallStatus() == 2) {
					findViewById(R.id.layout_agreement)
							.setVisibility(View.GONE);
					findViewById(R.id.layout_buyBtn).setVisibility(View.GONE);
					findViewById(R.id.iv_buy).setEnabled(false);
					((TextView) findViewById(R.id.tv_lookContentHint))
							.setText("赛事结束后可免费查看!");
				} else {
					findViewById(R.id.layout_agreement).setVisibility(
							View.VISIBLE);
					findViewById(R.id.layout_buyBtn)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.iv_buy).setEnabled(true);
					((TextView) findViewById(R.id.tv_lookContentHint))
							.setText("购买后可查看推荐结果和详情!");
					((TextView) findViewById(R.id.tv_priceHint)).setText("查看专家推荐需支付: "
							+ details.getPrice() + "金币");
				}
			}
		}

	}

	/**
	 * Called by PloyBuyer after a successful purchase. The screen is updated from local edits
	 * without waiting for a new detail request.
	 */
	@Override
	public void onSuccess(int planId) {
		ToastUtils.showToast("购买成功");
		// Any orderId above 0 counts as bought in showDetails. The buy count is bumped locally.
		recommendDetails.setOrderId(100);
		recommendDetails.setBuyCount(recommendDetails.getBuyCount() + 1);
		showDetails(recommendDetails);
	}

	/**
	 * Only shows the message; the locked view and the held object are left as they were.
	 */
	@Override
	public void onError2(int errorCode, String message) {
		ToastUtils.showToast(message);
	}

	@Override
	public void onShareEvent(int type, String content) {
		ToastUtils.showToast(content);
	}

	/**
	 * Because of this reload, coming back from login, the analyst page or the agreement screen
	 * shows fresh details and a current follow state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadDetails();
	}
}
