/*
 * Builds a general prompt with a title, an HTML-capable message and either a left/right button
 * pair or a single button. initView inflates the layout and chooses which button row is visible.
 * In mode 1 it also registers onKey so that the back key is swallowed. Setters write text, colors
 * and listeners onto the held views. The left button dismisses the dialog by default, while the
 * right and single buttons act only through the listeners a caller supplies.
 */
package com.solrinex.analyse.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solrinex.analyse.R;

/**
 * 
 * 说明:通用的对话框。显示提示信息。根据需要可以设置含取消按钮和确认按钮，其中确按钮可单独显示
 * 
 */
public class ConfirmDialog extends Dialog implements android.content.DialogInterface.OnKeyListener
{
    private TextView titleView, messageView;

    private Button leftButton,rightButton, singleButton;
    /**
     * The value 1 turns on back-key blocking. initView reads it, so it must be set before initView
     * runs.
     */
    private int mode;

    /**
     * 
     * [提示信息]<br>
     * 取消按钮和确认按钮同时显示
     * 
     * @param context
     */
    public ConfirmDialog(Context context)
    {
        // initView already ran inside the protected constructor, so the view is inflated twice and
        // the fields keep the second inflation.
        this(context, R.style.dialog_public_style);
        this.initView(false);
    }

    /**
     * 
     * [提示信息]<br>
     * 根据选项参数，单独显示确认按钮
     * 
     * @param context
     */
    public ConfirmDialog(Context context, boolean singleBtn, int mode)
    {
        this(context, R.style.dialog_public_style);
        // mode is set before initView(singleBtn) because initView reads it. The earlier initView
        // from the protected constructor ran with mode still 0.
        this.mode = mode;
        this.initView(singleBtn);
    }

    protected ConfirmDialog(Context context, int theme)
    {
        super(context, theme);

        this.initView(false);
    }

    /**
     * 
     * [初始化提示信息] <br>
     * 
     * @param singleBtn
     */
    public void initView(boolean singleBtn)
    {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_public_confirmandcancel, null);

        titleView = view.findViewById(R.id.tv_dialogtitle);
        messageView = view.findViewById(R.id.tv_dialogmessage);

        rightButton = view.findViewById(R.id.btn_right);
        leftButton = view.findViewById(R.id.btn_left);
        // This default left action dismisses the dialog. setLeftClickListener replaces it.
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
        singleButton = view.findViewById(R.id.btn_singleBtn);

        // 是否显示单按钮
        if (singleBtn)
        {
            // This hides the two-button row and shows the single-button row. Otherwise the
            // layout's default visibility stays.
            view.findViewById(R.id.layout_layout_twoBtn).setVisibility(View.GONE);
            view.findViewById(R.id.layout_layout_oneBtn).setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(view, layoutParams);

        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        this.setCanceledOnTouchOutside(false);

        // 屏蔽返回键
        if (mode == 1)
        {
            // onKey is registered only in mode 1. Other modes keep the default back handling.
            this.setOnKeyListener(this);
        }
        super.setContentView(view);
    }

    /**
     * 
     * [设置提示语标题] <br>
     * 
     * @param message
     */
    public void setTitle(String message)
    {
        if (TextUtils.isEmpty(message))
        {
            // INVISIBLE keeps the title's space, so the message does not shift up.
            titleView.setVisibility(View.INVISIBLE);
        }
        else
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(message);
        }
    }

    /**
     * 
     * [设置提示语]支持HTML格式解析 <br>
     * 
     * @param message
     */
    public void setMessage(String message)
    {
        // Messages over 40 characters shrink to 14 scaled pixels. Nothing here restores the size,
        // so later shorter messages stay at 14.
        if (message != null && message.length() > 40)
            messageView.setTextSize(14);
        // The text is parsed as HTML, so markup such as bold tags renders.
        messageView.setText(Html.fromHtml(message));
    }
    /**
     * 设置对话框的内容垂直居中、靠左显示
     * @param message 内容
     */
    public void setMessageCentered(String message){
    	if (message != null && message.length() > 40)
            messageView.setTextSize(14);
        // Unlike setMessage, this also sets left and vertically centered gravity, which stays in
        // place for later setMessage calls.
        messageView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        messageView.setText(Html.fromHtml(message));
    }

    /**
     * 
     * [设置提示语显示的颜色] <br>
     * 
     * @param color
     */
    public void setMessageColor(int color)
    {
        // The argument is a color resource id resolved through resources, not a color value. The
        // same holds for the other color setters.
        messageView.setTextColor(this.getContext().getResources().getColor(color));
    }

    /**
     * 
     * [设置取消按钮上的文字] <br>
     * 
     * @param buttonText
     */
    public void setLeftText(String buttonText)
    {
        leftButton.setText(buttonText);
    }
    
    /**
     * 
     * [设置确认按钮上文字的颜色] <br>
     * 
     * @param color
     */
    public void setRightTextColor(int color)
    {
        rightButton.setTextColor(this.getContext().getResources().getColor(color));
    }
    
    /**
     * 
     * [设置确认按钮上的文字] <br>
     * 
     * @param buttonText
     */
    public void setRightText(String buttonText)
    {
        rightButton.setText(buttonText);
    }

    /**
     * 
     * [设置单个确认按钮上的文字的颜色] <br>
     * 
     * @param color
     */
    public void setSingleTextColor(int color)
    {
        singleButton.setTextColor(this.getContext().getResources().getColor(color));
    }

    /**
     * 
     * [设置单个确认按钮上的文字] <br>
     * 
     * @param buttonText
     */
    public void setSingleText(String buttonText)
    {
        singleButton.setText(buttonText);
    }

    /**
     * 
     * [设置确认按钮的监听事件] <br>
     * 
     * @param listener
     */
    public void setRightClickListener(View.OnClickListener listener)
    {
        // The right and single buttons have no default listener, so they neither act nor dismiss
        // until one is set.
        rightButton.setOnClickListener(listener);
    }

    /**
     * 
     * [设置取消按钮的监听事件] <br>
     * 
     * @param listener
     */
    public void setLeftClickListener(View.OnClickListener listener)
    {
        leftButton.setOnClickListener(listener);
    }
    
    /**
     * 
     * [设置单个确认按钮的监听事件] <br>
     * 
     * @param listener
     */
    public void setSingleClickListener(View.OnClickListener listener)
    {
        singleButton.setOnClickListener(listener);
    }

    /**
     * 
     * [取消对话框] <br>
     */
    private void close()
    {
        this.dismiss();
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // A back key with repeat count 0 is consumed while the dialog shows, so back does not
        // close it. Other keys get default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0 && this.isShowing())
        {
            return true;
        }

        return false;
    }
}
