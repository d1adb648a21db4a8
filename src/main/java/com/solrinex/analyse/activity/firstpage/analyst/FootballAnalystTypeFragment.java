/*
 * Same pager and radio-button tab setup as the ball type 2 screen, here filled with the four view
 * types 0 to 3 for ball type 1. It reuses the same layout and view ids, so button order in that
 * layout decides which page each tab opens. Page swipes and button checks keep each other in step,
 * with selectedIndex holding the last chosen position.
 */
package com.solrinex.analyse.activity.firstpage.analyst;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.FootballAnalystPagerAdapter;
import com.solrinex.analyse.bean.BallGameType;

import java.util.ArrayList;
import java.util.List;

public class FootballAnalystTypeFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private View rootView ;
    private RadioGroup typeRadioGroup ;
    private ViewPager viewPager ;

    private FootballAnalystPagerAdapter pagerAdapter ;
    private List<BallGameType> gameTypes = new ArrayList<>() ;

    /**
     * Index of the page and button shown when the views are built; updated by both listeners.
     */
    private int selectedIndex = 0 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_analyst_list_basketball_analyst_type,container,false) ;
        initViews() ;
        return rootView ;
    }

    private void initViews(){
        typeRadioGroup = rootView.findViewById(R.id.rg_basketballAnalystType) ;
        viewPager = rootView.findViewById(R.id.vp_analystList_basketball) ;

        // The list is emptied before filling because each view recreation runs initViews again.
        gameTypes.clear();
        gameTypes.add(new BallGameType(1,0,"全部")) ;
        gameTypes.add(new BallGameType(1,1,"高命中")) ;
        gameTypes.add(new BallGameType(1,2,"连红榜")) ;
        gameTypes.add(new BallGameType(1,3,"人气榜")) ;
        pagerAdapter = new FootballAnalystPagerAdapter(getChildFragmentManager(),gameTypes) ;
        viewPager.setAdapter(pagerAdapter);
        // getChildAt needs a button at selectedIndex, and the check happens before the change
        // listener below is set, so it does not move the pager.
        viewPager.setCurrentItem(selectedIndex);
        typeRadioGroup.check(typeRadioGroup.getChildAt(selectedIndex).getId());
        viewPager.setOnPageChangeListener(this);

        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonCount = group.getChildCount() ;
                // The loop stops at the first child whose id matches, and that child's index
                // becomes the page.
                for (int i = 0 ; i < radioButtonCount ; i++){
                    View radioButton = group.getChildAt(i);
                    if (radioButton.getId() == checkedId){
                        selectedIndex = i ;
                        viewPager.setCurrentItem(i);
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
        // The check below also calls onCheckedChanged, which sets the pager to the page it is
        // already on.
        selectedIndex = position ;
        View view =  typeRadioGroup.getChildAt(position);
        typeRadioGroup.check(view.getId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
