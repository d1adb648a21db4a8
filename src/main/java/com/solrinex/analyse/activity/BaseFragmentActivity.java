/*
 * Base for fragment-hosting activities: onCreate sets the red status bar and then calls the
 * subclass's onInit, resume and pause are reported to the analytics agent, and the support
 * fragment manager is exposed to subclasses.
 */
package com.solrinex.analyse.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.solrinex.analyse.util.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * activity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {


	/**
	 * Per instance and never changed in this class, so reporting stays on.
	 */
	private boolean statsEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarHelper.setStatusBarRed(this);
		// Runs after the status bar is set, so a setStatusBarColor call inside onInit overrides
		// the red.
		onInit(savedInstanceState);
	}

	public abstract void onInit(Bundle savedInstanceState);

	public FragmentManager obtainFragmentManager() {
		return getSupportFragmentManager();
	}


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
