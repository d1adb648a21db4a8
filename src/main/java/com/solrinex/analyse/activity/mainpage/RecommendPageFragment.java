/*
 * Hosts three child pages (subscription, football, basketball) in R.id.content and switches
 * between them with a radio group. Each child is created on first use and afterwards only hidden
 * or shown, so its state survives switching. The host activity can call setData before this
 * fragment has a view. In that case the request is parked in pendingType and applied by
 * onCreateView, otherwise it is applied at once. Each child's inner page index is remembered per
 * sport and passed to the child when it is created or targeted.
 */
package com.solrinex.analyse.activity.mainpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.recommend.pages.BasketballRecommendFragment;
import com.solrinex.analyse.activity.recommend.pages.FootballRecommendFragment;
import com.solrinex.analyse.activity.recommend.pages.SubscribeRecommendFragment;
import com.solrinex.analyse.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendPageFragment extends Fragment implements MainPageActivity.TabDataCallback {
    private View rootView;

    private RadioGroup ballTypeGroup;

    private FragmentManager childFragmentManager;
    private List<Fragment> fragments = new ArrayList<>();
    private FootballRecommendFragment footballFragment;
    private BasketballRecommendFragment basketballFragment;
    private SubscribeRecommendFragment subsFragment;

    /**
     * Index of the child now shown (0 subscription, 1 football, 2 basketball). It starts at -1, so
     * the first showPage always runs its transaction.
     */
    private int currentIndex = -1;

    /**
     * Page to open when the view is built. It defaults to football unless setData arrived earlier
     * and overwrote it.
     */
    private int pendingType = 1;

    /**
     * Inner page index handed to each child's own showPage when that child is created or targeted
     * by setData.
     */
    private int footballPage = 0;
    private int basketballPage = 0;
    private int subsPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mainpage_recommendpage, null);
        childFragmentManager = getChildFragmentManager();
        // After recreation the system has already re-added the children under these tags. Looking
        // them up keeps showPage from adding a second copy of each.
        if (savedInstanceState != null) {
            subsFragment = (SubscribeRecommendFragment) childFragmentManager.findFragmentByTag("subs");
            footballFragment = (FootballRecommendFragment) childFragmentManager.findFragmentByTag("football");
            basketballFragment = (BasketballRecommendFragment) childFragmentManager.findFragmentByTag("basketball");
        }
        initBallTypeGroup();
        showPendingPage();
        return rootView;
    }

    private void showPendingPage() {
        showPage(pendingType);
    }

    private void showPage(int index) {
        // Keeps the radio buttons in sync when a page is chosen from code. The group's child order
        // must match the listener's mapping (0 subscription, 1 football, 2 basketball). If check
        // fires the listener, the nested showPage does the switch, and the currentIndex guard
        // below then stops this outer call from repeating it.
        ballTypeGroup.check(ballTypeGroup.getChildAt(index).getId());
        if (currentIndex != index) {
            currentIndex = index;
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Every existing child is hidden first, so only the one shown or added in the case
            // below stays visible.
            hideAllFragments(transaction);
            switch (index) {
                //订阅推荐
                case 0:
                    if (subsFragment == null) {
                        subsFragment = new SubscribeRecommendFragment();
                        transaction.add(R.id.content, subsFragment, "subs");
                        // For a brand-new child the saved page index is passed before the
                        // transaction commits.
                        subsFragment.showPage(subsPage);
                    } else {
                        transaction.show(subsFragment);
                    }
                    transaction.commit();
                    break;
                //足球推荐
                case 1:
                    if (footballFragment == null) {
                        footballFragment = new FootballRecommendFragment();
                        transaction.add(R.id.content, footballFragment, "football");
                        footballFragment.showPage(footballPage);
                    } else {
                        transaction.show(footballFragment);
                    }
                    transaction.commit();
                    break;
                //篮球推荐
                case 2:
                    if (basketballFragment == null) {
                        basketballFragment = new BasketballRecommendFragment();
                        basketballFragment.showPage(basketballPage);
                        transaction.add(R.id.content, basketballFragment, "basketball");

                    } else {
                        transaction.show(basketballFragment);
                    }
                    transaction.commit();
                    break;
            }
        }
    }
    /**
     * 隐藏所有Fragment
     * @param transaction
     */
    private void hideAllFragments(FragmentTransaction transaction) {

        if (subsFragment != null) {
            transaction.hide(subsFragment);
        }
        if (footballFragment != null) {
            transaction.hide(footballFragment);
        }
        if (basketballFragment != null) {
            transaction.hide(basketballFragment);
        }
    }


    private void initBallTypeGroup() {
        ballTypeGroup = rootView.findViewById(R.id.rg_choose_ballType);
        ballTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_football:
                        showPage(1);
                        break;
                    case R.id.rb_basketball:
                        showPage(2);
                        break;
                    case R.id.rb_subs:
                        showPage(0);
                        break;
                }
            }
        });
    }

    @Override
    public void setData(int matchType, int showPage) {
        LogUtils.logWithTag("test", "matchType=" + matchType + "--showPage=" + showPage);
        // Values above 2 are ignored. 0, 1 and 2 both record the inner page and select the
        // matching sport.
        if (matchType <= 2) {
            Log.e("哈哈哈", "showFramentPage: "+ showPage);
            if (matchType == 1){//足球
                footballPage = showPage;
            }else if (matchType == 2){//篮球
                basketballPage = showPage;
            }else if (matchType == 0){//订阅
                subsPage = showPage;
            }
            // childFragmentManager is set only in onCreateView, so null means no view yet. The
            // sport is parked for showPendingPage; the page index was already stored above and is
            // applied when the child is created.
            if (childFragmentManager == null) {
                pendingType = matchType;
            } else {
                // showPage creates the target child if it is missing, so the child's showPage call
                // just after it has an instance to act on. For example, setData(2, 1) sets
                // basketballPage to 1, switches to basketball, then tells it to show page 1.
                showPage(matchType);
                if (matchType == 1){//足球
                    footballFragment.showPage(footballPage);
                }else if (matchType == 2){//篮球
                    basketballFragment.showPage(basketballPage);
                }else if (matchType == 0){//订阅
                    subsFragment.showPage(subsPage);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
