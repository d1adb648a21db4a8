/*
 * Shows the forecasts of one play type for one period, fills a header with summary figures, and
 * lets the user open a forecast or buy it. loadData posts the type, period and tag to path, and
 * onSuccess parses the reply into forecasts and the header labels. The adapter reports taps back
 * through onItemAction. A purchase runs through ForecastBuyer, whose onSuccess marks
 * selectedDetails as bought. Loading needs playPeriod set first, either by setPlayParams or by
 * refresh, because onResume skips loading while it is empty and loadData splits it.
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
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.forecast.ForecastDetailsActivity;
import com.solrinex.analyse.adapter.forecast.ForecastSingleTypeAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Forecast_SingleTypeDetails;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.ConfirmDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ForecastBuyer;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForecastSingleTypeFragment extends Fragment implements
		OnItemActionListener, ForecastBuyer.BuyListener,
		HttpSender.ResultCallback {

	/**
	 * Used both as the request path and as the key onSuccess matches the reply url against with
	 * contains.
	 */
	private String path = "/Forecast/ForecastTypeList.html";
	private HttpSender requester = new HttpSender(this);
	private View rootView;

	private EasyLayerFrameLayout layerFrame;
	/**
	 * The adapter holds this same list, so onSuccess clears and refills it in place rather than
	 * replacing it.
	 */
	private ArrayList<Forecast_SingleTypeDetails> forecasts = new ArrayList<>();
	private ListView listView;
	private ForecastSingleTypeAdapter adapter;
	private TextView lsjText;// 历史卷
	private TextView hitCountText;// 命中
	private TextView hitRateText;// 命中率
	private int playType;
	private String playPeriod;
	private int playTag;
	/**
	 * Item confirmed in the purchase dialog; the buy listener's reported id is compared with its
	 * type id.
	 */
	private Forecast_SingleTypeDetails selectedDetails;
	private TextView updateHintText;

	public void setPlayParams(int playTag, int type, String period) {
		this.playTag = playTag;
		this.playType = type;
		this.playPeriod = period;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_forecastlist_singletype,
				null);
		initViews();
		// Must follow initViews, because it adds the header to listView, and it runs before
		// setAdapter.
		initHeader();
		adapter = new ForecastSingleTypeAdapter(rootView.getContext(),
				forecasts, this);
		listView.setAdapter(adapter);
		return rootView;
	}

	private void initViews() {
		listView = rootView.findViewById(R.id.lv_singleType);
		updateHintText = rootView.findViewById(R.id.tv_updateHint);
		layerFrame = (EasyLayerFrameLayout) rootView
				.findViewById(R.id.easyLayout_singleType);
		// Both error views retry the same way, by calling loadData again.
		layerFrame.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		layerFrame.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		layerFrame.setNoDataHint(0, "本期暂无相关内容");
	}

	private void initHeader() {
		View headView = LayoutInflater.from(rootView.getContext()).inflate(
				R.layout.headview_forecastlist_singletype, null);
		lsjText = headView.findViewById(R.id.tv_lsj);
		hitCountText = headView.findViewById(R.id.tv_mz);
		hitRateText = headView.findViewById(R.id.tv_mzl);
		listView.addHeaderView(headView);
	}

	private void loadData() {
		layerFrame.showLoading();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
		params.put("token", AppApplication.consumer.getToken());
		params.put("play_type", playType);
		// Only the text before the first space of playPeriod is sent: "12 ab" sends "12", and a
		// period with no space is sent whole.
		params.put("play_period", playPeriod.split(" ")[0]);
		params.put("play_tag", playTag);
		requester.sendPost(path, params);
	}

	@Override
	public void onSuccess(String tag, String url, String result) {
		int resultCode = ResponseHandler.handleResultCode(
				rootView.getContext(), result);
		// Any code other than 1 shows the server's message and the data-error layer, with no
		// parsing.
		if (resultCode != 1) {
			ToastUtils.showToast(ResponseHandler.getErrorMessage(result));
			layerFrame.showDataError();
			return;
		}
		if (url.contains(path)) {
			ArrayList<Forecast_SingleTypeDetails> details = parseForecasts(result);
			// With no items the no-data layer is shown, but forecasts is not cleared here.
			if (details == null || details.isEmpty()) {
				layerFrame.showNoData();
				return;
			}
			layerFrame.showContent();
			forecasts.clear();
			forecasts.addAll(details);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode errorCode) {
		AppUtils.showRequestError(errorCode);
		// A connection failure shows the network-error view and any other failure the data-error
		// view; both retry through loadData.
		switch (errorCode) {
		case NETWORK_CONNECT_FAILURE:
			layerFrame.showNetworkError();
			return;
		default:
			layerFrame.showDataError();
			break;
		}
	}

	/**
	 * 解析forecast ，历史卷，命中，命中率等
	 */
	private ArrayList<Forecast_SingleTypeDetails> parseForecasts(String jsonData) {
		// The list is created before parsing, so if a required field is missing the outer catch
		// returns the items read up to that point. A missing "list" returns an empty list.
		ArrayList<Forecast_SingleTypeDetails> details = null;
		try {
			details = new ArrayList<Forecast_SingleTypeDetails>();
			JSONObject rootJson = new JSONObject(jsonData);
			JSONArray listArray = rootJson.getJSONArray("list");
			JSONObject tempJson = null;
			Forecast_SingleTypeDetails forecasts = null;
			// Walks the array from its last element to its first, so [a, b, c] from the server is
			// shown as [c, b, a].
			for (int i = listArray.length() - 1; i >= 0; i--) {
				tempJson = listArray.getJSONObject(i);
				forecasts = new Forecast_SingleTypeDetails();
				forecasts.setTypeId(tempJson.getInt("ploy_id"));
				forecasts.setPloySn(tempJson.getString("ploy_sn"));
				forecasts.setRatio(tempJson.getDouble("ploy_price"));
				forecasts.setPloyTitle(tempJson.getString("ploy_title"));
				forecasts.setLoseCount(tempJson.getInt("ball_status"));
				// "is_hit" and "is_count" are optional: if either is missing or not an int, that
				// setter is skipped and the item is still added.
				try {
					forecasts.setHitCount(tempJson.getInt("is_hit"));
				} catch (Exception e) {
				}
				try {
					forecasts.setMatchCount(tempJson.getInt("is_count"));
				} catch (Exception e) {
				}
				forecasts.setTotalCount(tempJson.getInt("is_buy"));
				details.add(forecasts);
			}
			// The header figures come from "extra" as a side effect of parsing; a failure here
			// keeps the parsed list. hit_rate is a fraction scaled by 100, so 0.256 becomes
			// formatDecimal(25.6) followed by "%".
			try {
				tempJson = rootJson.getJSONObject("extra");
				lsjText.setText(tempJson.getInt("count") + "");
				hitCountText.setText(tempJson.getInt("count_hit") + "");
				hitRateText.setText(FormatUtils.formatDecimal(tempJson
						.getDouble("hit_rate") * 100) + "%");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String updateHint = rootJson.getJSONObject("extra").getString(
						"str");
				// The hint is shown only when "extra.str" is non-empty. If reading it fails, the
				// view keeps its previous visibility.
				if (!TextUtils.isEmpty(updateHint)) {
					updateHintText.setVisibility(View.VISIBLE);
					updateHintText.setText(updateHint);
				} else
					updateHintText.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return details;
	}

	@Override
	public void onItemAction(int action, final int position) {
		switch (action) {
		// Action 0 opens the details screen and passes the item's type id as "id".
		case 0:
			Intent intent = new Intent();
			intent.setClass(rootView.getContext(),
					ForecastDetailsActivity.class);
			intent.putExtra("id", forecasts.get(position).getTypeId());
			rootView.getContext().startActivity(intent);
			break;
		// 购买
		case 100:
			// A user id of 0 prompts for login and a positive id asks for confirmation; any other
			// id does nothing.
			if (AppApplication.consumer.getUserId() == 0) {
				AppUtils.showLoginDialog(rootView.getContext(),
						"你还没有登录呢，是否前往登录？", 20);
			} else if (AppApplication.consumer.getUserId() > 0) {
				final ConfirmDialog dialog = new ConfirmDialog(
						rootView.getContext());
				dialog.setTitle((String) null);
				dialog.setMessageColor(R.color.black_191a1f);
				dialog.setMessage("是否购买该预测?");
				dialog.setRightTextColor(R.color.red_df3232);
				dialog.setRightText("确定");
				dialog.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The item is read by position when the user confirms, from whatever
						// forecasts holds at that moment.
						selectedDetails = forecasts.get(position);
						purchase(forecasts.get(position).getTypeId());
					}
				});
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	private void purchase(int typeId) {
		// A new buyer is made for each purchase, and its listener is set before buy starts.
		ForecastBuyer buyer = new ForecastBuyer(rootView.getContext());
		buyer.setListener(this);
		buyer.buy(AppApplication.consumer.getToken(), typeId);
	}

	@Override
	public void onSuccess(int position) {
		ToastUtils.showToast("购买成功");

		// Despite its name, the argument is compared with the selected type id. Only a match sets
		// the total count, which is parsed from "is_buy", to 1 and redraws the list.
		if (selectedDetails != null && selectedDetails.getTypeId() == position) {
			selectedDetails.setTotalCount(1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		ToastUtils.showToast(errorMessage);
	}

	public void refresh(int type, String period) {
		// The same type and period skip the reload, and playTag is not compared. period must be
		// non-null because equals is called on it.
		if (playType == type && period.equals(playPeriod)) {
			return;
		}
		playType = type;
		playPeriod = period;
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume once a period is known, so the list refreshes whenever the user
		// returns to it.
		if (!TextUtils.isEmpty(playPeriod))
			loadData();
	}
}
