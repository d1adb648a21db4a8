/*
 * Runs an Alipay payment on the app's thread pool and reports the outcome through PayCallback on
 * the thread that created the helper. pay checks the order string, calls the SDK's blocking
 * PayTask.pay off the main thread and posts the raw result to handler. handleMessage then parses
 * resultStatus and maps it to a callback code.
 */
package com.solrinex.analyse.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.solrinex.analyse.application.AppApplication;

public class AlipayHelper {

	private Handler handler;
	private final int payMessageWhat = 100;
	private Context context;
	private PayCallback listener;
	private String resultStatus;
	@SuppressWarnings("unused")
	private String resultData;

	public AlipayHelper(Context context, PayCallback listener) {

		// The no-argument Handler binds to the constructing thread's Looper, so the helper must be
		// created on a thread that has one, such as the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == payMessageWhat) {
					if (AlipayHelper.this.listener != null) {
						String result = (String) msg.obj;
						parseResult(result);
						// Status 9000 maps to code 0, 8000 or 6004 to 3, 6001 to 2, and 6002 or
						// anything else to 1, following the codes listed in PayCallback.
						if (TextUtils.equals(resultStatus, "9000")) {
							// 支付成功
							notifyCallback(0, "支付成功!");
						} else if (TextUtils.equals(resultStatus, "8000") ||
								TextUtils.equals(resultStatus, "6004")) {
							// 支付结果确认中
							notifyCallback(3, "获取支付结果失败,请稍后查询!");
						} else if (TextUtils.equals(resultStatus, "6001")) {
							// 用户中途取消
							notifyCallback(2, "已经取消支付!");
						} else if (TextUtils.equals(resultStatus, "6002")) {
							notifyCallback(1, "网络连接异常!");
						} else {
							notifyCallback(1, "支付失败!");
						}
					}
				}
				super.handleMessage(msg);
			}
		};
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 给支付宝发送支付参数，进行支付
	 * 
	 * @param payInfo
	 *            支付参数
	 */
	public void pay(final String payInfo) {
		if (TextUtils.isEmpty(payInfo)) {
			if (listener != null) {
				// Type 0 marks Alipay; code 1 means failure.
				listener.onPayResult(0, 1, "支付参数错误!");
			}
			return;
		}
		// The context must be an Activity, since PayTask is built from one.
		final PayTask alipay = new PayTask((Activity) context);
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the payment finishes, which is why it runs on a pool
				// thread.
				String result = alipay.pay(payInfo, true);
				if (listener != null) {
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = payMessageWhat;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			}
		};
		AppApplication.threadPool.execute(payRunnable);
	}

	private void parseResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			// The result is a semicolon-separated list of key={value} parts.
			String[] results = result.split(";");
			for (String string : results) {
				if (string.startsWith("resultStatus")) {
					resultStatus = extractField(string, "resultStatus");
				}
				if (string.startsWith("result")) {
					resultData = extractField(string, "result");
				}
			}
		}
	}

	private String extractField(String result, String key) {
		String relKey = key + "={";
		int relBegin = result.indexOf(relKey);
		// Takes the text between key={ and the last closing brace; e.g. resultStatus={9000} yields
		// 9000, from index 14 up to 18.
		return result.substring(relKey.length() + relBegin, result.lastIndexOf("}"));
	}

	private void notifyCallback(int code, String msg) {
		if (listener != null) {
			listener.onPayResult(0, code, msg);
		}
	}
}
