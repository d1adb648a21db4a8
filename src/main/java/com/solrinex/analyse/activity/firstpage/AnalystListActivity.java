/*
 * Lists analysts, with one switchable fragment per sport in fl_analyst. switchType is the single
 * entry point: it is reached from onInit (driven by the "ball_type" extra) and from the radio
 * group listener. It hides every fragment it holds, then shows or lazily adds the chosen one,
 * tagged with its type code. currentType is the shared state that makes repeat calls no-ops. The
 * search button opens SearchAnalystActivity and the back button finishes the activity.
 */
package com.solrinex.analyse.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseFragmentActivity;
import com.solrinex.analyse.activity.firstpage.analyst.BasketballAnalystTypeFragment;
import com.solrinex.analyse.activity.firstpage.analyst.FootballAnalystTypeFragment;

/**
 * PAGE: 推荐站专家列表页面
 */
public class AnalystListActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private FragmentManager fragmentManager;
	private FootballAnalystTypeFragment footballFragment;		//足球专家
	private BasketballAnalystTypeFragment basketballFragment;	//篮球专家
	private RadioGroup ballTypeGroup;					//球类选择
	
	/**
	 * The type codes double as fragment tags through String.valueOf; for example football is
	 * stored under the tag "10001".
	 */
	private final int footballType = 10001;	//足球
	private final int basketballType = 10002;	//篮球
	
	/**
	 * -100 matches neither type code, so the first switchType call always runs.
	 */
	private int currentType = -100;		//当前切换的选项
	
	@Override
	public void onInit(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_analyst_list_view);
		
		fragmentManager = this.obtainFragmentManager();
		// After recreation the fragment manager already holds the fragments under their tags.
		// Picking them up here lets switchType show them rather than add duplicates.
		if (savedInstanceState != null) {
			footballFragment = (FootballAnalystTypeFragment) fragmentManager.findFragmentByTag(String.valueOf(footballType));
			basketballFragment = (BasketballAnalystTypeFragment) fragmentManager.findFragmentByTag(String.valueOf(basketballType));
		}
		initViews();

		// A missing extra defaults to 1, which means football. Values other than 1 or 2 call
		// switchType with neither type, so fl_analyst stays empty.
		int ballType = getIntent().getIntExtra("ball_type", 1);
		if(ballType==1){
			//足球
			switchType(footballType);
		}else if(ballType==2){
			//篮球
			currentType = footballType;
			switchType(basketballType);
		}

	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		findViewById(R.id.btn_searchAnalyst).setOnClickListener(this);
		
		ballTypeGroup = findViewById(R.id.rg_ballType_analyst);
		// This listener also fires when switchType itself calls check(). That nested call returns
		// at once, because currentType already equals the checked type.
		ballTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_footballAnalyst:
					switchType(footballType);
					break;
				case R.id.btn_basketballAnalyst:
					switchType(basketballType);
					break;
				}
			}});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		case R.id.btn_searchAnalyst:
			//打开专家搜索界面
			Intent searchAnalyst = new Intent(this, SearchAnalystActivity.class);
			startActivity(searchAnalyst);
			break;
		}
	}
	
	/** 
	 * 
	 * 切换球类类型
	 */
	private void switchType(int type) {
		
		if (type == currentType) {
			return;
		}
		// currentType must be updated before ballTypeGroup.check runs below. Otherwise the
		// listener re-enters switchType and builds a second transaction.
		currentType = type;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Every existing fragment is hidden first, and then exactly one is shown or added, so only
		// the chosen sport stays visible.
		hideFragments(transaction);
		
		switch (currentType) {
		case footballType:		// 足球
			ballTypeGroup.check(R.id.btn_footballAnalyst);
			if (footballFragment == null) {
				footballFragment = new FootballAnalystTypeFragment();
				transaction.add(R.id.fl_analyst, footballFragment, String.valueOf(footballType));
			}
			else {
				transaction.show(footballFragment);
			}
			transaction.commit();
			break;
		case basketballType:	// 篮球
			ballTypeGroup.check(R.id.btn_basketballAnalyst);
			if (basketballFragment == null) {
				basketballFragment = new BasketballAnalystTypeFragment();
				transaction.add(R.id.fl_analyst, basketballFragment, String.valueOf(basketballType));
			}else {
				transaction.show(basketballFragment);
			}
			transaction.commit();
			break;
		}
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (footballFragment != null) {
			transaction.hide(footballFragment);
		}
		if (basketballFragment != null) {
			transaction.hide(basketballFragment);
		}
	}
	
	
}
