/*
 * Shared test helpers that move through the recommend tab and read its ploy lists. openList taps
 * the recommend entry and a ball-type button, finds the one visible child page through shownPage,
 * and takes the first fragment of that page's pager. It then waits until that fragment's list has
 * rows or shows its empty text. recommendTab and shownPage run pending fragment transactions
 * first, so pages that a click just added or switched are already visible to them. row renders a
 * fresh view from the adapter on every call, so callers call it again after the data changes.
 */
package com.solrinex.analyse.recommend;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.mainpage.RecommendPageFragment;
import com.solrinex.analyse.bean.PloyMessage;

import java.util.function.Predicate;

/** Steps the recommend tests share: the recommend tab, its pages and their ploy lists. */
final class RecommendSteps {

    private RecommendSteps() {
    }

    /**
     * Returns null if the main page has not added a RecommendPageFragment; every caller uses the
     * result straight away, so the tab must already exist.
     */
    static RecommendPageFragment recommendTab(MainPageActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        // Runs pending transactions so a tab that a click has just committed is listed among the
        // fragments.
        fm.executePendingTransactions();
        for (Fragment tab : fm.getFragments()) {
            if (tab instanceof RecommendPageFragment) {
                return (RecommendPageFragment) tab;
            }
        }
        return null;
    }

    /** The one child page of the recommend tab that is not hidden. */
    static Fragment shownPage(MainPageActivity main) {
        Fragment tab = recommendTab(main);
        tab.getChildFragmentManager().executePendingTransactions();
        Fragment shown = null;
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                // Fails as soon as a second visible page is found, so at most one child page may
                // be visible; if all are hidden, the result is null.
                assertEquals(null, shown);
                shown = page;
            }
        }
        return shown;
    }

    /** Taps the recommend tab and one of its ball types, and answers the first play-type tab's list once loaded. */
    static ListView openList(MainPageActivity main, int ballTypeButton) {
        main.findViewById(R.id.relayout_recommend).performClick();
        recommendTab(main).getView().findViewById(ballTypeButton).performClick();
        ViewPager pager = shownPage(main).getView().findViewById(R.id.viewPage);
        // Takes the fragment the pager adapter gives for position 0, the first play-type page.
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        TestHost.waitFor(() -> first.getView() != null);
        View page = first.getView();
        ListView list = page.findViewById(R.id.public_ListView);
        // The adapter must be set first. Then either it has rows, or the empty-text view exists
        // and is shown, so an empty list such as the subscriptions one also returns.
        TestHost.waitFor(() -> list.getAdapter() != null && (list.getAdapter().getCount() > 0
                || page.findViewById(R.id.tv_noDate_text) != null && page.findViewById(R.id.tv_noDate_text).isShown()));
        return list;
    }

    static View row(ListView list, int position) {
        // Passing no convertView makes the adapter build a new row from its current item, with the
        // list as parent.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first row whose ploy matches. */
    static int find(ListView list, Predicate<PloyMessage> which) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (which.test((PloyMessage) list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no such ploy");
    }

    /** A ploy on sale, priced and not bought. */
    static boolean onSale(PloyMessage p) {
        // A ploy with buy status 1, price 18 and order id 0 is on sale; once bought, its order id
        // is positive and it no longer matches, and a price of 0 never matches.
        return p.getBuyStatus() == 1 && p.getPrice() > 0 && p.getOrderId() <= 0;
    }

}
