/*
 * Hosts the home screen's five bottom tabs, each backed by a fragment in one content container.
 * onInit re-links fragments by tag after recreation, shows the initial tab and starts a version
 * check. switchTab is the single path for changing tabs: it restyles the old and new tab buttons,
 * hides every existing fragment and then adds or shows the chosen one, creating it on first use.
 * dispatchTabData lets callers jump to a tab and hand it values, and the back key needs two
 * presses within 1.5 seconds to exit.
 */
package com.solrinex.analyse.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.mainpage.ForecastFragment;
import com.solrinex.analyse.activity.mainpage.FirstPageFragment;
import com.solrinex.analyse.activity.mainpage.MatchPageFragment;
import com.solrinex.analyse.activity.mainpage.MePageFragment;
import com.solrinex.analyse.activity.mainpage.RecommendPageFragment;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.ToastUtils;
import com.solrinex.analyse.util.UpdateChecker;
import com.umeng.socialize.UMShareAPI;

/**
 * 首页
 */
public class MainPageActivity extends BaseFragmentActivity implements View.OnClickListener, HttpSender.ResultCallback {

	private FragmentManager fragmentManager;

	/**
	 * Each tab fragment is created on its first visit and kept afterwards; null means that tab has
	 * not been shown by this instance.
	 */
	private FirstPageFragment fpFragment;
	private MatchPageFragment mpFragment;
	private ForecastFragment fcFragment;
	/**
	 * Typed as the callback interface so dispatchTabData can push values into it; it is cast to
	 * Fragment for every transaction call.
	 */
	private TabDataCallback rpFragment;
	private MePageFragment mepFragment;

	/**
	 * Tab ids double as fragment tags through String.valueOf, e.g. 1001 becomes the tag "1001",
	 * which is how onInit finds the fragments again after recreation.
	 */
	private final int tabFirstPage = 1001;
	private final int tabMatch = 1002;
	private final int tabRecommend = 1003;
	private final int tabMePage = 1004;
	private final int tabForecast = 1005;

	/**
	 * Starts at a value matching no tab, so the first switchTab call always proceeds and its
	 * deselect step falls into the default branch and changes nothing.
	 */
	private int currentTab = -100; // 当前选中tab

	private int initialTab = tabFirstPage;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long lastExitClickTime = 0;

