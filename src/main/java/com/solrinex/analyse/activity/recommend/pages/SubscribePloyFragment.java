/*
 * Loads and lists the recommendations ("ploys") of one BallGameType. onResume posts the token and
 * the type's ploy and ball types through HttpSender, and onSuccess or onFailure receives the
 * reply. A good reply is parsed from extra.ploy, a list of titled groups whose data arrays are
 * flattened into the ploys list shown by AnalyseRecommendAdapter, while EasyLayerFrameLayout
 * switches between the loading, content, no-data and error layers. Row actions open a detail
 * screen, or for buying, either the login screen or a confirm dialog that passes the purchase to
 * PloyBuyer. setGameType must be called before the fragment resumes, since loadPloys and
 * createEmptyView read gameType.
 */
package com.solrinex.analyse.activity.recommend.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.adapter3.AnalyseRecommendAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Ananlyst;
import com.solrinex.analyse.bean.BallGameType;
import com.solrinex.analyse.bean.GameTeams;
import com.solrinex.analyse.bean.PloyMessage;
import com.solrinex.analyse.bean.RecommendDetails;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.customview.pullrefreshview.DefaultPullRefreshLayout;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.PloyBuyer;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订阅推介的子页面Fragment
 */
public class SubscribePloyFragment extends Fragment implements
		OnItemActionListener, DefaultPullRefreshLayout.PullRefreshListener,
		HttpSender.ResultCallback {
	private View rootView;
	private DefaultPullRefreshLayout refreshLayout;
	private EasyLayerFrameLayout easyLayerLayout;
	private ListView listView;

	private AnalyseRecommendAdapter adapter;
	private BallGameType gameType;
	/**
	 * Set when a purchase is confirmed and read by purchaseCallback; the callback updates
	 * whichever ploy was confirmed last.
	 */
	private PloyMessage selectedPloy;

	/**
	 * onSuccess recognises list replies by checking that the URL contains this path.
	 */
	private String subscribeUrl = "/ScoreBroadcast/subscribePloy.html";
	/**
	 * The adapter keeps this same list, so it is emptied and refilled in place and then followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<PloyMessage> ploys = new ArrayList<>();
	private HttpSender httpRequest = new HttpSender(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recommend_page_subscribe_typeview, container, false);
		initViews();
		// Built after initViews so listView exists, and with this fragment as the listener for row
		// actions.
		adapter = new AnalyseRecommendAdapter(ploys, rootView.getContext(),
				this);
		listView.setAdapter(adapter);
		return rootView;
	}

	private void loadPloys() {
		ArrayMap<String, Object> valueMap = new ArrayMap<String, Object>(4);
		valueMap.put("token", AppApplication.consumer.getToken());
		valueMap.put("ploy_type", gameType.getPloyType());
		 valueMap.put("ball_type", gameType.getBallType());
		httpRequest.sendPost(subscribeUrl, valueMap);
		
	}

	public void setGameType(BallGameType gameType) {
		this.gameType = gameType;
	}

	private void initViews() {
		refreshLayout = rootView.findViewById(R.id.pr_refresh);
		easyLayerLayout = rootView.findViewById(R.id.easyLayout_rf);
		// The data-error retry shows the loading layer before reloading, while the network-error
		// retry reloads without it.
		easyLayerLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyLayerLayout.showLoading();
				loadPloys();
			}
		});
		easyLayerLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPloys();
			}
		});
		listView = rootView.findViewById(R.id.public_ListView);
		// Pull-to-refresh on this list calls onRefresh.
		refreshLayout.init(this, listView);
	}

	@Override
	public void onItemAction(int actionCode, int position) {
		Intent intent;
		RecommendDetails rd;
		// Codes come from the adapter: 1 buys, while 0 and 2 both open the same detail screen with
		// only the plan id.
		switch (actionCode) {
		case 1:// 购买推介
			// A user id above 0 counts as logged in; otherwise the login screen opens with
			// requestCode 10.
			if (AppApplication.consumer.getUserId() > 0) {
				// Only opens the confirm dialog; nothing is bought until its right button is
				// pressed.
				onPurchaseSuccess(position);
			} else {
				intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(rootView.getContext(), LoginActivity.class);
				intent.putExtra("requestCode", 10);
				startActivity(intent);
			}
			break;
		case 0:// 查看推介详情
			intent = new Intent(rootView.getContext(), RecommendPage_RecommendDetailsActivity.class);
			rd = new RecommendDetails();
			// position indexes ploys directly, so adapter positions must match this list.
			rd.setRecommendId(ploys.get(position).getPlanId());
			intent.putExtra("RecommendDetails", rd);
			startActivity(intent);
			break;
		case 2:// 查看推介详情
			intent = new Intent(rootView.getContext(), RecommendPage_RecommendDetailsActivity.class);
			rd = new RecommendDetails();
			rd.setRecommendId(ploys.get(position).getPlanId());
			intent.putExtra("RecommendDetails", rd);
			startActivity(intent);
			break;
		}
	}

	/**
	 * One listener serves every purchase; on error only the message is shown and the list is left
	 * unchanged.
	 */
	private PloyBuyer.PloyBuyListener purchaseCallback = new PloyBuyer.PloyBuyListener() {
		@Override
		public void onSuccess(int responseCode) {
			ToastUtils.showToast("购买成功");
			// After a purchase the bought item's order id is set to 10, and the list is redrawn
			// so its row updates.
			selectedPloy.setOrderId(10);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError2(int requestCode, String message) {
			ToastUtils.showToast(message);
		}
	};

    private void onPurchaseSuccess(final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(rootView.getContext());
        dialog.setTitle(null);
        dialog.setMessageColor(R.color.black_191a1f);
        dialog.setMessage("确定购买该推荐吗?");
        dialog.setRightTextColor(R.color.green_47c881);
        dialog.setRightText("确定");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //购买推介;
                PloyBuyer buyer = new PloyBuyer(rootView.getContext());
                buyer.setListener(purchaseCallback);
                // Stored before buy starts so the success callback knows which row to mark.
                selectedPloy = ploys.get(position);
                buyer.buy(AppApplication.consumer.getToken(),selectedPloy.getPlanId());
            }
        });
        dialog.show();
    }

	// 推介数据刷新
	@Override
	public void onRefresh() {
		// Scrolls back to the top before the list is reloaded.
		listView.setSelection(0);
		loadPloys();
	}

	@Override
	public void onSuccess(String method, String url, String response) {
		// A result code of 1 means success; any other code shows the server message and the
		// data-error layer, even if rows are already shown.
		int code = ResponseHandler.handleResultCode(getActivity(), response);
		// Called before the result check so the pull indicator stops in both branches.
		refreshLayout.finishRefresh();
		if (code != 1) {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
			easyLayerLayout.showDataError();
			return;
		}
		if (url.contains(subscribeUrl)) {// 订阅推介的加载
			// Old rows are cleared before parsing, so a reply that yields nothing leaves the list
			// empty behind the no-data layer.
			if (ploys != null && ploys.size() > 0) {
				ploys.clear();
			}
			List<PloyMessage> list = parsePloyList(response);
			// A null from parsePloyList, meaning the reply could not be parsed, is treated like an
			// empty result.
			if (list != null && list.size() > 0) {
				easyLayerLayout.showContent();
				ploys.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				easyLayerLayout.setNoDataShowView(createEmptyView());
				easyLayerLayout.showNoData();
			}
		}
	}

	/**
	 * Flattens every group's data array into one list, so two groups of 3 and 2 entries give 5
	 * rows, each remembering its group title. Any exception at group level returns null, while a
	 * bad single entry is only skipped, because parsePloy returns null for it.
	 */
	private List<PloyMessage> parsePloyList(String response) {
		try {
			List<PloyMessage> list = new ArrayList<>();
			JSONObject data = new JSONObject(response);
			JSONArray ja = data.getJSONObject("extra").getJSONArray("ploy");
			if (ja != null && ja.length() > 0) {
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo = ja.getJSONObject(j);
					String title = jo.getString("title");
					JSONArray jsonArray = jo.getJSONArray("data");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							PloyMessage ploy = parsePloy(
									jsonArray.getJSONObject(i), title);
							if (ploy != null) {
								list.add(ploy);
							}
						}
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 解析单条推介;
	private PloyMessage parsePloy(JSONObject object, String type) {
		try {
			PloyMessage ploy = new PloyMessage();
			ploy.setPlanId(object.getInt("ploy_id"));// 推介ID
			ploy.setUserId(object.getInt("user_id"));
			ploy.setHitState(object.getInt("is_hit"));
			ploy.setPrice(object.getDouble("ploy_price"));// 原价
			ploy.setOrderId(object.getInt("order_id"));
			ploy.setSellTotal(object.getInt("ploy_sell_total"));
			ploy.setPlanName(object.getString("ploy_title"));// 推介描述
			ploy.setBallDateTime(object.getLong("ball_date_time"));
			ploy.setBuyStatus(object.getInt("team_status"));
			ploy.setPloyTop(object.getInt("ploy_top"));
			ploy.setPloyType(object.getInt("ploy_type"));
			// The remark carries the title of the group this ploy came from.
			ploy.setRemark(type);
			// 设置推介人;
			JSONObject userObj = object.getJSONObject("user_info");
			Ananlyst ananlyst = new Ananlyst();
			ananlyst.setId(userObj.getInt("user_id")); // 分析师Id
			ananlyst.setName(userObj.getString("user_real_name")); // 姓名
			ananlyst.setPhoto(userObj.getString("user_avatar")); // 头像
			ananlyst.setUserScore(userObj.getString("user_score")); // 总战绩
			ploy.setAnalyst(ananlyst);
			// 设置比赛队伍;
			List<GameTeams> teams = new ArrayList<>();
			// The teams array is required, but an empty one gives an empty team list.
			JSONArray ja = object.getJSONArray("teams");
			if (ja != null && ja.length() > 0) {
				for (int j = 0; j < ja.length(); j++) {
					JSONObject team = ja.getJSONObject(j);
					GameTeams teamDetails = new GameTeams();
					teamDetails.setBallId(team.getInt("ball_id"));
					teamDetails.setVisitor(team.getString("ball_visitor"));
					teamDetails.setBallType(team.getInt("ball_type"));
					teamDetails.setHost(team.getString("ball_host"));
					teamDetails
							.setLeague(team.getString("ball_league"));
					teams.add(teamDetails);
				}
			}
			ploy.setTeams(teams);
			return ploy;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onFailure(String method, String url, RequestFailureCode code) {
		AppUtils.showRequestError(code);
		switch (code) {
		case NETWORK_CONNECT_FAILURE:
			if (ploys == null || ploys.isEmpty()) {
				easyLayerLayout.showNetworkError();
				refreshLayout.refreshFailed();
			} else {
				refreshLayout.refreshFailed();
			}
			break;
		default:
			if (ploys == null || ploys.isEmpty()) {
				easyLayerLayout.showDataError();
				refreshLayout.refreshFailed();
			} else {
				refreshLayout.refreshFailed();
			}
		}
	}

	/**
	 * Ball type 0 gets the no-subscribed-analysts message, and any other value gets the
	 * no-matching-matches message.
	 */
	private View createEmptyView() {
		View view = LayoutInflater.from(rootView.getContext()).inflate(
				R.layout.view_recommend_page_nodate, null);
		TextView mMsg = view.findViewById(R.id.tv_noDate_text);
		if (this.gameType.getBallType() == 0) {
			mMsg.setText("您暂无订阅任何分析师");
		} else {
			mMsg.setText("暂无相关赛事推荐");
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, but shows the loading layer only when the list is empty, so
		// existing rows stay visible while they refresh.
		if (ploys != null && ploys.size() > 0) {
			loadPloys();
		} else {
			easyLayerLayout.showLoading();
			loadPloys();
		}
	}
}
