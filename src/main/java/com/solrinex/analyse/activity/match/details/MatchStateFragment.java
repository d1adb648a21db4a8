/*
 * Switches between two child fragments, an event feed and a text feed, inside
 * layout_football_play, using two toggle buttons. Each child is created and added the first time
 * it is selected, receiving the match at that moment. After that it is only hidden or shown, so
 * its view and loaded data survive switching. selectType drives both the button styling and the
 * child transaction, and the event feed is selected when the view is created. setMatch must be
 * called before a child is first created, because later calls do not reach children that already
 * exist.
 */
package com.solrinex.analyse.activity.match.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.FootballMatch;

/**
 * 比赛 - 赛况Fragment
 */
public class MatchStateFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private FootballMatch match;
	
	private FragmentManager childFragmentManager;
	private MatchEventFragment eventPlayFragment;
	private MatchTextLiveFragment textPlayFragment;
	
	private final int eventPlayType = 101;
	private final int textPlayType = 102;
	/**
	 * This value matches neither type, so the first selectType call always goes ahead.
	 */
	private int selectedType = -100;

	private Button textPlayButton;
	private Button eventPlayButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_footballmatchdetails_matchstate, null);
		
		childFragmentManager = getChildFragmentManager();
		
		initViews();
		
		selectType(eventPlayType);
		
		return rootView;
	}
	
	public void setMatch(FootballMatch match) {
		this.match = match;
	}
	
	private void initViews() {
		// 事件直播
		eventPlayButton = rootView.findViewById(R.id.btn_eventPlay);
		eventPlayButton.setOnClickListener(this);
		
		// 文字直播
		textPlayButton = rootView.findViewById(R.id.btn_textPlay);
		textPlayButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from other view ids are ignored.
		switch (v.getId()) {
		case R.id.btn_eventPlay:
			selectType(eventPlayType);
			break;
		case R.id.btn_textPlay:
			selectType(textPlayType);
			break;
		}
	}
	
	private void selectType(int type) {
		// Selecting the current type again does nothing, so tapping the active button neither
		// restyles the buttons nor touches the children.
		if (type != selectedType) {
			updateButtonState(selectedType, false);
			updateButtonState(type, true);
			
			selectedType = type;
			
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Both existing children are hidden first, and the chosen one is then shown or added
			// in the same transaction, so only one is visible after the commit.
			hideFragments(transaction);
			
			switch (selectedType) {
			case eventPlayType:
				if (eventPlayFragment == null) {
					eventPlayFragment = new MatchEventFragment();
					eventPlayFragment.setMatch(match);
					transaction.add(R.id.layout_football_play, eventPlayFragment);
				} else {
					transaction.show(eventPlayFragment);
				}
				transaction.commit();
				break;
			case textPlayType:
				if (textPlayFragment == null) {
					textPlayFragment = new MatchTextLiveFragment();
					textPlayFragment.setMatch(match);
					transaction.add(R.id.layout_football_play, textPlayFragment);
				} else {
					transaction.show(textPlayFragment);
				}
				transaction.commit();
				break;
			}
		}
	}

	/**
	 * 切换按钮的选中样式
	 * @param type 类型
	 * @param isSelect 是否选中
	 */
	private void updateButtonState(int type, boolean isSelect) {
		// Types other than the two known ones, such as the initial -100 deselected on the first
		// call, match no case and change nothing.
		switch (type) {
		case eventPlayType:
			if (isSelect) {
				eventPlayButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_left_select);
				eventPlayButton.setTextColor(getResources().getColor(R.color.white_eff0f7));
			} else {
				eventPlayButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_left_unselect);
				eventPlayButton.setTextColor(getResources().getColor(R.color.black_757783));
			}
			break;
		case textPlayType:
			if (isSelect) {
				textPlayButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_right_select);
				textPlayButton.setTextColor(getResources().getColor(R.color.white_eff0f7));
			} else {
				textPlayButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_right_unselect);
				textPlayButton.setTextColor(getResources().getColor(R.color.black_757783));
			}
			break;
		}
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		// 隐藏文字直播
		if (textPlayFragment != null) {
			transaction.hide(textPlayFragment);
		}
		// 隐藏事件直播
		if (eventPlayFragment != null) {
			transaction.hide(eventPlayFragment);
		}
	}
}
