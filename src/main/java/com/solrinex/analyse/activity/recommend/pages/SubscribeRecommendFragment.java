/*
 * Hosts the subscribed-recommendation screen: a radio group and a view pager with one "all"
 * BallGameType page, kept in step through listeners like the sport tab pages. onResume chooses
 * between the content container and a login prompt from the stored user id, and it checks again on
 * every resume, so a change in login state shows once the user returns. The prompt's button opens
 * LoginActivity with requestCode 10, handled in onClick.
 */
package com.solrinex.analyse.activity.recommend.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.adapter3.RecommendPagerAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.BallGameType;

import java.util.ArrayList;
import java.util.List;

/**
 * "推介"的"订阅推介"界面
 *
 */

public class SubscribeRecommendFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private View rootView;
	private ViewPager  viewPager;
	private RadioGroup tabGroup;
	/**
	 * Only 0 matches a page here, because the pager has a single entry.
	 */
	private int currentPosition = 0;
	private RecommendPagerAdapter mPagerAdapter;
    private List<BallGameType> gameTypes=new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recomment__subscribe, container, false);
		initViews();
		return rootView;
	}

	public void showPage(int position) {
		this.currentPosition = position;
		// Before the view exists, only the position is stored, and initViews applies it later.
		if (viewPager != null) {
			this.viewPager.setCurrentItem(currentPosition);
			tabGroup.check(tabGroup.getChildAt(currentPosition).getId());
		}
	}

	private void initViews() {
		tabGroup = rootView.findViewById(R.id.rg_SubsType);
		viewPager = rootView.findViewById(R.id.viewPage);
		// Cleared because the list outlives the view and would otherwise gain a duplicate entry
		// when the view is re-created.
		gameTypes.clear();
		gameTypes.add(new BallGameType(0, 0,"全部"));
		mPagerAdapter = new RecommendPagerAdapter(getChildFragmentManager(),gameTypes);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(currentPosition);
		tabGroup.check(tabGroup.getChildAt(currentPosition).getId());
		// The listeners are attached after the first selection, so that selection does not pass
		// through them.
		viewPager.setOnPageChangeListener(this);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int childCount = group.getChildCount();
				// Converts the checked button's view id into its child index, which is then used
				// as the page index.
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

	private void showLoggedInView() {
		// The content and login containers are always toggled in opposite directions.
		rootView.findViewById(R.id.ll_hasSign).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.no_login).setVisibility(View.GONE);
	}

	private void showLoginPrompt() {
		rootView.findViewById(R.id.ll_hasSign).setVisibility(View.GONE);
		rootView.findViewById(R.id.no_login).setVisibility(View.VISIBLE);
		TextView no_user_messgae = rootView.findViewById(R.id.tv_notLogin);
		no_user_messgae.setText("登录即可查看您已订阅的内容");
		// The click listener is attached each time the prompt is shown, and onClick tells the
		// button apart by its id.
		rootView.findViewById(R.id.btn_goLogin).setOnClickListener(this);
	}

    @Override
	public void onPageScrolled(int i, float v, int i1) {
		
	}

	@Override
	public void onPageSelected(int position) {
		this.currentPosition = position;
		// Checking the tab re-enters onCheckedChanged, which selects the same page again.
		tabGroup.check(tabGroup.getChildAt(position).getId());
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_goLogin:// 登录
				intent = new Intent();
				// CLEAR_TOP with SINGLE_TOP reuses a login screen already at the top of the task
				// instead of stacking another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(rootView.getContext(), LoginActivity.class);
				intent.putExtra("requestCode", 10);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A user id above 0 counts as logged in, the same test the ploy list uses before buying.
		if (AppApplication.consumer.getUserId() > 0) {// 以登录
			showLoggedInView();
		} else {// 未登录
			showLoginPrompt();
		}
	}
}