	@Override
	public void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mainpage);
		initViews();
		fragmentManager = obtainFragmentManager();
		// After recreation the fragment manager has already restored the fragments, so they are
		// re-linked by tag instead of being added again; a tab never visited yields null and is
		// created later by switchTab.
		if (savedInstanceState != null) {
			fpFragment = (FirstPageFragment) fragmentManager.findFragmentByTag(String.valueOf(tabFirstPage));
			mpFragment = (MatchPageFragment) fragmentManager.findFragmentByTag(String.valueOf(tabMatch));
			fcFragment = (ForecastFragment) fragmentManager.findFragmentByTag(String.valueOf(tabForecast));
			rpFragment = (TabDataCallback) fragmentManager.findFragmentByTag(String.valueOf(tabRecommend));
			mepFragment = (MePageFragment) fragmentManager.findFragmentByTag(String.valueOf(tabMePage));
		}
		// currentTab still holds the sentinel here, so this always shows a tab, also after a
		// restore.
		switchTab(initialTab);
		requestData();
	}

	private void initViews() {
	}

	private void requestData() {
		new UpdateChecker(this).checkVersion(0);
	}

	/**
	 * 根据不同模块跳转到相应结果页面
	 */
	public void dispatchTabData(int bizId, int data1, int data2) {
		// Ids 1, 3 and 4 select the recommend, match and forecast tabs; any other id, including 2,
		// does nothing. Id 3 uses only data1 and id 4 only data2.
		switch (bizId) {
		case 1:
			// 推荐
			switchTab(tabRecommend);
			// switchTab runs first, so rpFragment already holds an object here even on the first
			// visit, because that call creates it.
			rpFragment.setData(data1, data2);
			break;
		case 3:
			switchTab(tabMatch);
			mpFragment.setBallType(data1);
			break;
		case 4:
			// 预测
			switchTab(tabForecast);
			fcFragment.showPage(data2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Maps the five bottom tab containers to their tabs; clicks on any other view are ignored.
	 */
	public void onClick_Event(View v) {
		switch (v.getId()) {
		case R.id.relayout_firstPage:
			switchTab(tabFirstPage);
			break;
		case R.id.relayout_match:
			switchTab(tabMatch);
			break;
		case R.id.relayout_forecast:
			switchTab(tabForecast);
			break;
		case R.id.relayout_recommend:
			switchTab(tabRecommend);
			break;
		case R.id.relayout_mepage:
			switchTab(tabMePage);
			break;
		default:
			break;
		}
	}

	private void switchTab(int tabTag) {
		// Re-selecting the active tab returns early, so no transaction is begun or committed.
		if (tabTag == currentTab) {
			return;
		}
		// 更新历史tab和当前tab的状态
		updateTabView(currentTab, false);
		updateTabView(tabTag, true);
		// 显示新tab
		currentTab = tabTag;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Hiding everything first leaves only the chosen fragment visible, whichever one was shown
		// or restored before.
		hideAllFragments(transaction);

		switch (currentTab) {
		case tabFirstPage:
			if (fpFragment == null) {
				fpFragment = new FirstPageFragment();
				// Added with its tab id as tag so onInit can find it again after recreation.
				transaction.add(R.id.mainPage_content, fpFragment, String.valueOf(tabFirstPage));
			} else {
				transaction.show(fpFragment);
			}
			transaction.commit();
			break;
		case tabMatch:
			if (mpFragment == null) {
				mpFragment = new MatchPageFragment();
				transaction.add(R.id.mainPage_content, mpFragment, String.valueOf(tabMatch));
			} else {
				transaction.show(mpFragment);
			}
			transaction.commit();
			break;
		case tabForecast:
			if (fcFragment == null) {
				fcFragment = new ForecastFragment();
				transaction.add(R.id.mainPage_content, fcFragment, String.valueOf(tabForecast));
			} else {
				transaction.show(fcFragment);
			}
			transaction.commit();
			break;
		case tabRecommend:
			if (rpFragment == null) {
				rpFragment = new RecommendPageFragment();
				transaction.add(R.id.mainPage_content, (Fragment) rpFragment, String.valueOf(tabRecommend));
			} else {
				transaction.show((Fragment) rpFragment);
			}
			transaction.commit();
			break;
		case tabMePage:
			if (mepFragment == null) {
				mepFragment = new MePageFragment();
				transaction.add(R.id.mainPage_content, mepFragment, String.valueOf(tabMePage));
			} else {
				transaction.show(mepFragment);
			}
			transaction.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * The selected tab gets its select icon and the dark text colour, the others their unselect
	 * icon and the grey colour; an unknown id changes nothing.
	 */
	private void updateTabView(int tabTag, boolean isCurrentTab) {
		Resources r = getResources();
		switch (tabTag) {
		case tabFirstPage:
			ImageView iv1 = findViewById(R.id.iv_firstPage);
			TextView tv1 = findViewById(R.id.tv_firstPage);
			if (isCurrentTab) {
				iv1.setImageResource(R.drawable.icon_mainpage_firstpage_select);
				tv1.setTextColor(r.getColor(R.color.black_191a1f));
			} else {
				iv1.setImageResource(R.drawable.icon_mainpage_firstpage_unselect);
				tv1.setTextColor(r.getColor(R.color.black_757783));
			}
			break;
		case tabMatch:
			ImageView iv2 = findViewById(R.id.iv_match);
			TextView tv2 = findViewById(R.id.tv_match);
			if (isCurrentTab) {
				iv2.setImageResource(R.drawable.icon_mainpage_match_select);
				tv2.setTextColor(r.getColor(R.color.black_191a1f));
			} else {
				iv2.setImageResource(R.drawable.icon_mainpage_match_unselect);
				tv2.setTextColor(r.getColor(R.color.black_757783));
			}
			break;
		case tabForecast:
			ImageView iv5 = findViewById(R.id.iv_forecast);
			TextView tv5 = findViewById(R.id.tv_forecast);
			if (isCurrentTab) {
				iv5.setImageResource(R.drawable.icon_mainpage_forecast_select);
				tv5.setTextColor(r.getColor(R.color.black_191a1f));
			} else {
				iv5.setImageResource(R.drawable.icon_mainpage_forecast_unselect);
				tv5.setTextColor(r.getColor(R.color.black_757783));
			}
			break;
		case tabRecommend:
			ImageView iv3 = findViewById(R.id.iv_recommend);
			TextView tv3 = findViewById(R.id.tv_recommend);
			if (isCurrentTab) {
				iv3.setImageResource(R.drawable.icon_mainpage_recommendpage_select);
				tv3.setTextColor(r.getColor(R.color.black_191a1f));
			} else {
				iv3.setImageResource(R.drawable.icon_mainpage_recommendpage_unselect);
				tv3.setTextColor(r.getColor(R.color.black_757783));
			}
			break;
		case tabMePage:
			ImageView iv4 = findViewById(R.id.iv_mepage);
			TextView tv4 = findViewById(R.id.tv_mepage);
			if (isCurrentTab) {
				iv4.setImageResource(R.drawable.icon_mainpage_mepage_select);
				tv4.setTextColor(r.getColor(R.color.black_191a1f));
			} else {
				iv4.setImageResource(R.drawable.icon_mainpage_mepage_unselect);
				tv4.setTextColor(r.getColor(R.color.black_757783));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏所有fragment
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		// Only fragments already created are hidden.
		if (fpFragment != null) {
			transaction.hide(fpFragment);
		}
		if (mpFragment != null) {
			transaction.hide(mpFragment);
		}
		if (rpFragment != null) {
			transaction.hide((Fragment) rpFragment);
		}
		if (mepFragment != null) {
			transaction.hide(mepFragment);
		}
		if (fcFragment != null) {
			transaction.hide(fcFragment);
		}
	}

	@Override
	public void onSuccess(String action, String content, String response) {

	}

	@Override
	public void onFailure(String action, String responseError, RequestFailureCode errorCode) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each activity result is also forwarded to UMShareAPI after the framework handling.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a first press at t=10000 with lastExitClickTime 0 gives a gap over 1500, so the
		// toast shows and the time is stored; a second press at t=10900 gives 900, so the activity
		// finishes and the process exits. The back event is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long currClickTime = System.currentTimeMillis();
			if (currClickTime - lastExitClickTime > 1500) {
				ToastUtils.showToast("再按一次退出程序");
				lastExitClickTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the UMShareAPI instance obtained for this activity.
		UMShareAPI.get(this).release();
	}

	/**
	 * Lets the activity pass two int values to a tab fragment without knowing its class;
	 * RecommendPageFragment is assigned to it, so it implements this.
	 */
	public interface TabDataCallback {
		void setData(int data1, int data2);
	}

}
