/*
 * Drives a gold recharge: recharge shows a loading dialog and posts the token, pay type and amount
 * to the server, then the HTTP callbacks start Alipay or WeChat Pay from the returned parameters.
 * payType carries the choice between the request and the reply, 0 for Alipay and 1 for WeChat.
 * Alipay outcomes come back through this class's own onPayResult, which closes the dialog and
 * forwards them to the caller's callback. The WeChat path ends once the request is handed to
 * WeChat.
 */
package com.solrinex.analyse.pay;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.solrinex.analyse.bean.MatchRecord;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 充值管理
 */
public class RechargeManager implements PayCallback, HttpSender.ResultCallback {

	private String rechargeUrl = "/User/rechargeGold.html";
	private HttpSender httpRequester;
	private LoadingDialog loadingDialog;
	private Context context;
	private PayCallback payCallback;
	private int payType;
	private AlipayHelper alipayHelper;

	public RechargeManager(Context context, PayCallback payCallback) {
		this.httpRequester = new HttpSender(this);
		this.context = context;
		this.payCallback = payCallback;
	}

	// 充值
	public void recharge(String token, String payType, double money) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, false);
		}
		// Only zfbpay and wxpay are mapped; any other string leaves payType as it was (0 at
		// first), while the string itself is still sent to the server.
		if (TextUtils.equals(payType, "zfbpay")) {
			this.payType = 0;
		} else if (TextUtils.equals(payType, "wxpay")) {
			this.payType = 1;
		}
		loadingDialog.setMessage("请稍后...");
		loadingDialog.show();
		ArrayMap<String, Object> params = new ArrayMap<String, Object>();
		params.put("token", token);
		params.put("recharge_type", payType);
		params.put("recharge_money", money);
		httpRequester.sendPost(rechargeUrl, params);
	}

	/**
	 * 启动支付宝
	 * 
	 * @param payInfo
	 *            支付参数
	 */
	private void startAlipay(String payInfo) {
		// A new helper is made for each payment, with this class as its callback.
		alipayHelper = new AlipayHelper(context, this);
		alipayHelper.pay(payInfo);
	}

	/**
	 * 启动微信支付
	 * 
	 * @param matchRecord
	 *            封装微信支付参数
	 */
	private void startWxPay(MatchRecord matchRecord) {
		// Created without an app id; the appid from the server is registered next.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp(matchRecord.getMatchName());
		boolean isSupport = false;
		// Pays only when WeChat is installed and supports the API; otherwise the dialog is closed,
		// a toast explains why and the app id is unregistered.
		if (wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI()) {
			isSupport = true;
		}
		if (isSupport) {
			WxPaySender wxSender = new WxPaySender();
			wxSender.send(wxapi, matchRecord);
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.showToast("未检测到微信或者微信版本过低不支持该功能！");
			wxapi.unregisterApp();
		}
	}

	@Override
	public void onPayResult(int type, int code, String msg) {
		// 该处处理公共部分
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// 抛出设置回调接口
		if (payCallback != null) {
			payCallback.onPayResult(type, code, msg);
		}
	}

	@Override
	public void onSuccess(String tag, String url, String result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// State 1 means the server returned the payment data.
		int state = ResponseHandler.handleResultCode(context, result);
		if (state == 1) {// 获取信息成功
			String payInfo;
			// Only replies to the recharge path are handled; contains lets a full request URL
			// match the path.
			if (url.contains(rechargeUrl)) {
				switch (payType) {
				case 0:
					// 支付宝
					payInfo = parseAlipayData(result);
					if (!TextUtils.isEmpty(payInfo)) {
						startAlipay(payInfo);
					} else {
						if (payCallback != null) {
							payCallback.onPayResult(payType, 1, "支付参数获取失败！");
						}
					}
					break;
				case 1:
					// 微信
					MatchRecord record = parseWxPayInfo(result);
					// The appid, stored in matchName, is required because startWxPay registers it.
					if (record != null && !TextUtils.isEmpty(record.getMatchName())) {
						startWxPay(record);
					} else {
						if (payCallback != null) {
							payCallback.onPayResult(payType, 1, "支付参数获取失败！");
						}
					}
					break;
				default:

					break;
				}
			}
		} else {
			// 未获取到信息
			if (payCallback != null) {
				// Server-side errors are passed on with the server's own message and code 1.
				String message = ResponseHandler.getErrorMessage(result);
				payCallback.onPayResult(payType, 1, message);
			}
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode code) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		String message;
		// Only a connection failure gets its own message; every other failure code reads as a
		// retry prompt.
		switch (code) {
		case NETWORK_CONNECT_FAILURE:
			message = "网络异常!";
			break;
		default:
			message = "支付失败,请重试！";
			break;
		}
		if (payCallback != null) {
			payCallback.onPayResult(payType, 1, message);
		}
	}

	/**
	 * 解析支付宝支付的支付参数
	 */
	public String parseAlipayData(String result) {
		// Returns null when the JSON cannot be parsed or lacks extra.data, which onSuccess treats
		// as missing payment parameters.
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject extraObject = jsonObject.getJSONObject("extra");
			data = extraObject.getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 解析微信支付参数
	 */
	public MatchRecord parseWxPayInfo(String result) {
		MatchRecord matchRecord = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject extraObject = jsonObject.getJSONObject("extra");
			JSONObject dataObject = extraObject.getJSONObject("data");
			// MatchRecord here only carries the WeChat fields: appid, partnerid, prepayid,
			// package, noncestr, timestamp and sign go into matchName, homeName, awayName,
			// startTime, endTime, venue and weather, the order WxPaySender reads them back in. Any
			// missing key makes the whole record null.
			matchRecord = new MatchRecord();
			matchRecord.setMatchName(dataObject.getString("appid"));
			matchRecord.setHomeName(dataObject.getString("partnerid"));
			matchRecord.setAwayName(dataObject.getString("prepayid"));
			matchRecord.setStartTime(dataObject.getString("package"));
			matchRecord.setEndTime(dataObject.getString("noncestr"));
			matchRecord.setVenue(dataObject.getString("timestamp"));
			matchRecord.setWeather(dataObject.getString("sign"));
		} catch (Exception e) {
			e.printStackTrace();
			matchRecord = null;
		}
		return matchRecord;
	}

}
