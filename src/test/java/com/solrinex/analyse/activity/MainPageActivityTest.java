package com.solrinex.analyse.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.mainpage.FirstPageFragment;
import com.solrinex.analyse.activity.mainpage.ForecastFragment;
import com.solrinex.analyse.activity.mainpage.MatchPageFragment;
import com.solrinex.analyse.activity.mainpage.MePageFragment;
import com.solrinex.analyse.activity.mainpage.RecommendPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainPageActivityTest {

    private MainPageActivity activity;

    @Before
    public void open() {
        TestHost.start();
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    @Test
    public void tabButtonsShowTheirTabs() {
        assertShown(FirstPageFragment.class, R.id.tv_firstPage);
        activity.findViewById(R.id.relayout_match).performClick();
        assertShown(MatchPageFragment.class, R.id.tv_match);
        activity.findViewById(R.id.relayout_forecast).performClick();
        assertShown(ForecastFragment.class, R.id.tv_forecast);
        activity.findViewById(R.id.relayout_recommend).performClick();
        assertShown(RecommendPageFragment.class, R.id.tv_recommend);
        activity.findViewById(R.id.relayout_mepage).performClick();
        assertShown(MePageFragment.class, R.id.tv_mepage);
    }

    @Test
    public void dispatchTabDataSelectsTheTab() {
        activity.dispatchTabData(3, 2, 0);
        assertShown(MatchPageFragment.class, R.id.tv_match);
        activity.dispatchTabData(4, 0, 10000);
        assertShown(ForecastFragment.class, R.id.tv_forecast);
        activity.dispatchTabData(1, 1, 0);
        assertShown(RecommendPageFragment.class, R.id.tv_recommend);
    }

    private void assertShown(Class<? extends Fragment> type, int tabText) {
        activity.getSupportFragmentManager().executePendingTransactions();
        int shown = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals(type, fragment.getClass());
                shown++;
            }
        }
        assertEquals(1, shown);
        assertEquals(activity.getResources().getColor(R.color.black_191a1f),
                ((TextView) activity.findViewById(tabText)).getCurrentTextColor());
    }
}
