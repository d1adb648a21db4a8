/*
 * Base for plain activities: onCreate sets the red status bar and then hands control to the
 * subclass's onInit, and each resume and pause is reported to the analytics agent while the flag
 * is on.
 */
package com.solrinex.analyse.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solrinex.analyse.util.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * activity基类
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Static, so turning it off stops reporting for every BaseActivity subclass at once.
	 */
	public static boolean statsEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarHelper.setStatusBarRed(this);
		onInit(savedInstanceState);
	}

	public abstract void onInit(Bundle savedInstanceState);

	public void setStatusBarColor(int colorResId) {
		StatusBarHelper.setStatusBarColor(this, colorResId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (statsEnabled) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (statsEnabled) {
			MobclickAgent.onPause(this);
		}
	}

}
