/*
 * Shows a horizontally scrolling row of tab titles bound to a ViewPager and paints a green
 * highlight that slides between tabs as pages are swiped. setViewPager must be called first: it
 * hooks up the page listener and calls populateTabs, which inflates one tab per adapter page into
 * a single LinearLayout child. The listener stores the current page and swipe fraction in
 * selectedPosition and positionOffset, and computeIndicatorRect turns these into an interpolated
 * rectangle. scrollToTab uses that rectangle to keep the highlight on screen, and draw uses it to
 * clip green copies of nearby tab titles and an underline.
 */
package com.solrinex.analyse.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.util.DensityUtils;

public class CategoryTabStrip extends HorizontalScrollView {
	
	private LayoutInflater inflater;
	
	private LinearLayout tabContainer;
	private ViewPager viewPager;
	private final PageChangeListener pageChangeListener = new PageChangeListener();
	
	private Paint indicatorPaint;
	private Drawable indicatorDrawable;
	/**
	 * Three reusable text drawables for the previous, current and next tab, indexed in draw as i -
	 * selectedPosition + 1, so only those three tabs ever get a highlighted copy.
	 */
	private TextDrawable[] tabTextViews;

	private int pageCount;
	private int selectedPosition = 0;
	/**
	 * Swipe fraction from onPageScrolled: 0 while settled, rising toward 1 as the next page comes
	 * in.
	 */
	private float positionOffset = 0;
	private Rect indicatorRect;
	
	private LinearLayout.LayoutParams tabLayoutParams;
	/**
	 * Edge margin in dp here; the constructor converts it to pixels, e.g. 10 dp becomes 20 px at
	 * density 2.
	 */
	private int tabPadding = 10;
	
	/**
	 * Last scrollX chosen by scrollToTab, so scrollTo runs only when the target changes.
	 */
	private int scrollPosition = 0;
	
	// 两侧的滚动边
	private Drawable leftEdgeDrawable, rightEdgeDrawable;

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		tabTextViews = new TextDrawable[3];
		for (int i = 0; i < tabTextViews.length; i++) {
			tabTextViews[i] = new TextDrawable(getContext());
		}
		indicatorRect = new Rect();
		indicatorPaint = new Paint();
		indicatorPaint.setColor(Color.parseColor("#47c881"));
		indicatorPaint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
		
