/*
 * Builds a WeChat PayReq from the seven payment fields that RechargeManager.parseWxPayInfo packed
 * into a MatchRecord, and hands it to the registered IWXAPI.
 */
package com.solrinex.analyse.pay;

import com.solrinex.analyse.bean.MatchRecord;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信支付
 */
public class WxPaySender {

	/**
	 * 给微信发送数据，调取微信支付
	 * 
	 * @param wxapi
	 *            微信api
	 * @param record
	 *            封装了支付需要的参数
	 */
	public void send(IWXAPI wxapi, MatchRecord record) {
		// Each getter must stay paired with the setter parseWxPayInfo used for the same WeChat
		// field.
		PayReq reg = new PayReq();
		reg.appId = record.getMatchName();
		reg.partnerId = record.getHomeName();
		reg.prepayId = record.getAwayName();
		reg.packageValue = record.getStartTime();
		reg.nonceStr = record.getEndTime();
		reg.timeStamp = record.getVenue();
		reg.sign = record.getWeather();
		wxapi.sendReq(reg);

	}

}
