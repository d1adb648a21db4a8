/*
 * Supplies one AnalystListFragment2 page for each BallGameType in the given list, in list order,
 * and hands each fragment its type before returning it.
 */
package com.solrinex.analyse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrinex.analyse.activity.firstpage.analyst.AnalystListFragment2;
import com.solrinex.analyse.bean.BallGameType;

import java.util.List;

/**
 * 足球分析师列表的分页适配器：每个 BallGameType 一页
 */
public class FootballAnalystPagerAdapter extends FragmentPagerAdapter {

	private List<BallGameType> gameTypes;

	public FootballAnalystPagerAdapter(FragmentManager fm, List<BallGameType> gameTypes) {
		super(fm);
		this.gameTypes = gameTypes;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		// position, so a new fragment is created each time and given its type through setGameType.
		AnalystListFragment2 fragment = new AnalystListFragment2();
		fragment.setGameType(gameTypes.get(position));
		return fragment;
	}

	@Override
	public int getCount() {
		return gameTypes.size();
	}
}
