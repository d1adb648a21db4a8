/*
 * Hosts two purchase-record fragments, recommend and forecast, in one container and switches
 * between them with a radio group. Each fragment is added on first use under a tag made from its
 * tab id, then hidden and shown rather than replaced, and found again by that tag after the
 * activity is recreated. switchTab also checks the matching radio button, which fires
 * onCheckedChanged, and the currentTabId guard makes that nested call return at once.
 */
package com.solrinex.analyse.activity.me;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseFragmentActivity;
import com.solrinex.analyse.activity.me.buyrecord.BuyForecastFragment;
import com.solrinex.analyse.activity.me.buyrecord.BuyRecommendFragment;

public class MePager_BuyRecordctivity extends BaseFragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * The tab ids double as fragment tags, so changing them would stop a recreated activity from
	 * finding its existing fragments.
	 */
	private final int recommendTabId = 10000;
	private final int forecastTabId = 10001;
	/**
	 * Starts at a value that matches neither tab, so the first switchTab call in onInit always
	 * runs.
	 */
	private int currentTabId = -100;

	private FragmentManager fragmentManager;
	private BuyRecommendFragment recommendFragment;
	private BuyForecastFragment forecastFragment;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mepage_buyrecord);
		fragmentManager = obtainFragmentManager();
		// Without this lookup, a recreated activity would add a second fragment instance on top of
		// the one the FragmentManager restored.
		if (savedInstanceState != null) {
			recommendFragment = (BuyRecommendFragment) fragmentManager.findFragmentByTag(String.valueOf(recommendTabId));
			forecastFragment = (BuyForecastFragment) fragmentManager.findFragmentByTag(String.valueOf(forecastTabId));
		}
		initViews();
		switchTab(recommendTabId);
	}

	private void initViews() {
		TextView titleTextView = findViewById(R.id.tv_topTitle);
		titleTextView.setText("我的购买");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);

		RadioGroup tabGroup = findViewById(R.id.radioGroup);
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_recommend:
			switchTab(recommendTabId);
			break;
		case R.id.rb_forecast:
			switchTab(forecastTabId);
			break;

		default:
			break;
		}

	}

	private void switchTab(int newTabId) {
		if (newTabId == currentTabId) {
			return;
		}
		// This is set before the setChecked call below, so the onCheckedChanged call that
		// setChecked triggers sees the same id and returns early instead of opening a second
		// transaction.
		currentTabId = newTabId;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both known fragments are hidden first, then the chosen one is added or shown in the same
		// transaction, which leaves only one visible.
		hideFragments(transaction);
		// 改变Fragment
		switch (currentTabId) {
		case recommendTabId:
			if (null == recommendFragment) {
				recommendFragment = new BuyRecommendFragment();
				transaction.add(R.id.layout_content, recommendFragment, String.valueOf(recommendTabId));
			} else {
				transaction.show(recommendFragment);
			}
			((RadioButton) findViewById(R.id.rb_recommend)).setChecked(true);
			transaction.commit();
			break;
		case forecastTabId:
			if (null == forecastFragment) {
				forecastFragment = new BuyForecastFragment();
				transaction.add(R.id.layout_content, forecastFragment, String.valueOf(forecastTabId));
			} else {
				transaction.show(forecastFragment);
			}
			((RadioButton) findViewById(R.id.rb_forecast)).setChecked(true);
			transaction.commit();
			break;

		default:
			break;
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (recommendFragment != null) {
			transaction.hide(recommendFragment);
		}

		if (forecastFragment != null) {
			transaction.hide(forecastFragment);
		}

	}

}
