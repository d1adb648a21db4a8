/*
 * Shows the all-plays odds page for one basketball match. onInit reads a serialized
 * BasketballMatchAllOdds from the "odds" extra and writes the team names into the header. It then
 * hosts a BasketballOddsFragment that is given a new BasketballMatch carrying only the match id.
 * The back button finishes the activity.
 */
package com.solrinex.analyse.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.BaseFragmentActivity;
import com.solrinex.analyse.activity.match.details.BasketballOddsFragment;
import com.solrinex.analyse.bean.BasketballMatch;
import com.solrinex.analyse.bean.BasketballMatchAllOdds;

public class AllPlayActionDetails_BasketballMatchActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private Intent intent;
	private BasketballMatchAllOdds allOdds;
	private BasketballMatch match;
	
	@Override
	public void onInit(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_allplayactiondetails_basketballmatch);
		intent = getIntent();
		// The extra must be present, because initViews and the match setup below both dereference
		// allOdds; a missing "odds" extra throws a NullPointerException.
		allOdds = (BasketballMatchAllOdds) intent.getSerializableExtra("odds");
		initViews();
		BasketballOddsFragment fragment = new BasketballOddsFragment();
		match = new BasketballMatch();
		match.setMatchId(allOdds.getMatchId());
		fragment.setMatchData(0, match);
		// replace swaps out whatever fragment already sits in layout_odds instead of stacking a
		// second one. commitAllowingStateLoss lets the commit run even after the activity state
		// has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_odds, fragment).commitAllowingStateLoss();
	}
	
	private void initViews()
	{
		TextView tv_topTitle = findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("全部玩法");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		
		TextView tv_teamName = findViewById(R.id.tv_teamName);
		// The away team comes first: away "A" and home "B" give "A    VS    B".
		tv_teamName.setText(allOdds.getAwayTeam() + "    VS    " + allOdds.getHomeTeam());
		
	}
	
	@Override
	public void onClick(View v)
	{
		
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		
		default:
			break;
		}
	}
}
