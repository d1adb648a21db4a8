package com.solrinex.analyse.pay;

/**
 * 支付回调
 */
public interface PayCallback {

	/**
	 * 
	 * @param type
	 *            支付方式 0支付宝 1微信
	 * @param code
	 *            错误码 0成功 1支付失败 2支付取消 3支付结果确认中
	 * @param msg
	 *            提示信息
	 */
	public void onPayResult(int type, int code, String msg);
}
