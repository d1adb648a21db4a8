/*
 * Shows the user's coin balance and a grid of recharge packages fetched from the recharge page
 * endpoint, then starts a recharge for the selected package with the chosen payment type. Each
 * onResume clears the package list and requests it again. onSuccess parses the balance, the
 * allowed payment types and the packages, and selects the first package. Tapping a grid item
 * updates selectedCoin and selectedMoney, and the recharge button hands the token, payType and
 * selectedMoney to RechargeManager, whose outcome comes back to onPayResult. easyLayout switches
 * between the loading, content, data-error and network-error states, and its retry views call
 * refreshData.
 */
package com.solrinex.analyse.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.adapter.me.GoldenCoinGridAdapter;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.GoldenCoinPack;
import com.solrinex.analyse.pay.PayCallback;
import com.solrinex.analyse.pay.RechargeManager;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.ScorllViewGridView;
import com.solrinex.analyse.customview.dialog.HintDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldenCoinActivity extends BaseActivity implements View.OnClickListener, OnItemActionListener, PayCallback,
		HttpSender.ResultCallback {
	private TextView amountText;
	private GoldenCoinGridAdapter coinAdapter;
	private ScorllViewGridView coinGridView; // 金币列表
	private ArrayList<GoldenCoinPack> coinList = new ArrayList<GoldenCoinPack>();

	/**
	 * Both values are copied from the tapped pack in onItemAction, or from the first pack after a
	 * load. Only selectedMoney is passed on to the recharge call.
	 */
	private double selectedCoin; // 选中支付的金币数
	private double selectedMoney;// 选中支付的金额
	private Intent intent;
	private Button rightButton;
	private EasyLayerFrameLayout easyLayout;

	private HttpSender httpRequest = new HttpSender(this);
	private String rechargeUrl = "/User/rechargePage.html";

	private RelativeLayout wxPayView;
	private RelativeLayout aliPayView;
	private ImageView wxSelectIcon; // 微信选择图标
	private ImageView aliSelectIcon; // 支付宝选择图标

	/**
	 * This is the default payment type. The two pay views overwrite it with wxpay or zfbpay and
	 * swap which selection icon is visible.
	 */
	private String payType = "wxpay";

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_golden_coin);
		// Any positive pay_type extra shows the not-enough-coins hint before the views are set up.
		// A missing extra reads as 0 and shows nothing.
		int flag = getIntent().getIntExtra("pay_type", 0);
		if (flag > 0) {
			new HintDialog(this, "您的金币不足，请充值后购买！", 0, 3000).show();
		}
		initViews();
	}

	private void initViews() {
		findViewById(R.id.me_golden_recharge_btn).setOnClickListener(this);
		aliPayView = findViewById(R.id.me_ali_pay_view);
		aliPayView.setOnClickListener(this);
		wxPayView = findViewById(R.id.me_wx_pay_view);
		wxPayView.setOnClickListener(this);
		easyLayout = findViewById(R.id.easyLayout_money);
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				easyLayout.showLoading();
				refreshData();
			}
		});
		aliSelectIcon = findViewById(R.id.me_ali_select_iv);
		wxSelectIcon = findViewById(R.id.me_wx_select_iv);

		amountText = findViewById(R.id.me_golden_amout_tv);
		coinGridView = findViewById(R.id.me_golden_gv);

		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		TextView titleTextView = findViewById(R.id.tv_topTitle);
		titleTextView.setText("金币");

		rightButton = findViewById(R.id.btn_topTitleRightAction);
		rightButton.setOnClickListener(this);
		rightButton.setText("明细");
		rightButton.setVisibility(View.VISIBLE);

		// The adapter holds the same coinList instance that refreshData clears and onSuccess
		// fills, so notifyDataSetChanged is enough to display new packages.
		coinAdapter = new GoldenCoinGridAdapter(coinList, this, this);
		coinGridView.setAdapter(coinAdapter);

	}

	private void refreshData() {
		easyLayout.showLoading();
		// onSuccess only appends, so clearing here keeps packages from an earlier resume from
		// piling up.
		coinList.clear();
		requestCoinData();
	}

	private void requestCoinData() {
		ArrayMap<String, Object> param = new ArrayMap<String, Object>();
		param.put("token", AppApplication.consumer.getToken());
		httpRequest.sendPost(rechargeUrl, param);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.btn_topTitleRightAction:
			intent = new Intent();
			intent.setClass(this, GoldenCoinDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.me_wx_pay_view:
			payType = "wxpay";
			aliSelectIcon.setVisibility(View.GONE);
			wxSelectIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.me_ali_pay_view:
			payType = "zfbpay";
			wxSelectIcon.setVisibility(View.GONE);
			aliSelectIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.me_golden_recharge_btn:
			// A new RechargeManager is built on every click, with this as both the context and the
			// PayCallback.
			new RechargeManager(this, this).recharge(AppApplication.consumer.getToken(), payType, selectedMoney);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemAction(int index, int itemID) {
		// The itemID argument, not index, serves as both the adapter's selected position and the
		// position in coinList.
		coinAdapter.setSelectedIndex(itemID);
		coinAdapter.notifyDataSetChanged();
		// 选中的金币
		selectedCoin = coinList.get(itemID).getGoldNum();
		selectedMoney = coinList.get(itemID).getRechargeMoney();

	}

	@Override
	public void onSuccess(String tag, String requestUrl, String responseString) {
		int resultCode = ResponseHandler.handleResultCode(GoldenCoinActivity.this, responseString);
		switch (resultCode) {
		case 1:
			if (requestUrl.contains(rechargeUrl)) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONArray list = json.getJSONArray("list");
					JSONObject extra = json.getJSONObject("extra");
					JSONObject data = extra.getJSONObject("data");
					String user_money = data.getString("user_valid_money");
					JSONArray payStyleList = data.getJSONArray("recharge_type");
					// The ali view is made visible only here, when the recharge_type array
					// contains fbzfb. Nothing in this class hides it again.
					for (int i = 0; i < payStyleList.length(); i++) {
						if ("fbzfb".equals(payStyleList.getString(i))) {
							aliPayView.setVisibility(View.VISIBLE);
						}
					}
					// The balance is stored on the shared consumer object as a double, while the
					// raw string from the response is what gets displayed.
					AppApplication.consumer.setAmount(Double.parseDouble(user_money));
					amountText.setText(user_money);// 显示余额
					// When there is at least one pack, the first one is pre-selected so the
					// recharge button has an amount. For example, a first pack with recharge_money
					// 6 and goldNum 60 leaves selectedMoney at 6 and selectedCoin at 60. An empty
					// list shows the data-error view instead of an empty grid.
					if (list.length() > 0) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject recharge_package = list.getJSONObject(i);
							GoldenCoinPack pack = new GoldenCoinPack();
							pack.setRechargeMoney(recharge_package.getDouble("recharge_money"));
							pack.setGoldNum(recharge_package.getDouble("goldNum"));
							coinList.add(pack);
						}
						coinAdapter.setSelectedIndex(0);
						coinAdapter.notifyDataSetChanged();
						selectedCoin = coinList.get(0).getGoldNum();
						selectedMoney = coinList.get(0).getRechargeMoney();
						easyLayout.showContent();
					} else {
						easyLayout.showDataError();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		case 20:
			// Code 20 and all other non-success codes behave the same way: a toast with the server
			// message, then the data-error view for this endpoint.
			ToastUtils.showToast(ResponseHandler.getErrorMessage(responseString));
			if (requestUrl.contains(rechargeUrl)) {
				easyLayout.showDataError();
			}
			break;
		default:
			ToastUtils.showToast(ResponseHandler.getErrorMessage(responseString));
			if (requestUrl.contains(rechargeUrl)) {
				easyLayout.showDataError();
			}
			break;
		}

	}

	@Override
	public void onFailure(String tag, String requestUrl, RequestFailureCode failureCode) {
		AppUtils.showRequestError(failureCode);
		if (requestUrl.contains(rechargeUrl)) {
			// Connection failures get the network-error view, and every other failure code gets
			// the data-error view. Both views retry through refreshData.
			switch (failureCode) {
			case NETWORK_CONNECT_FAILURE:
				if (requestUrl.contains(rechargeUrl)) {
					easyLayout.showNetworkError();
				}
				break;
			default:
				if (requestUrl.contains(rechargeUrl)) {
					easyLayout.showDataError();
				}
				break;
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume also refreshes the balance after returning from another
		// screen, such as the detail list.
		refreshData();
	}

	@Override
	public void onPayResult(int requestCode, int resultCode, String message) {
		// Only the message is shown here. The balance shown is next updated by the request made
		// when the activity resumes.
		ToastUtils.showToast(message);
	}
}