		// fillViewport lets the tab row stretch to the full width when its tabs are narrower than
		// the view; willNotDraw must be false or the framework may skip this ViewGroup's draw
		// override and the highlight would not be painted.
		setFillViewport(true);
		setWillNotDraw(false);
		
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabContainer);
		
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				tabPadding, getResources().getDisplayMetrics());
		
		tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
	
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// The adapter must already be set, since populateTabs reads its count and titles right
		// away.
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		populateTabs();
	}
	
	public void populateTabs() {
		tabContainer.removeAllViews();
		pageCount = viewPager.getAdapter().getCount();
		for (int i = 0; i < pageCount; i++) {
			// Each page title must be non-null, because toString is called on it.
			addTab(i, viewPager.getAdapter().getPageTitle(i).toString());
		}
	}
	
	private void addTab(final int index, String title) {
		// This view is passed as parent only to resolve layout params and the tab is not attached
		// here; it is added to tabContainer at its page index with WRAP_CONTENT width.
		ViewGroup tab = (ViewGroup) inflater.inflate(R.layout.custom_view_category_tab, this, false);
		TextView textView = tab.findViewById(R.id.category_text);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setFocusable(true);
		
		// Tapping a tab only changes the pager page; the strip then updates through the page
		// listener, just as it does on a swipe.
		tab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}
		});

		tabContainer.addView(tab, index, tabLayoutParams);
	}
	
	/**
	 * 计算指示器的区域
	 */
	private void computeIndicatorRect(Rect outRect) {
		// The rectangle spans the title text, not the whole tab: the tab's left in the container
		// plus the text's left inside the tab.
		ViewGroup currentTab = (ViewGroup) tabContainer.getChildAt(selectedPosition);
		TextView currentTabText = currentTab.findViewById(R.id.category_text);
		float left = currentTab.getLeft() + currentTabText.getLeft();
		float right = left + currentTabText.getWidth();
		// While a swipe is under way and a next tab exists, both edges are blended linearly toward
		// the next title; e.g. left 100, next left 200 and offset 0.25 give 100*0.75 + 200*0.25 =
		// 125.
		if (positionOffset > 0f && selectedPosition < (pageCount - 1)) {
			ViewGroup nextTab = (ViewGroup) tabContainer.getChildAt(selectedPosition + 1);
			TextView nextTabText = nextTab.findViewById(R.id.category_text);
			float nextLeft = nextTab.getLeft() + nextTabText.getLeft();
			left = (left * (1.0f - positionOffset)) + (positionOffset * nextLeft);
			right = (right * (1.0f - positionOffset))
					+ (positionOffset * (nextLeft + nextTabText.getWidth()));
		}
		
		// Padding is added because tabContainer sits inside this view's padding, which puts the
		// rect in the scrolled content space that draw's canvas uses; top and bottom come from the
		// current tab only.
		outRect.set((int) left + getPaddingLeft(),
				getPaddingTop() + currentTab.getTop() + currentTabText.getTop(),
				(int) right + getPaddingLeft(),
				currentTab.getTop() + getPaddingTop() + currentTabText.getTop() + currentTabText.getHeight());
	}
	
	private int getScrollRange() {
		// Widest scroll offset is the content width minus the visible width plus both paddings,
		// never below 0; e.g. 1200 px of tabs in a 720 px view with no padding gives 480, and no
		// child gives 0.
		return getChildCount() > 0
				? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight())
				: 0;
	}
	
	private void scrollToTab(int tabIndex, int positionOffset) {
		// With no pages there are no tabs for computeIndicatorRect to read.
		if (pageCount == 0) {
			return;
		}
		
		computeIndicatorRect(indicatorRect);
		int newScrollX = scrollPosition;
		// A highlight starting left of the visible area plus tabPadding is aligned tabPadding from
		// the left edge; one ending past the right edge minus tabPadding is aligned tabPadding
		// from the right. E.g. scrollX 300, tabPadding 20 and left 310 give 290; otherwise the
		// previous position is kept.
		if (indicatorRect.left < getScrollX() + tabPadding) {
			newScrollX = indicatorRect.left - tabPadding;
		} else if (indicatorRect.right > getScrollX() + getWidth() - tabPadding) {
			newScrollX = indicatorRect.right - getWidth() + tabPadding;
		}
		
		if (newScrollX != scrollPosition) {
			scrollPosition = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// Children are drawn by super first; everything after this paints over them and needs at
		// least one tab.
		if (pageCount == 0) {
			return;
		}
		
		computeIndicatorRect(indicatorRect);
		if (indicatorDrawable != null) {
			indicatorDrawable.setBounds(indicatorRect);
			indicatorDrawable.draw(canvas);
		}
		
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			// Only the selected tab and its two neighbours can meet the highlight, so the others
			// are skipped.
			if (i < selectedPosition - 1 || i > selectedPosition + 1) {
				continue;
			}
			
			ViewGroup tab = (ViewGroup) tabContainer.getChildAt(i);
			TextView textView = tab.findViewById(R.id.category_text);
			if (textView != null) {
				TextDrawable textDrawable = tabTextViews[i - selectedPosition + 1];
				
				// Clipping to the highlight shows the green copy only where the rectangle covers
				// the title, so mid-swipe two adjacent tabs are each partly green.
				int drawState = canvas.save();
				computeIndicatorRect(indicatorRect);
				canvas.clipRect(indicatorRect);
				textDrawable.setText(textView.getText());
				textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
				textDrawable.setTextColor(getResources().getColor(R.color.green_47c881));
				
				// Centres the copy over the original title inside its tab, then shifts it by the
				// padding into the same space as the rectangle.
				int left = tab.getLeft() + textView.getLeft() + (textView.getWidth() - textDrawable.getIntrinsicWidth()) / 2;
				left += getPaddingLeft();
				int top = tab.getTop() + textView.getTop() + (textView.getHeight() - textDrawable.getIntrinsicHeight()) / 2;
				top += getPaddingTop();
				
				textDrawable.setBounds(left, top, 
						left + textDrawable.getIntrinsicWidth(), top + textDrawable.getIntrinsicHeight());
				textDrawable.draw(canvas);
				
				float lineY = getHeight() - DensityUtils.dpToPx(1.0F);
				canvas.drawLine(left - DensityUtils.dpToPx(10.0F), lineY, 
						left + textView.getWidth() + DensityUtils.dpToPx(10.0F), lineY, indicatorPaint);
				
				canvas.restoreToCount(drawState);
			}
		}
		
		int state = canvas.save();
		int scrollX = getScrollX();
		int width = getWidth();
		int height = getHeight();
		canvas.translate(scrollX, 0f);
		
		if (leftEdgeDrawable != null && scrollX > 0) {
		}
		if (rightEdgeDrawable != null && scrollX < getScrollRange()) {
		}
		
		canvas.restoreToCount(state);
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page whose left edge is showing, so during a swipe back it is
			// already the previous page and positionOffset falls toward 0.
			selectedPosition = position;
			CategoryTabStrip.this.positionOffset = positionOffset;
			
			View selectedTab = tabContainer.getChildAt(position);
			int extraWidth = (int) (positionOffset * selectedTab.getWidth());
			scrollToTab(position, extraWidth);
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once a swipe settles, the first page snaps the row to the start, the last page snaps
			// it to getScrollRange, and any other page just keeps the highlight in view.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (viewPager.getCurrentItem() == 0) {
					scrollTo(0, 0);
				} else if (viewPager.getCurrentItem() == pageCount - 1) {
					scrollTo(getScrollRange(), 0);
				} else {
					scrollToTab(viewPager.getCurrentItem(), 0);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
		}
		
	}

}
