/*
 * A ListView turned into a picker. It wraps a WheelViewAdapter in a BaseAdapter and measures one
 * row to fix its own height at an odd number of rows. It pads the top and bottom so the first and
 * last rows can sit in the middle slot. A touch scroll starts the scrolling and notifies
 * listeners. When the scroll goes idle, the child whose center is nearest the slot becomes
 * currentItem, setSelectionFromTop snaps it into place, and the listeners are notified again. A
 * tap on a row ends through the same path. The setters reset itemHeight to 0 so that the next
 * measure works out the padding and height again.
 */
package com.solrinex.analyse.customview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明:竖直滚轮，停在中间两条线之间的一行为选中项；点击某行也会滚到中间并选中
 * 
 */
public class WheelView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    private WheelViewAdapter viewAdapter;

    // 显示的行数，按奇数处理，中间一行为选中行
    private int visibleItems = 5;

    /**
     * Zero means the rows are not measured yet, or the adapter is empty. onMeasure and
     * dispatchDraw then leave the normal ListView behavior alone.
     */
    private int itemHeight;

    /**
     * This is an adapter position. setViewAdapter resets it to 0 without snapping or notifying
     * listeners.
     */
    private int currentItem;

    /**
     * This flag makes sure each gesture notifies listeners of its start once. It stays true
     * through a fling until the idle state arrives.
     */
    private boolean scrolling;

    private List<WheelViewListener> scrollingListeners = new ArrayList<WheelViewListener>();

    private Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 上下留白处也要显示条目，首尾项才能滚到中间
        setClipToPadding(false);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(this);
        setOnItemClickListener(this);
        linePaint.setColor(0xffd9dae2);
        linePaint.setStrokeWidth(2);
    }

    public void setVisibleItems(int count)
    {
        // An even count is rounded up in onMeasure, since visibleItems / 2 * 2 + 1 turns 4 into 5
        // rows.
        visibleItems = count;
        itemHeight = 0;
        requestLayout();
    }

    public void setViewAdapter(final WheelViewAdapter adapter)
    {
        viewAdapter = adapter;
        itemHeight = 0;
        currentItem = 0;
        setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // Item and id are both the position, so only the count and the row views come from
                // the wrapped adapter.
                return adapter.getItemsCount();
            }

            @Override
            public Object getItem(int position)
            {
                return position;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return adapter.getItemView(position, convertView, parent);
            }
        });
    }

    public void addScrollingListener(WheelViewListener listener)
    {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 用第一项量出行高，上下各留出visibleItems/2行的空白
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0)
        {
            // Only row 0 is measured, and every row is treated as having its height.
            View row = viewAdapter.getItemView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
            // For example, with rows 40 px tall and 5 visible, the blank is 80 px at the top and
            // bottom, the view is 200 px tall, and the middle slot runs from 80 to 120.
            int blank = itemHeight * (visibleItems / 2);
            setPadding(getPaddingLeft(), blank, getPaddingRight(), blank);
        }
        if (itemHeight > 0)
        {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (visibleItems / 2 * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // 选中行上下的两条线
        if (itemHeight > 0)
        {
            int top = getPaddingTop();
            // The two lines bound the band from the top padding down one row height.
            // setSelectionFromTop(index, 0) puts a row in the same band, because its offset is
            // measured from the top padding.
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !scrolling)
        {
            startScrolling();
        }
        else if (scrollState == SCROLL_STATE_IDLE && scrolling)
        {
            // 停止时取最靠近中间的一行
            int center = getPaddingTop() + itemHeight / 2;
            // In the example, center is 100, so a child spanning 90 to 130 is 10 away. If there
            // are no children, the current item is kept. getFirstVisiblePosition plus the child
            // index turns the nearest child into an adapter position.
            int nearest = currentItem;
            int minDistance = Integer.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
                if (distance < minDistance)
                {
                    minDistance = distance;
                    nearest = getFirstVisiblePosition() + i;
                }
            }
            finishScrolling(nearest);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!scrolling)
        {
            startScrolling();
        }
        // A tap that comes while no scroll is running still sends a started event first, so
        // listeners always get a start before a finish.
        finishScrolling(position);
    }

    private void startScrolling()
    {
        scrolling = true;
        for (WheelViewListener listener : scrollingListeners)
        {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * 选中index并把它滚到中间
     */
    private void finishScrolling(int index)
    {
        scrolling = false;
        currentItem = index;
        // The snap is immediate, with no animation. currentItem is set before the listeners run,
        // so getCurrentItem already returns the new row inside onScrollingFinished.
        setSelectionFromTop(index, 0);
        for (WheelViewListener listener : scrollingListeners)
        {
            listener.onScrollingFinished(this);
        }
    }
}
