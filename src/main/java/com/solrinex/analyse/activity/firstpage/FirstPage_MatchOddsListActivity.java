/*
 * Shows today's matches, with football and basketball odds fragments sharing the matchPage_content
 * frame. Two plain buttons call switchType, and switchType also restyles them. updateButtonState
 * gives the old type its unselected look and the new type its selected look. The transaction then
 * hides every held fragment and shows or lazily adds the requested one under its type-code tag.
 * currentType is the only state linking these calls, and football is always shown first.
 */
package com.solrinex.analyse.activity.firstpage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseFragmentActivity;
import com.solrinex.analyse.activity.firstpage.analyst.BasketballOddsFragment;
import com.solrinex.analyse.activity.firstpage.analyst.FootballOddsFragment;

/**
 * PAGE:今日赛事
 */
public class FirstPage_MatchOddsListActivity extends BaseFragmentActivity implements View.OnClickListener
{
	
	private FragmentManager manager;
	private FootballOddsFragment footballFragment;
	private BasketballOddsFragment basketballFragment;
	
	private Button footballButton;
	private Button basketballButton;
	
	private final int footballType = 10001;
	private final int basketballType = 10002;
	
	/**
	 * The -100 start value makes the first switchType call proceed. During that call
	 * updateButtonState(-100, false) matches no case, so no button is reset.
	 */
	private int currentType = -100;
	
	@Override
	public void onInit(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_firstpage_nowmatchlist);
		manager = this.obtainFragmentManager();
		// On recreation the fragments already exist under the tags "10001" and "10002". Reusing
		// them prevents a second copy from being added on top.
		if (savedInstanceState != null) {
			footballFragment = (FootballOddsFragment) manager.findFragmentByTag(String.valueOf(footballType));
			basketballFragment = (BasketballOddsFragment) manager.findFragmentByTag(String.valueOf(basketballType));
		}
		initViews();
		
		// The page always opens on football, whatever was selected before recreation, because
		// currentType restarts at -100.
		switchType(footballType);
	
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		
		case R.id.btn_footballMatch:
			switchType(footballType);
			break;
		
		case R.id.btn_basketballMatch:
			switchType(basketballType);
			break;
		}
		
	}
	
	/**
	 * 切换赛事类型
	 * @param type 赛事类型
	 */
	private void switchType(int type) {
		//如果切换的就是当前选中的赛事类型
		if (type == currentType) {
			return;
		}
		
		//更新按钮状态
		updateButtonState(currentType, false);
		// The old type is unselected before currentType is overwritten. Going from football to
		// basketball, the football button gets left_unselect with white_ffffff and the basketball
		// button gets right_select with white_ffb9b9.
		updateButtonState(type, true);
		
		currentType = type;
		
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		
		// Hiding both fragments before showing one keeps exactly one sport visible.
		hideFragments(transaction);
		
		switch (currentType) {
		case footballType:
			
			// A fragment is created only on first selection. Later switches toggle visibility, so
			// its loaded state survives.
			if (footballFragment == null) {
				footballFragment = new FootballOddsFragment();
				transaction.add(R.id.matchPage_content, footballFragment, String.valueOf(footballType));
			}else {
				transaction.show(footballFragment);
			}
			transaction.commit();
			
			break;
		case basketballType:
			
			if (basketballFragment == null) {
				basketballFragment = new BasketballOddsFragment();
				transaction.add(R.id.matchPage_content, basketballFragment, String.valueOf(basketballType));
			}else {
				transaction.show(basketballFragment);
			}
			transaction.commit();
			
			break;
		}
	}
	/**
	 * 更新按钮状态
	 * @param type 按钮类型
	 * @param isSelect 按钮状态
	 */
	private void updateButtonState(int type, boolean isSelect) {
		switch (type) {
		case footballType:
			if (isSelect) {
				footballButton.setBackgroundResource(R.drawable.bg_firstpage_selecttype_left_select);
				footballButton.setTextColor(getResources().getColor(R.color.white_ffb9b9));
			}
			else {
				footballButton.setBackgroundResource(R.drawable.bg_firstpage_selecttype_left_unselect);
				footballButton.setTextColor(getResources().getColor(R.color.white_ffffff));
			}
			break;
			
		case basketballType:
			if (isSelect) {
				basketballButton.setBackgroundResource(R.drawable.bg_firstpage_selecttype_right_select);
				basketballButton.setTextColor(getResources().getColor(R.color.white_ffb9b9));
			}
			else {
				basketballButton.setBackgroundResource(R.drawable.bg_firstpage_selecttype_right_unselect);
				basketballButton.setTextColor(getResources().getColor(R.color.white_ffffff));
			}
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
	
	private void initViews()
	{
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		
		footballButton = findViewById(R.id.btn_footballMatch);
		footballButton.setOnClickListener(this);
		basketballButton = findViewById(R.id.btn_basketballMatch);
		basketballButton.setOnClickListener(this);
	}
	
}
