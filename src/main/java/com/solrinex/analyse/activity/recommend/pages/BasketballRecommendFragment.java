/*
 * Shows the basketball recommendation tabs: a radio group and a view pager that are kept in step,
 * each updating the other through listeners, with currentPosition holding the shared selection.
 * initViews builds a fixed list of three BallGameType entries and gives it to a
 * RecommendPagerAdapter on the child fragment manager. showPage may be called before the view
 * exists; it then only records the position, and initViews applies it when the view is created.
 */
package com.solrinex.analyse.activity.recommend.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter3.RecommendPagerAdapter;
import com.solrinex.analyse.bean.BallGameType;

import java.util.ArrayList;
import java.util.List;

public class BasketballRecommendFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private View rootView;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private RecommendPagerAdapter mRecommendPagerAdapter;
    private List<BallGameType> gameTypes = new ArrayList<>();
    /**
     * Must be a valid child index of the radio group and a valid page index, or getChildAt returns
     * null and getId throws.
     */
    private int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommendpage__basketball, null);
        initViews();
        return rootView;
    }

    public void showPage(int position) {
        this.currentPosition = position;
        Log.e("哈哈哈", "showFramentPage: " + this.currentPosition);
        // viewPager stays null until onCreateView has run, so an early call only stores the
        // position.
        if (viewPager != null) {
            this.viewPager.setCurrentItem(currentPosition);
            tabGroup.check(tabGroup.getChildAt(this.currentPosition).getId());
        }
    }

    private void initViews() {
        tabGroup = rootView.findViewById(R.id.rg_chooseGameType);
        viewPager = rootView.findViewById(R.id.viewPage);
        // The list field outlives the view, so it is cleared before refilling; otherwise
        // re-creating the view would append a second set of three entries.
        gameTypes.clear();
        gameTypes.add(new BallGameType(2, 0, "2串1"));
        gameTypes.add(new BallGameType(2, 2, "2串1"));
        gameTypes.add(new BallGameType(2, 1, "单关"));
        mRecommendPagerAdapter = new RecommendPagerAdapter(getChildFragmentManager(), gameTypes);
        viewPager.setAdapter(mRecommendPagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        tabGroup.check(tabGroup.getChildAt(currentPosition).getId());
        // The listeners are attached after the first selection is applied, so that selection does
        // not go through them.
        viewPager.setOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is a view id, not an index, so the children are scanned to find its
                // position; checking the third button gives i = 2 and page 2.
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        currentPosition = i;
                        viewPager.setCurrentItem(currentPosition);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        View rdButton = tabGroup.getChildAt(position);
        // Checking the tab fires onCheckedChanged, which asks the pager for the page it is already
        // on.
        tabGroup.check(rdButton.getId());
        this.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
