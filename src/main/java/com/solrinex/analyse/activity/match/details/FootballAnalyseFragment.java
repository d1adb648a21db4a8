/*
 * Hosts three child fragments in one container and switches between them with three buttons.
 * selectType restyles the old and new buttons, then in one transaction hides every child created
 * so far and either adds the chosen child or shows the existing one. Each child is built on first
 * use with the match id. setMatch must be called before the view is created, since it supplies
 * both the match whose id every child receives and the tab that onCreateView selects first.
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

public class FootballAnalyseFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * The child fragment manager ties the three tab fragments to this fragment rather than to the
     * activity.
     */
    private FragmentManager fragmentManager;

    private Button ycButton;
    private Button qbButton;
    private Button sjButton;

	/**
	 * Each stays null until its tab is first chosen, then is kept and only hidden or shown, so
	 * each tab's fragment is created at most once and keeps its state across switches.
	 */
	private MatchForecastFragment ycFragment;
	private MatchInformationFragment qbFragment;
	private MatchDataFragment sjFragment;

    /**
     * Read only when a child is first created; a later setMatch does not reach children that
     * already exist.
     */
    private FootballMatch match;

    private final int TYPE_YC = 101;
    private final int TYPE_QB = 102;
    private final int TYPE_SJ = 103;

    /**
     * 100 matches no tab, so the first selectType always runs, and styleButton(100, false) falls
     * to its default branch and changes nothing.
     */
    private int selectedType = 100;
    private int defaultType = TYPE_YC;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_footballmatchdetails_analyse, null);
        fragmentManager = getChildFragmentManager();

        initViews();
        selectType(defaultType);
        return rootView;
    }

    /**
     * 设置比赛
     *
     * @param match 比赛
     * @param type  默认显示的分类：101、102、103，其他值按 101 处理
     */
    public void setMatch(FootballMatch match, int type) {
        this.match = match;
        // Any other value falls back to 101; for example, type 0 opens the first tab.
        if (type == TYPE_YC || type == TYPE_QB || type == TYPE_SJ) {
            this.defaultType = type;
        } else {
            this.defaultType = TYPE_YC;
        }
    }

    private void initViews() {
        ycButton = rootView.findViewById(R.id.btn_yc);
        ycButton.setOnClickListener(this);
        qbButton = rootView.findViewById(R.id.btn_qb);
        qbButton.setOnClickListener(this);
        sjButton = rootView.findViewById(R.id.btn_sj);
        sjButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yc:
                selectType(TYPE_YC);
                break;
            case R.id.btn_qb:
                selectType(TYPE_QB);
                break;
            case R.id.btn_sj:
                selectType(TYPE_SJ);
                break;
            default:
                break;
        }
    }

    private void selectType(int type) {
        // Choosing the current tab again does nothing, so no extra transaction is made.
        if (type != selectedType) {
            styleButton(selectedType, false);
            styleButton(type, true);

            selectedType = type;
            // A single transaction hides all existing children and then adds or shows one, so only
            // the chosen child remains visible once it is applied.
            FragmentTransaction fm = fragmentManager.beginTransaction();
            hideFragments(fm);
            switch (selectedType) {
                case TYPE_YC:
                    if (ycFragment == null) {
                        ycFragment = new MatchForecastFragment();
                        // match must be non-null here, since its id is read when the child is
                        // created.
                        ycFragment.setIds(1,
                                match.getMatchId());
                        fm.add(R.id.layout_football_analyse, ycFragment);
                    } else {
                        fm.show(ycFragment);
                    }
                    // commit schedules the transaction rather than applying it at once, so the
                    // switch appears after the current call returns.
                    fm.commit();
                    break;
                case TYPE_QB:
                    if (qbFragment == null) {
                        qbFragment = new MatchInformationFragment();
                        qbFragment.setBallParams(1,
                                match.getMatchId());
                        fm.add(R.id.layout_football_analyse, qbFragment);
                    } else {
                        fm.show(qbFragment);
                    }
                    fm.commit();
                    break;
                case TYPE_SJ:
                    if (sjFragment == null) {
                        sjFragment = new MatchDataFragment();
                        sjFragment.setBallId(
                                match.getMatchId());
                        fm.add(R.id.layout_football_analyse, sjFragment);
                    } else {
                        fm.show(sjFragment);
                    }
                    fm.commit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unknown types, including the initial 100, match no case and leave every button unchanged;
     * colours are read through getResources, so the fragment must be attached.
     */
    private void styleButton(int type, boolean selected) {
        switch (type) {
            case TYPE_YC:
                if (selected) {
                    ycButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_left_select);
                    ycButton.setTextColor(getResources().getColor(R.color.white_eff0f7));
                } else {
                    ycButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_left_unselect);
                    ycButton.setTextColor(getResources().getColor(R.color.black_757783));
                }
                break;
            case TYPE_QB:
                if (selected) {
                    qbButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_middle_select);
                    qbButton.setTextColor(getResources().getColor(R.color.white_eff0f7));
                } else {
                    qbButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_middle_unselect);
                    qbButton.setTextColor(getResources().getColor(R.color.black_757783));
                }
                break;
            case TYPE_SJ:
                if (selected) {
                    sjButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_right_select);
                    sjButton.setTextColor(getResources().getColor(R.color.white_eff0f7));
                } else {
                    sjButton.setBackgroundResource(R.drawable.bg_matchdetails_selecttype_right_unselect);
                    sjButton.setTextColor(getResources().getColor(R.color.black_757783));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides every created child, including the one about to be shown; the show or add that follows
     * in the same transaction decides which stays visible.
     */
    private void hideFragments(FragmentTransaction fm) {
        if (qbFragment != null)
            fm.hide(qbFragment);
        if (ycFragment != null)
            fm.hide(ycFragment);
        if (sjFragment != null)
            fm.hide(sjFragment);
    }
}
