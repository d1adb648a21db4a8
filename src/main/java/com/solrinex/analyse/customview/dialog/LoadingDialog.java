/*
 * Shows a centered loading indicator with a message that defaults to "正在加载中". initView inflates
 * the layout, finds the message view through the dialog and decides whether a tap outside cancels
 * it. setMessage replaces the text only when given non-empty input.
 */
package com.solrinex.analyse.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrinex.analyse.R;

/**
 * 
 * 说明:显示正在加载中的Dialog
 *
 */
public class LoadingDialog extends Dialog
{
    private Context m_Context;
    private TextView t_msg;

    /**
     * 
     * [显示正在加载中，点击外部可取消] <br>
     * 
     * @param context
     */
    public LoadingDialog(Context context)
    {
        // The protected constructor already ran initView(true). This call repeats it, and the last
        // call sets the final touch-outside behavior.
        this(context, R.style.customProgressDialog);
        m_Context = context;
        initView(true);
    }
    
    /**
     * 
     * [显示正在加载中,可设置是否取消] <br>
     * 
     * @param context
     * @param isShow
     */
    public LoadingDialog(Context context,boolean isShow)
    {
        this(context, R.style.customProgressDialog);
        m_Context = context;
        // Because this initView runs last, isShow decides whether tapping outside cancels the
        // dialog.
        initView(isShow);
    }

    protected LoadingDialog(Context context, int theme)
    {
        super(context, theme);
        m_Context = context;
        initView(true);
    }

    /**
     * 
     * [初始化视图] <br>
     * 
     * @param isShow 点击对话框外部是否可取消
     */
    private void initView(boolean isShow)
    {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_actionwait_progress, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.setContentView(view, layoutParams);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        // The view is looked up through the dialog, so the content must be set above before this
        // line.
        t_msg = findViewById(R.id.id_tv_loadingmsg);
        t_msg.setText("正在加载中");

        this.setCanceledOnTouchOutside(isShow);
        super.setContentView(view);
    }

    /**
     * 
     * 说明:暴露一个方法，设置对话框上的提示信息
     * 
     * @return void
     */
    public void setMessage(String msg)
    {
        // Null or empty text keeps the current message.
        if (null != msg && msg.length() > 0)
        {
            t_msg.setText(msg);
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener)
    {
        super.setOnCancelListener(listener);
    }

}
