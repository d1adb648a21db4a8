/*
 * Shows a message with an optional icon that closes itself. The constructor builds the content and
 * starts a timer: after the delay a Runnable sends message 22 to the handler, whose handleMessage
 * dismisses the dialog. The delay counts from construction, not from show(). Dismissing the dialog
 * or detaching it from its window removes all pending callbacks and messages, so the timer cannot
 * fire afterwards.
 */
package com.solrinex.analyse.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinex.analyse.R;

/**
 * 
 * 说明:只显示一个提示信息的对话框
 * 
 */
public class HintDialog extends Dialog implements DialogInterface.OnDismissListener
{
    // 自定义上下文
    private Context context;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so it
     * must be built on a thread with a looper.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 自动关闭对话框
                case 22:
                    dismissDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 
     * [显示提示信息，超时为0时默认在2秒后自动消失]
     * 
     * @param context
     * @param txt
     *            显示的提示信息
     * @param resID
     *            图标id
     * @param timeout
     *            对话框自动消失的时间，单位ms
     */
    public HintDialog(Context context, String txt, int resID, int timeout)
    {
        super(context, R.style.dialog_public_style);

        this.context = context;
        this.setOnDismissListener(this);
        // Color 0 is passed, so this path never changes the text color.
        this.showHint(txt, 0, resID, timeout);
    }

    /**
     * 
     * [显示提示的对话框]
     * 
     * @param txt
     * @param color
     * @param resID
     * @param timeout
     */
    private void showHint(String txt, int color, int resID, int timeout)
    {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_onlyhintdialog, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.setContentView(view, layoutParams);

        TextView message = view.findViewById(R.id.tv_hintMessage);
        ImageView tip = view.findViewById(R.id.iv_hint);
        if (txt != null)
            message.setText(txt);

        if (color != 0)
            message.setTextColor(color);

        // Only a positive id replaces the icon. Otherwise the layout's default image stays.
        if (resID > 0)
        {
            tip.setImageResource(resID);
        }
        // 窗口设置
        this.setupWindow();

        // A timeout of 0 becomes 2000 ms. Any other value, including a negative one, is used as
        // is; for example, 3000 closes the dialog after 3 seconds.
        final int DURATION_LENGTH = timeout == 0 ? 2000 : timeout;

        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // The Runnable sends message 22 instead of dismissing directly, so dismissal goes
                // through handleMessage.
                if (handler != null)
                {
                    handler.sendEmptyMessage(22);
                }
            }

        }, DURATION_LENGTH);
    }

    private void setupWindow()
    {
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // 最外边界外触摸,对话框消失
        this.setCanceledOnTouchOutside(true);

        // This clears FLAG_ALT_FOCUSABLE_IM, set just above, together with FLAG_NOT_FOCUSABLE, so
        // the window ends up without either flag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The window resizes for the soft keyboard and starts with it hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void dismissDialog()
    {
        this.dismiss();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (handler != null)
        {
            // A null token removes every callback and message queued on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
