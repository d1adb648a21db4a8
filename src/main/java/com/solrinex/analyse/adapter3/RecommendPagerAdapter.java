/*
 * Supplies one SubscribePloyFragment per BallGameType page. getItem creates each fragment on first
 * request with its game type set, then reuses it from a map; the page count is the size of the
 * game type list.
 */
package com.solrinex.analyse.adapter3;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrinex.analyse.activity.recommend.pages.SubscribePloyFragment;
import com.solrinex.analyse.bean.BallGameType;
import com.solrinex.analyse.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Keyed by game type, so two equal types in the list share one fragment.
	 */
	private Map<BallGameType,Fragment> fragmentCache = new HashMap<BallGameType,Fragment>();
	
	private List<BallGameType> gameTypes;
	/**
	 * Holds the fragment that getItem created most recently.
	 */
	private SubscribePloyFragment currentFragment;
	
	
	public RecommendPagerAdapter(FragmentManager fm,List<BallGameType> list) 
	{
		super(fm);
		gameTypes = list;
	}

	@Override
	public Fragment getItem(int position) 
	{
		if (fragmentCache.get(gameTypes.get(position))==null) 
		{
				LogUtils.logWithTag("iii", "111222");
				currentFragment = new SubscribePloyFragment();
				currentFragment.setGameType(gameTypes.get(position));
				fragmentCache.put(gameTypes.get(position), currentFragment);
				return currentFragment;
		}else
		{
			LogUtils.logWithTag("iii", "11333");
			return fragmentCache.get(gameTypes.get(position));
		}
	}

	@Override
	public int getCount() 
	{
		return gameTypes.size();
	}
}
