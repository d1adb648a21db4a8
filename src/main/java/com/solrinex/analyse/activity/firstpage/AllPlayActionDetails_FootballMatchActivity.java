/*
 * Shows the all-plays odds page for one football match. It reads a serialized FootballMatchAllOdds
 * from the "allOdds" extra and fills the header with the team names. It then hosts a
 * JcOddsFragment that receives a bare FootballMatch. Tapping back finishes the activity.
 */
package com.solrinex.analyse.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseFragmentActivity;
import com.solrinex.analyse.activity.match.details.JcOddsFragment;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.FootballMatchAllOdds;

/**
 * PAGE:全部玩法
 */
public class AllPlayActionDetails_FootballMatchActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private Intent intent;
	private FootballMatch match;
	private FootballMatchAllOdds allOdds;
	
	@Override
	public void onInit(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_allplayactiondetails_footballmatch);
		intent = getIntent();
		// The key here is "allOdds", not the "odds" key of the basketball page. The extra is
		// required, since initViews and the lines below dereference allOdds.
		allOdds = (FootballMatchAllOdds) intent.getSerializableExtra("allOdds");
		initViews();
		JcOddsFragment jcOddsFragment = new JcOddsFragment();
		match = new FootballMatch();
		// The fragment gets a new match that carries only the match number, taken from
		// getMatchId.
		match.setMatchNo(allOdds.getMatchId());
		jcOddsFragment.setMatch(match);
		// replace leaves a single odds fragment in layout_odds. commitAllowingStateLoss still
		// commits if the state has already been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_odds, jcOddsFragment).commitAllowingStateLoss();
	}
	
	private void initViews()
	{
		TextView tv_topTitle = findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("全部玩法");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		
		TextView tv_teamName = findViewById(R.id.tv_teamName);
		// Host comes before visitor: host "A" and visitor "B" display as "A    VS    B".
		tv_teamName.setText(allOdds.getHost() + "    VS    " + allOdds.getVisitor());
		
	}
	
	@Override
	public void onClick(View v)
	{
		
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			// 返回
			finish();
			break;
		
		default:
			break;
		}
	}
}
