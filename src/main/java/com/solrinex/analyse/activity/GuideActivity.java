/*
 * Shows the first-run guide pager with a row of page dots and records in shared preferences that
 * the guide has been reached. onInit stores the flag, then initViews builds the dots and wires
 * GuidePagerAdapter, which serves views from pageViews, and PageChangeListener, which moves the
 * selected dot. pageViews and pointImages are shared by these classes and released in onDestroy.
 */
package com.solrinex.analyse.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solrinex.analyse.R;
import com.solrinex.analyse.util.DensityUtils;

import java.util.ArrayList;

/**
 * 首次登录引导页面
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private LinearLayout pointLayout;
	private ImageView pointImage;
	/**
	 * Always four dots; onPageSelected indexes this array by page position, so positions must stay
	 * below four.
	 */
	private ImageView pointImages[];
	private int currentPage = 0;                // 2、维护一个当前页标识
	private int pageWidth;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		SharedPreferences preferences = getSharedPreferences("dragonsoar", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before the views are built.
		Editor edit = preferences.edit();
		edit.putInt("isFirstInto", 1);
		edit.commit();
		initViews();
	}

	private void initViews() {
		pointLayout = findViewById(R.id.layout_dian);
		LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is shared by all dots, giving each a 15dp left margin.
		pointParams.setMargins(DensityUtils.dpToPx(15.0F), 0, 0, 0);
		pointImages = new ImageView[4];
		for (int i = 0; i < pointImages.length; i++) {
			pointImage = new ImageView(GuideActivity.this);
			pointImage.setLayoutParams(pointParams);
			pointImages[i] = pointImage;
			// Only the first dot starts selected, matching the pager's starting page 0.
			if (i == 0)
				pointImages[i].setImageResource(R.drawable.icon_guidepage_pagenumpoint_selected);
			else
				pointImages[i].setImageResource(R.drawable.icon_guidepage_pagenumpoint_unselected);
			pointLayout.addView(pointImages[i]);
		}
		// 3.1、首先要获得屏幕宽度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		pageWidth = displayMetrics.widthPixels / 3;
		pageViews = new ArrayList<View>();

		viewPager = findViewById(R.id.guide_view);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class PageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int pState) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 4.1、 需要在页面切换完成后切换页标识
		public void onPageSelected(int pPosition) {
			currentPage = pPosition;
			for (int i = 0; i < pointImages.length; i++) {
				// Each pass marks the selected dot and clears the current dot when it differs, so
				// after the loop exactly one dot shows as selected.
				pointImages[pPosition].setImageResource(R.drawable.icon_guidepage_pagenumpoint_selected);
				if (pPosition != i)
					pointImages[i].setImageResource(R.drawable.icon_guidepage_pagenumpoint_unselected);
			}
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * The same view object is added to the container and returned as the page key, which is
		 * why isViewFromObject can compare by identity.
		 */
		@Override
		public Object instantiateItem(View pContainer, int pPosition) {
			((ViewPager) pContainer).addView(pageViews.get(pPosition));
			return pageViews.get(pPosition);
		}

		@Override
		public void destroyItem(View pContainer, int pPosition, Object pObject) {
			((ViewPager) pContainer).removeView((View) pObject);
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is emptied and both references dropped when the activity is destroyed.
		pageViews.clear();
		pageViews = null;
		pointImages = null;
	}
}
