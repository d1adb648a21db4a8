/*
 * Hosts three odds child fragments behind a row of three buttons and switches between them with
 * one FragmentTransaction per switch. setMatchAndType stores the match and a validated starting
 * type before onCreateView, which wires the buttons and calls switchType with that type.
 * switchType restyles the old and new buttons and hides every child created so far. It then adds
 * the chosen child on first use, or shows it again, so each child is created once and keeps its
 * state while hidden.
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

public class MatchOddsFragment extends Fragment implements View.OnClickListener {

	private View rootView;

	private FragmentManager childFragmentManager;

	private Button jcButton;
	private Button ypButton;
	private Button dxButton;

	private final int typeJc = 101;
	private final int typeYp = 102;
	private final int typeDxp = 103;
	
	/**
	 * 100 matches none of the three types, so the first switchType call always runs, and the
	 * unselect styling it triggers does nothing.
	 */
	private int selectedType = 100;
	private int initialType = typeJc;

	/**
	 * Field names differ from the classes they hold: dxFragment holds the JcOddsFragment shown for
	 * typeJc, jcFragment the AsianOddsFragment for typeYp, and ypFragment the DxpOddsFragment for
	 * typeDxp.
	 */
	private JcOddsFragment dxFragment;
	private AsianOddsFragment jcFragment;
	private DxpOddsFragment ypFragment;
	
	/**
	 * Passed to each child only when that child is first created; a later change does not reach
	 * children that already exist.
	 */
	private FootballMatch match;
	
	public MatchOddsFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_footballmatchdetails_matchodds, null);
		childFragmentManager = getChildFragmentManager();
		initButtons();
		switchType(initialType);
		return rootView;
	}
	
	/**
	 * 传入比赛和初始类型，非法类型按typeJc处理
	 * @param type 参考本类中的type开头的常量
	 */
	public void setMatchAndType(FootballMatch match, int type) {
		this.match = match;
		if (type == typeJc || type == typeYp || type == typeDxp) {
			initialType = type;
		} else {
			initialType = typeJc;
		}
	}
	
	/** 初始化控件 */
	private void initButtons() {
		jcButton = rootView.findViewById(R.id.btn_jc);
		jcButton.setOnClickListener(this);
		ypButton = rootView.findViewById(R.id.btn_yp);
		ypButton.setOnClickListener(this);
		dxButton = rootView.findViewById(R.id.btn_dxp);
		dxButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jc:
			switchType(typeJc);
			break;
		case R.id.btn_yp:
			switchType(typeYp);
			break;
			
		case R.id.btn_dxp:
			switchType(typeDxp);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 切换顶部盘的类型
	 * 
	 * @param type
	 *            选中盘的类型，typeJc竞彩、typeYp亚盘、typeDxp大小盘
	 */
	private void switchType(int type) {
		// Re-selecting the current type does nothing, so repeated clicks create no transaction.
		if (type != selectedType) {
			updateButtonStyle(selectedType, false);
			updateButtonStyle(type, true);
			selectedType = type;
			FragmentTransaction transaction = childFragmentManager
					.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Hiding every existing child, including the target, is undone for the target by the
			// show call below within the same transaction.
			hideFragments(transaction);
			switch (selectedType) {
			case typeJc:
				if (dxFragment == null) {
					dxFragment = new JcOddsFragment();
					dxFragment.setMatch(match);
					transaction.add(R.id.layout_football_odds, dxFragment);
				} else {
					transaction.show(dxFragment);
				}
				// Every path that begins a transaction commits it, since selectedType is always
				// one of the three constants at this point.
				transaction.commit();
				break;

			case typeYp:
				if (jcFragment == null) {
					jcFragment = new AsianOddsFragment();
					jcFragment.setMatch(match);
					transaction.add(R.id.layout_football_odds, jcFragment);
				} else {
					transaction.show(jcFragment);
				}
				transaction.commit();
				break;

			case typeDxp:
				if (ypFragment == null) {
					ypFragment = new DxpOddsFragment();
					ypFragment.setMatch(match);
					transaction.add(R.id.layout_football_odds, ypFragment);
				} else {
					transaction.show(ypFragment);
				}
				transaction.commit();
				break;
			}
		}
	}

	/**
	 * 更新顶部按钮样式
	 * 
	 * @param type
	 *            按钮类型，typeJc\typeYp\typeDxp之一
	 * @param select
	 *            是否选中
	 */
	private void updateButtonStyle(int type, boolean select) {
		// Any other type, such as the initial 100, matches no case and changes nothing.
		switch (type) {
		case typeJc:
			if (select) {
				jcButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_left_select);
				jcButton.setTextColor(getResources().getColor(R.color.white_eff0f7));
			} else {
				jcButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_left_unselect);
				jcButton.setTextColor(getResources().getColor(R.color.black_757783));
			}
			break;

		case typeYp:
			if (select) {
				ypButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_middle_select);
				ypButton.setTextColor(getResources().getColor(R.color.white_eff0f7));
			} else {
				ypButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_middle_unselect);
				ypButton.setTextColor(getResources().getColor(R.color.black_757783));
			}
			break;

		case typeDxp:
			if (select) {
				dxButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_right_select);
				dxButton.setTextColor(getResources().getColor(R.color.white_eff0f7));
			} else {
				dxButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_right_unselect);
				dxButton.setTextColor(getResources().getColor(R.color.black_757783));
			}
			break;
		}
	}

	/** 隐藏所有fragment */
	private void hideFragments(FragmentTransaction transaction) {
		// Children not yet created are null and are skipped.
		if (jcFragment != null) {
			transaction.hide(jcFragment);
		}
		if (dxFragment != null) {
			transaction.hide(dxFragment);
		}
		if (ypFragment != null) {
			transaction.hide(ypFragment);
		}
	}

}
