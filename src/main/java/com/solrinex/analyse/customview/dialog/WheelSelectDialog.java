/*
 * Shows a bottom sheet with a wheel of strings and a confirm button. The constructor stores the
 * list and calls initView, which wraps the list in WheelAdapter, sets how many rows are visible,
 * attaches a scrolling listener and places the window at the bottom. The listener writes the
 * wheel's current item into selectedIndex each time a scroll finishes. Confirm dismisses the
 * dialog and passes that index to the optional OnItemSelectedListener.
 */
package com.solrinex.analyse.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.customview.wheelview.WheelView;
import com.solrinex.analyse.customview.wheelview.WheelViewAdapter;
import com.solrinex.analyse.customview.wheelview.WheelViewListener;

import java.util.ArrayList;

/**
 * 
 * 说明:底部滚轮对话框
 *
 */
public class WheelSelectDialog extends Dialog implements View.OnClickListener
{
    /**
     * This must be an Activity, because setupWindow casts it. The adapter also inflates rows with
     * it.
     */
    private Context context;
    
    private WheelView wheelView;
    
    /**
     * The same list object is handed to the adapter, not copied, so both read identical data.
     */
    private ArrayList<String> items;
    
    private WheelAdapter adapter;
    
    private OnItemSelectedListener listener;
    
    /**
     * This stays 0 until the first scroll finishes. Confirming mid-scroll reports the last
     * finished position.
     */
    private int selectedIndex;

    /**
     * 
     * [初始化底部滚轮选择对话框]<br>
     * 
     * @param context
     */
    public WheelSelectDialog(Context context, ArrayList<String> items, String title, String buttonTitle, int visibleItem)
    {
        super(context, R.style.dialog_public_style);
        
        this.context = context;
        
        this.items = items;
        
        this.initView(title, buttonTitle, visibleItem);
    }
    
    /**
     * 
     * [初始化视图] <br>
     */
    private void initView(String title, String buttonTitle, int visibleItem)
    {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_selectstringwheelview, null);
        
        // The confirm listener is set again below with the same target, which has no further
        // effect.
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        
        wheelView = view.findViewById(R.id.wv_selectString);
        
        adapter = new WheelAdapter(items);
        
        // Counts of 0 or less fall back to 5 visible rows.
        if (visibleItem > 0)
        {
            wheelView.setVisibleItems(visibleItem);
        }
        else
        {
            wheelView.setVisibleItems(5);
        }
        
        // A null title leaves the layout's default title.
        if (title != null)
        {
            ((TextView)view.findViewById(R.id.tv_dialogtitle)).setText(title);
        }
        
        Button button = view.findViewById(R.id.btn_confirm);
        button.setOnClickListener(this);
        if (buttonTitle != null)
        {
            button.setText(buttonTitle);
        }
        
        wheelView.setViewAdapter(adapter);
        
        this.bindWheelListener();
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view, layoutParams);
        
        // 窗口设置
        this.setupWindow();
    }

    /**
     * 设置滚轮适配器的数据model
     * 
     */
    private class WheelAdapter extends WheelViewAdapter
    {
        private ArrayList<String> items;
        
        /**
         * 初始化Model
         * 
         * @param list
         */
        public WheelAdapter(ArrayList<String> list)
        {
            this.items = list;
        }

        @Override
        public int getItemsCount()
        {
            // A null list throws NullPointerException here.
            return items.size();
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent)
        {
            ViewHolder mViewHolder;
            // A recycled row keeps its holder in the tag, so only new rows are inflated and looked
            // up.
            if (convertView == null)
            {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.itemview_selectareatext, null);
                mViewHolder.textView = convertView.findViewById(R.id.tv_content);
                convertView.setTag(mViewHolder);
            }
            else
            {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            
            // index must be between 0 and size - 1, or get throws IndexOutOfBoundsException.
            mViewHolder.textView.setText(items.get(index));
            return convertView;
        }
        
        private class ViewHolder
        {
            private TextView textView;
        }
    }
    
    /**
     * 
     * [设置窗口属性，显示在屏幕底部] <br>
     */
    private void setupWindow()
    {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_dialogshow_bottom);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // 获取屏幕的高
        params.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * 
     * [设置条目选中监听事件] <br>
     * 
     * @param l
     */
    public void setListener(WheelSelectDialog.OnItemSelectedListener l)
    {
        this.listener = l;
    }
    
    /**
     * 条目选中监听事件
     * 
     */
    public interface OnItemSelectedListener
    {
        public void onItemSelected(int index);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_confirm:
                // The dialog is dismissed before the index is reported. A null listener just
                // closes it.
                this.dismiss();
                if (this.listener != null)
                {
                    this.listener.onItemSelected(selectedIndex);
                }
                break;
        }
    }
    
    /**
     * 
     * [绑定滚轮监听事件] <br>
     */
    private void bindWheelListener()
    {
        wheelView.addScrollingListener(new WheelViewListener()
        {
            @Override
            public void onScrollingStarted(WheelView wheel)
            {
                
            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                // The index is updated only when a scroll ends, not while the wheel is moving.
                selectedIndex = wheel.getCurrentItem();
            }
        });
    }
}
