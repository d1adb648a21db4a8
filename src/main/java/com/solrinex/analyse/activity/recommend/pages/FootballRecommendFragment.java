/*
 * Shows the football recommendation tabs with the same scheme as the basketball page: a radio
 * group and a view pager kept in step through listeners, sharing currentPosition. initViews fills
 * a fixed list of five BallGameType entries for a RecommendPagerAdapter on the child fragment
 * manager. showPage only stores the position until the view exists, and initViews applies it
 * afterwards.
 */
package com.solrinex.analyse.activity.recommend.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter3.RecommendPagerAdapter;
import com.solrinex.analyse.bean.BallGameType;

import java.util.ArrayList;
import java.util.List;

public class FootballRecommendFragment extends Fragment implements ViewPager.OnPageChangeListener{
	private View rootView;
	private	RadioGroup 	  rg_chooseGameType;//比赛类型选择按钮组
	private ViewPager viewPager;
	private RecommendPagerAdapter mRecommendPagerAdapter;
	/**
	 * Must stay within 0 to 4 here and within the radio group's children, since both are indexed
	 * with it.
	 */
	private int currentPosition = 0;
	private List<BallGameType> gameTypes=new ArrayList<BallGameType>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recommendpage__football,container, false);
		initViews();
		return rootView;
	}

	public void showPage(int position) {
		this.currentPosition = position;
		// Before onCreateView the views are null, so only the field is set.
		if (viewPager != null) {
			viewPager.setCurrentItem(currentPosition);
			rg_chooseGameType.check(rg_chooseGameType.getChildAt(currentPosition).getId());
		}
	}

	private void initViews() {
		rg_chooseGameType = rootView.findViewById(R.id.rg_chooseGameType);
		
		viewPager = rootView.findViewById(R.id.viewPage);
		// Cleared because the field survives the view; a re-created view would otherwise get ten
		// entries.
		gameTypes.clear();
		gameTypes.add(new BallGameType(1, 0,"全部"));
		gameTypes.add(new BallGameType(1, 2,"2串1"));
		gameTypes.add(new BallGameType(1, 1,"单关"));
		gameTypes.add(new BallGameType(1, 3,"亚盘"));
		gameTypes.add(new BallGameType(1, 4,"大小球"));
		mRecommendPagerAdapter = new RecommendPagerAdapter(getChildFragmentManager() , gameTypes);
		viewPager.setAdapter(mRecommendPagerAdapter);
		viewPager.setCurrentItem(currentPosition);
		rg_chooseGameType.check(rg_chooseGameType.getChildAt(currentPosition).getId());
		viewPager.setOnPageChangeListener(this);
		rg_chooseGameType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int childCount = group.getChildCount();
				// Maps the checked button's id back to its index; the fourth button gives page 3.
				for (int i = 0 ; i < childCount ; i++){
					if (group.getChildAt(i).getId() == checkedId){
						currentPosition = i ;
						viewPager.setCurrentItem(i);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before the tab is checked, because the check re-enters onCheckedChanged, which
		// sets the same index again.
		this.currentPosition = position;
		View rdButton = rg_chooseGameType.getChildAt(position);
		rg_chooseGameType.check(rdButton.getId());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

}
