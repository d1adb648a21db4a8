/*
 * Supplies one AnalystListFragment page for each BallGameType in the given list, in list order,
 * and hands each fragment its type before returning it.
 */
package com.solrinex.analyse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrinex.analyse.activity.firstpage.analyst.AnalystListFragment;
import com.solrinex.analyse.bean.BallGameType;

import java.util.List;

/**
 * 篮球分析师列表的分页适配器：每个 BallGameType 一页
 */
public class BasketballAnalystPagerAdapter extends FragmentPagerAdapter {

	private List<BallGameType> gameTypes;

	public BasketballAnalystPagerAdapter(FragmentManager fm, List<BallGameType> gameTypes) {
		super(fm);
		this.gameTypes = gameTypes;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		// position, so a new fragment is created here and given its type through a setter rather
		// than through arguments.
		AnalystListFragment fragment = new AnalystListFragment();
		fragment.setBallGameType(gameTypes.get(position));
		return fragment;
	}

	@Override
	public int getCount() {
		return gameTypes.size();
	}
}
