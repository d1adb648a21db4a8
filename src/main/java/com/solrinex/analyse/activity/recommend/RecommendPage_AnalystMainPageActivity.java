/*
 * Shows one analyst's page: a header with photo, name, description, fan count and a subscribe
 * button, then period statistics and a list of that analyst's recommendations for the chosen play
 * type. Each page load posts to the home path with the analyst id and ploy type. The reply fills
 * both the analyst header and allMessages, and showMessages then copies the recommendations added
 * within the selected 7, 15 or 30 days into the list the adapter shows. Page-load, subscribe and
 * unsubscribe requests share one callback and one currentRequest tag, so only the reply to the
 * most recent request is acted on.
 */
package com.solrinex.analyse.activity.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.adapter3.ArticleAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.GameTeams;
import com.solrinex.analyse.bean.PloyMessage;
import com.solrinex.analyse.bean.RecommendDetails;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.PloyBuyer;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ShareHelper;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐页--》分析师主页
 */
public class RecommendPage_AnalystMainPageActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		RadioGroup.OnCheckedChangeListener, OnItemActionListener,
		HttpSender.ResultCallback {
	/**
	 * Server paths; onSuccess and onFailure tell replies apart by checking whether the reply URL
	 * contains one of them.
	 */
	private String homePath = "/ScoreBroadcast/subscribeHome.html";
	private String subscribePath = "/User/subscribeAnalyst.html";
	private String unsubscribePath = "/User/unSubscribeAnalyst.html";
	private ListView listView;
	private EasyLayerFrameLayout easyLayout;
	private EasyLayerFrameLayout emptyLayout;
	private LayoutInflater inflater;
	private RadioGroup playWayGroup,tabGroup,hitRateGroup;
	private SimpleDraweeView headImage;//头像
	private TextView analystName,titleView,fansNum;
	private Button subscribeButton;
	/**
	 * True while the description is clamped to two lines with the look-more icon shown; each
	 * look-more click flips it.
	 */
	private boolean expanded = true;
	private TextView analystNum,analystResult,backWinRate;
	private TextView analystNumDays,analystResultDays,backWinRateDays;
	private ImageView lookMoreIcon;
	private RelativeLayout lookMoreLayout;
	private Ananlyst analyst;
	private	int subscribeStatus = 2;// 是否订阅了分析师（1订阅 2 未订阅）
	/**
	 * Play type sent as ploy_type; the default 2 matches the first tab.
	 */
	private int ployType = 2;
	private int tabIndex = 0;
	/**
	 * Tag returned by the last sendPost; replies carrying any other tag are dropped, so a
	 * subscribe click during a page load means that load's reply is ignored.
	 */
	private String currentRequest;
	/**
	 * Id of the analyst shown, read from the user_id extra; 0 when the extra is absent.
	 */
	private int userId;
	/**
	 * Days used both for the statistics row and for the list filter; set only to 7, 15 or 30.
	 */
	private int dayRange=7;
	/**
	 * Unfiltered recommendations from the last successful page load, kept so a day-range change
	 * can refilter without a request.
	 */
	private List<PloyMessage> allMessages = new ArrayList<PloyMessage>();
	/**
	 * List handed to the adapter; it is only cleared and refilled, never reassigned, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<PloyMessage> messages = new ArrayList<PloyMessage>();
	private HttpSender httpRequest = new HttpSender(this);
	/**
	 * Stays true until a page load succeeds; while true, loads cover the whole page with
	 * easyLayout instead of the in-list empty layout.
	 */
	private boolean firstLoad = true;
	private LoadingDialog loadingDialog;
	/**
	 * Item whose purchase was confirmed, read back by buyListener when the purchase succeeds.
	 */
	private PloyMessage selectedMessage;
	private ArticleAdapter adapter;
	
	
	/**
	 * initViews runs before loadData because loadData needs easyLayout; the adapter is created
	 * last, which is fine because loadData only touches the adapter once firstLoad is false.
	 */
	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recommend_page_analyst_main_page);

		inflater = LayoutInflater.from(this);
		
		userId = getIntent().getIntExtra("user_id", 0);
		
		initViews();
		loadData();//调用网络请求
		
		adapter = new ArticleAdapter(RecommendPage_AnalystMainPageActivity.this, messages, this);
		listView.setAdapter(adapter);
	}

	
	/**
	 * Starts a fresh load for the current ployType. The first load shows easyLayout's full-page
	 * loading; later ones keep the headers, empty the list and show loading in the third header's
	 * empty layout. allMessages is cleared at once, so a day-range switch before the reply shows
	 * no rows.
	 */
	private void loadData() {//网络请求
		if (firstLoad) {
			easyLayout.showLoading();
		}else{
			messages.clear();
			adapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.showLoading();
		}
		allMessages.clear();
				
		ArrayMap<String, Object> params = new ArrayMap<>(4);
		String token = AppApplication.consumer.getToken();
		params.put("token", token);
		params.put("user_id", userId);
		params.put("ploy_type", ployType);
		currentRequest = httpRequest.sendPost(homePath, params);
	}

	/**
	 * Builds the page from three list headers added in order: profile, play-way tabs, then
	 * statistics with the empty/loading layout, so recommendation rows come after all three.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.tv_topTitle)).setText("分析师主页");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.ll_btn_share).setOnClickListener(this);
		findViewById(R.id.ll_btn_share).setVisibility(View.VISIBLE);
		listView = findViewById(R.id.listView);
		listView.setOnScrollListener(this);
		easyLayout = findViewById(R.id.easyLayout);
		// playWayGroup sits in the activity layout and tabGroup in the second header under the
		// same id; onCheckedChanged keeps the two in step.
		playWayGroup = findViewById(R.id.rg_analyst_playWay);
		playWayGroup.setOnCheckedChangeListener(this);
		
		
		//这里是第一个头布局
		View headView = inflater.inflate(
				R.layout.headview_analystmainpage_persioninfo_layout, null);
		headImage = headView.findViewById(R.id.sd_analystHeadView);
		analystName = headView.findViewById(R.id.tv_analystName);
		titleView = headView.findViewById(R.id.tv_title);
		lookMoreLayout = headView.findViewById(R.id.rl_lookMore);
		fansNum = headView.findViewById(R.id.tv_fans_num);
		lookMoreLayout.setOnClickListener(this);
		lookMoreIcon = headView.findViewById(R.id.iv_lookMore);
		lookMoreIcon.setImageResource(R.drawable.icon_public_textview_lookmore);
		subscribeButton = headView.findViewById(R.id.btn_sub);
		subscribeButton.setOnClickListener(this);
		
		listView.addHeaderView(headView);
		

		//第二个头布局
		View headView_Two = inflater.inflate(
				R.layout.headview_analyst_mainpager_twoview, null);
		tabGroup = headView_Two.findViewById(R.id.rg_analyst_playWay);
		listView.addHeaderView(headView_Two);
		tabGroup.setOnCheckedChangeListener(this);
		tabGroup.check(tabGroup.getChildAt(0).getId());
		
		// Network-error retry; loadData itself shows easyLayout loading only while firstLoad is
		// true, hence the explicit showLoading here.
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyLayout.showLoading();
				loadData();
			}
		});
		
		//第三个头布局
		View headView_three = inflater.inflate(
				R.layout.headview_analystmainpager_layout_three, null);
		hitRateGroup = headView_three.findViewById(R.id.rg_analyst_hitRate);
		hitRateGroup.setOnCheckedChangeListener(this);
		
		headView_three.findViewById(R.id.ll_explain_backRate).setOnClickListener(this);
		
		// The empty layout lives inside the third header, so empty and loading states appear under
		// the statistics while the headers stay visible.
		emptyLayout = headView_three.findViewById(R.id.easyLayout_emtryView);
		emptyLayout.setNoDataShowView(createNoDataView());
		
		analystNum = headView_three.findViewById(R.id.tv_analystNum);
		analystNumDays = headView_three.findViewById(R.id.tv_analystNum_days);
		analystResult = headView_three.findViewById(R.id.tv_analystResult);
		analystResultDays = headView_three.findViewById(R.id.tv_analystResult_days);
		backWinRate = headView_three.findViewById(R.id.tv_backWinRate);
		backWinRateDays = headView_three.findViewById(R.id.tv_backWinRate_days);
		
		listView.addHeaderView(headView_three);
		
		easyLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The play-way tabs change ployType and refetch from the server. The day-range buttons
		// only refilter the cached allMessages with no request. Tab index to ployType mapping:
		// 0→2, 1→1, 2→3, 3→4.
		// A play-way tab tapped in one bar is tapped in the other bar too, whose turn loads.
		RadioGroup otherGroup = group == tabGroup ? playWayGroup : tabGroup;
		// Day-range changes skip the mirroring because hitRateGroup has no counterpart bar.
		if (group != hitRateGroup && otherGroup.getCheckedRadioButtonId() != checkedId) {
			otherGroup.findViewById(checkedId).performClick();
			return;
		}
		switch (checkedId) {
		case R.id.rb_wayOne:
			tabIndex = 0;
			ployType = 2;
			loadData();
			break;
		case R.id.rb_wayTwo:
			tabIndex = 1;
			ployType = 1;
			loadData();
			break;
		case R.id.rb_wayThree:
			tabIndex = 2;
			ployType = 3;
			loadData();
			break;
		case R.id.rb_wayFour:
			tabIndex = 3;
			ployType = 4;
			loadData();
			break;
		case R.id.rb_7:
			dayRange = 7;
			showMessages(allMessages,dayRange);//展示
			break;
		case R.id.rb_15:
			dayRange = 15;
			showMessages(allMessages,dayRange);//展示
			break;
		case R.id.rb_30:
			dayRange = 30;
			showMessages(allMessages,dayRange);//展示
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.btn_sub:
			// A positive user id counts as logged in. Status 1 sends an unsubscribe (type 2) and
			// status 2 a subscribe (type 1); the button image changes only once the server
			// confirms in onSuccess.
			if (AppApplication.consumer.getUserId() > 0) {
				if (subscribeStatus == 1) {
					requestSubscribe(2);
				} else if (subscribeStatus == 2) {
					requestSubscribe(1);
				}
			} else {
				AppUtils.showLoginDialog(RecommendPage_AnalystMainPageActivity.this, "你还没有登录呢，是否前往登录？", 20);
			}
			break;
		// Expanding lifts the line limit to 100 and drops the ellipsis; collapsing restores two
		// lines with an end ellipsis, the same state updateHeader sets for long descriptions.
		case R.id.rl_lookMore:
			if (expanded) {
				expanded = false;
				titleView.setEllipsize(null);
				titleView.setMaxLines(100);
				lookMoreIcon.setImageResource(R.drawable.icon_public_textview_close);
			}else {
				expanded = true;
				titleView.setMaxLines(2);
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				lookMoreIcon.setImageResource(R.drawable.icon_public_textview_lookmore);
			}
			break;
		case R.id.ll_explain_backRate://说明点击事件
			final ConfirmDialog dialog = new ConfirmDialog(this, true, 0);
			String message = "\n" + "返奖率是一段时间内返将金额占投入金额的比例" + "\n\n"
					+ "返奖率=返奖金额/投入金额*100%";
			dialog.setMessage(message);
			dialog.show();
			dialog.setSingleClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			break;
		// A new ShareHelper is made per tap; its callback just toasts the message it receives.
		case R.id.ll_btn_share:
			ShareHelper shareHelper = new ShareHelper(this);
			shareHelper.setShareCallback(shareCallback);
			shareHelper.showShareDialog();
			break;
		}
	}

	private ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {
		@Override
		public void onShareEvent(int shareType, String message) {
			ToastUtils.showToast(message);
		}
	};

	/**
	 * requestType 1 posts to subscribePath and 2 to unsubscribePath with the analyst's user_id;
	 * the loading dialog is created once, reused, and closed in onSuccess or onFailure.
	 */
	private void requestSubscribe(int requestType) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("请稍等...");
		loadingDialog.show();

		ArrayMap<String, Object> params = new ArrayMap<>(4);
		params.put("token", AppApplication.consumer.getToken());
		params.put("user_id", userId);
		if (requestType == 1) {
			currentRequest = httpRequest.sendPost(subscribePath, params);
		} else if (requestType == 2) {
			currentRequest = httpRequest.sendPost(unsubscribePath, params);
		}
	}


	/**
	 * Actions 0 and 2 call finishActivities with the details class name before opening details for
	 * the tapped plan; action 1 is the buy button. position is used as an index into the filtered
	 * messages list, not allMessages.
	 */
	@Override
	public void onItemAction(int actionType, int position) {
		switch (actionType) {
		case 0:
			Intent intent;
			AppApplication.finishActivities(RecommendPage_RecommendDetailsActivity.class.getName());
			intent = new Intent(this, RecommendPage_RecommendDetailsActivity.class);
			RecommendDetails recommend = new RecommendDetails();
			recommend.setRecommendId(messages.get(position).getPlanId());
			intent.putExtra("RecommendDetails", recommend);
			startActivity(intent);
			break;
		
		case 1://点击购买 分为免费与购买
			// Priced items need a login before the buy confirmation; free items open details
			// straight away without the finishActivities call.
			if(messages.get(position).getPrice() > 0) {
				if(AppApplication.consumer.getUserId() > 0) {
					confirmBuy(position);//购买
				}else {
					Intent intent2 = new Intent();
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent2.putExtra("requestCode", 10);
					intent2.setClass(RecommendPage_AnalystMainPageActivity.this, LoginActivity.class);
					RecommendPage_AnalystMainPageActivity.this.startActivity(intent2);
				}
			}else {
				intent = new Intent();
				intent.setClass(this, RecommendPage_RecommendDetailsActivity.class);
				RecommendDetails recommend1 = new RecommendDetails();
				recommend1.setRecommendId(messages.get(position).getPlanId());
				intent.putExtra("RecommendDetails", recommend1);
				startActivity(intent);
			}
			break;
		case 2:
			AppApplication.finishActivities(RecommendPage_RecommendDetailsActivity.class.getName());
			Intent intent2 = new Intent(this, RecommendPage_RecommendDetailsActivity.class);
			RecommendDetails recommend2 = new RecommendDetails();
			recommend2.setRecommendId(messages.get(position).getPlanId());
			intent2.putExtra("RecommendDetails", recommend2);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹框购买提示
	 */
	private void confirmBuy(final int position) {
		// The item is read from messages when the user confirms, not when the dialog opens, and
		// kept in selectedMessage for buyListener.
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
				PloyBuyer ployBuyer = new PloyBuyer(RecommendPage_AnalystMainPageActivity.this);
				ployBuyer.setListener(buyListener);
				selectedMessage = messages.get(position);
				ployBuyer.buy(AppApplication.consumer.getToken(),selectedMessage.getPlanId());
			}
		});
		dialog.show();
	}

	/**
	 * 购买接口回调
	 */
	private PloyBuyer.PloyBuyListener buyListener = new PloyBuyer.PloyBuyListener() {
		@Override
		public void onSuccess(int ployId) {
			ToastUtils.showToast("购买成功");
			// 通知列表更新数据
			selectedMessage.setOrderId(1);
			adapter.notifyDataSetChanged();
		}
		@Override
		public void onError2(int statusCode, String errorMessage) {
			ToastUtils.showToast(errorMessage);
		}
	};

	/**
	 * Handles each successful HTTP reply. Stale tags are ignored and the loading dialog closes; a
	 * result code other than 1 shows the data-error view for a page load, or a toast with the
	 * server message for a subscription request.
	 */
	@Override
	public void onSuccess(String tag, String url, final String responseString) {
		if (tag.equals(currentRequest)) {
			int result = ResponseHandler.handleResultCode(this, responseString);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != 1) {
				if (url.contains(homePath)) {
					easyLayout.showDataError();
				} else {
					ToastUtils.showToast(ResponseHandler.getErrorMessage(responseString));
				}
			} else {
				if (url.contains(homePath)) {
					easyLayout.showContent();
					// This local shadows the field; this.messages is the adapter's list.
					// parseMessages returns null on any parse error, which is handled like an
					// empty list.
					List<PloyMessage> messages = parseMessages(responseString);
					firstLoad = false;
					// analyst is set inside parseMessages before the list is read, so the header
					// refreshes even when only the list part fails to parse.
					if (analyst != null) {
						updateHeader();
					}
					if(messages==null || messages.isEmpty()){
						emptyLayout.setVisibility(View.VISIBLE);
						emptyLayout.showNoData();
						this.messages.clear();
						adapter.notifyDataSetChanged();
					}else{
						emptyLayout.setVisibility(View.GONE);
						allMessages.clear();
						allMessages.addAll(messages);
						// Filtering by the current dayRange also refreshes the statistics row.
						showMessages(allMessages,dayRange);
					}
				} else if (url.contains(unsubscribePath)) {
					subscribeStatus = 2;
					subscribeButton.setBackgroundResource(R.drawable.icon_analysermainpage_subs);
				    ToastUtils.showToast("取消订阅成功");
				} else if (url.contains(subscribePath)) {
					subscribeStatus = 1;
				    subscribeButton.setBackgroundResource(R.drawable.icon_analyster_mainpage_cancel_subc);
					ToastUtils.showToast("订阅成功");
				}
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void updateHeader() {
		// getSubscribeStatus carries is_subscribe, so the button picks up the server's subscription state on
		// every page load.
		subscribeStatus = analyst.getSubscribeStatus();
		titleView.setText(analyst.getDescription());
		if (subscribeStatus == 1) {
			subscribeButton.setBackgroundResource(R.drawable.icon_analyster_mainpage_cancel_subc);
		} else if (subscribeStatus == 2) {
			subscribeButton.setBackgroundResource(R.drawable.icon_analysermainpage_subs);
		}
		
		// Runs only on the first header fill. getLineCount is read in a posted Runnable because it
		// is only valid after layout: a 5-line description is cut to 2 lines with an ellipsis and
		// look-more shown, while a 2-line one hides look-more.
		if(firstLayout){
			firstLayout = false;
			titleView.post(new Runnable() {
				@Override
				public void run() {
					if(titleView.getLineCount()<3){
						lookMoreLayout.setVisibility(View.GONE);
					}else{
						titleView.setMaxLines(2);
						titleView.setEllipsize(TextUtils.TruncateAt.END);
						lookMoreLayout.setVisibility(View.VISIBLE);
						lookMoreIcon.setImageResource(R.drawable.icon_public_textview_lookmore);
					}
				}
			});
		}
		
		// An empty photo value leaves the image view unchanged.
		if (!TextUtils.isEmpty(analyst.getPhoto())) {
			headImage.setImageURI(Uri.parse(analyst.getPhoto()));
		}
		fansNum.setText(analyst.getCareCount()+"");
		
		analystName.setText(analyst.getName());
	}
	
	/**
	 * Guards the one-time line-count check in updateHeader.
	 */
	private boolean firstLayout = true;

	/**
	 * The loading dialog closes for any failure, even one with a stale tag. Only the current
	 * request shows an error, and only a page load changes the page: a connection failure gets the
	 * network-error view with retry, anything else the data-error view.
	 */
	@Override
	public void onFailure(String tag, String url, RequestFailureCode error) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (tag.equals(currentRequest)) {
			AppUtils.showRequestError(error);
			if (url.contains(homePath)) {
				switch (error) {
				case NETWORK_CONNECT_FAILURE:
					easyLayout.showNetworkError();
					break;
				default:
					easyLayout.showDataError();
					break;
				}
			}
		}
	}

	/**
	 * Reads extra.analyst_info into a new analyst and list into recommendations with their teams.
	 * Any missing key or wrong type throws into the catch and yields null, discarding
	 * recommendations already parsed; an empty list gives an empty result, not null.
	 */
	private List<PloyMessage> parseMessages(String responseString) {
		List<PloyMessage> messages = null;
		try {
			messages = new ArrayList<PloyMessage>();
			JSONObject data = new JSONObject(responseString);
			
			//头部数据
			JSONObject jsonObj2 = data.getJSONObject("extra");
			JSONObject jsonObject_Analyst = jsonObj2.getJSONObject("analyst_info");
			Ananlyst ananlyst = new Ananlyst();
			ananlyst.setName(jsonObject_Analyst.getString("user_real_name"));
			ananlyst.setPhoto(jsonObject_Analyst.getString("user_avatar"));
			ananlyst.setUserScore(jsonObject_Analyst.getString("user_score"));
			ananlyst.setDescription(jsonObject_Analyst.getString("user_desc"));
			ananlyst.setUserType(jsonObject_Analyst.getInt("user_type"));
			// is_subscribe is 1 or 2; count_user is shown as the fan count.
			ananlyst.setSubscribeStatus(jsonObject_Analyst.getInt("is_subscribe"));
			ananlyst.setCareCount(jsonObject_Analyst.getInt("count_user"));
			
			// Scores for each window are kept as strings; showMessages treats an empty 7, 15 or 30
			// day score as no data for that window.
			JSONObject jsonObject_Analyst_ploy_score = jsonObject_Analyst.getJSONObject("analyst_score");
			ananlyst.setPloyScore(jsonObject_Analyst_ploy_score.getString("ploy_score_7"));//推荐数
			ananlyst.setPloyHit(jsonObject_Analyst_ploy_score.getString("ploy_hit_7"));//命中率
			ananlyst.setPloyReward(jsonObject_Analyst_ploy_score.getString("ploy_reward_7"));//返奖率
			
			
			ananlyst.setPloyScore15(jsonObject_Analyst_ploy_score.getString("ploy_score_15"));//推荐数
			ananlyst.setPloyHit15(jsonObject_Analyst_ploy_score.getString("ploy_hit_15"));//命中率
			ananlyst.setPloyReward15(jsonObject_Analyst_ploy_score.getString("ploy_reward_15"));//返奖率
			
			ananlyst.setPloyScore30(jsonObject_Analyst_ploy_score.getString("ploy_score_30"));//推荐数
			ananlyst.setPloyHit30(jsonObject_Analyst_ploy_score.getString("ploy_hit_30"));//命中率
			ananlyst.setPloyReward30(jsonObject_Analyst_ploy_score.getString("ploy_reward_30"));//返奖率
			
			this.analyst=ananlyst;
			
			
			// this.analyst is already replaced at this point, so a failure below still leaves the
			// new header data in place.
			JSONArray jsonList = data.getJSONArray("list");
			if (jsonList != null && jsonList.length() > 0) {
				for (int i = 0; i < jsonList.length(); i++) {
					PloyMessage message = new PloyMessage();
					JSONObject jsonObject = jsonList.getJSONObject(i);
					message.setPlanId(jsonObject.getInt("ploy_id"));
					message.setUserId(jsonObject.getInt("user_id"));
					message.setHitState(jsonObject.getInt("is_hit"));
					message.setPrice(jsonObject.getDouble("ploy_price"));
					// The purchase callback later overwrites it with 1.
					message.setOrderId(jsonObject.getInt("order_id"));
					message.setSellTotal(jsonObject.getInt("ploy_sell_total"));
					message.setPlanName(jsonObject.getString("ploy_title"));
					// ploy_add_time is later compared by showMessages with a cutoff in epoch
					// seconds.
					message.setBallDateTime(jsonObject.getLong("ball_date_time"));
					message.setAddTime(jsonObject.getLong("ploy_add_time"));
					message.setPloyType(jsonObject.getInt("ploy_type"));
					
					message.setBuyStatus(jsonObject.getInt("team_status"));
					
					
					List<GameTeams> teams = new ArrayList<GameTeams>();
					JSONArray jsonArray2 = jsonObject.getJSONArray("teams");
		 			if (jsonArray2 != null && jsonArray2.length() > 0) {
		 				for (int i2 = 0; i2 < jsonArray2.length(); i2++) {
		 					JSONObject jsonObject2 = jsonArray2.getJSONObject(i2);
		 					GameTeams teams2 = new GameTeams();
		 					teams2.setBallId(jsonObject2.getInt("ball_id"));
		 					teams2.setVisitor(jsonObject2.getString("ball_visitor"));
		 					teams2.setBallType(jsonObject2.getInt("ball_type"));
		 					teams2.setHost(jsonObject2.getString("ball_host"));
		 					teams2.setLeague(jsonObject2.getString("ball_league"));
		 					teams.add(teams2);
		 				}
		 			}
					message.setTeams(teams);
					messages.add(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			messages = null;
		}
		return messages;
	}

	/**
	 * Requires analyst to be set by a successful parse. Fills the statistics row for dayRange,
	 * using dashes when that window's score is empty, then copies the messages added after the
	 * cutoff into the adapter's list.
	 */
	private void showMessages(List<PloyMessage> messages2,int dayRange) {
		if(dayRange==7){
			if(TextUtils.isEmpty(analyst.getPloyScore())){
				analystNum.setText("——");
				analystResult.setText("——");
				backWinRate.setText("——");
			}else{
				analystNum.setText(analyst.getPloyScore());
				analystResult.setText(analyst.getPloyHit()+"%");
				backWinRate.setText(analyst.getPloyReward()+"%");
			}
			
			analystNumDays.setText("近7天发单");
			analystResultDays.setText("近7天命中率");
			backWinRateDays.setText("近7天返奖率");
		}else if(dayRange==15){
			if(TextUtils.isEmpty(analyst.getPloyScore15())){
				analystNum.setText("——");
				analystResult.setText("——");
				backWinRate.setText("——");
			}else{
				analystNum.setText(analyst.getPloyScore15());
				analystResult.setText(analyst.getPloyHit15()+"%");
				backWinRate.setText(analyst.getPloyReward15()+"%");
			}
			analystNumDays.setText("近15天发单");
			analystResultDays.setText("近15天命中率");
			backWinRateDays.setText("近15天返奖率");
		}else if(dayRange==30){
			if(TextUtils.isEmpty(analyst.getPloyScore30())){
				analystNum.setText("——");
				analystResult.setText("——");
				backWinRate.setText("——");
			}else{
				analystNum.setText(analyst.getPloyScore30());
				analystResult.setText(analyst.getPloyHit30()+"%");
				backWinRate.setText(analyst.getPloyReward30()+"%");
			}
			analystNumDays.setText("近30天发单");
			analystResultDays.setText("近30天命中率");
			backWinRateDays.setText("近30天返奖率");
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// The lenient Calendar rolls under-range days into the previous month: on March 3 with
		// dayRange 7, DATE becomes -4, which resolves to February 24 at the same clock time.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - dayRange);
		// Divided by 1000 to compare in seconds, the unit addTime is compared in.
		long day7agoTime = calendar.getTimeInMillis()/1000;
		
		List<PloyMessage> news = new ArrayList<PloyMessage>();
		for (PloyMessage msg : messages2) {
			// Strictly newer than the cutoff. addTime is ploy_add_time, not the match time.
			if (msg.getAddTime() > day7agoTime) {
				news.add(msg);
			}
		}
		// The list is emptied and notified in both branches so the adapter never keeps the
		// previous window's rows.
		this.messages.clear();
		if(news.isEmpty()){
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.showNoData();
			adapter.notifyDataSetChanged();
		}else{
			emptyLayout.setVisibility(View.GONE);
			this.messages.addAll(news);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
	}

	/**
	 * i is the first visible position; 0 is the profile header, so hind_headview appears once that
	 * header scrolls off and hides again when it returns.
	 */
	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3) {
		if (i >= 1) {
			findViewById(R.id.hind_headview).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.hind_headview).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the view emptyLayout shows when there is no data, with its text and colour set here.
	 */
	private View createNoDataView(){
		View noDataView = LayoutInflater.from(this).inflate(R.layout.view_recommend_page_nodate, null);
		TextView tvNoData = noDataView.findViewById(R.id.tv_noDate_text);
		tvNoData.setTextColor(getResources().getColor(R.color.black_999fc4));
		 tvNoData.setText("暂无相关赛事推荐");
		return noDataView;
	}
}
