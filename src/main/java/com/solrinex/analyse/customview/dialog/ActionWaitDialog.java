/*
 * Shows a modal progress dialog with a title, a progress bar, a percent label and a single button.
 * initView inflates the layout, keeps references to its views and turns off dismissal by touching
 * outside. updateContent, setProgress and setCancelListener then write to those references, so
 * they depend on initView having run, which both constructors ensure.
 */
package com.solrinex.analyse.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinex.analyse.R;

/**
 * 
 * 说明:耗时操作时，为防止用户在耗时操作中根据预留出的UI，做其它操作， 需要显示一个对话框，屏蔽掉这些操作
 * 
 */
public class ActionWaitDialog extends Dialog
{
    private ProgressBar progressBar;

    // 取消按钮
    private Button cancelBtn;
    private TextView titleView, tv_progress;

    /**
     * 
     * @param context
     */
    public ActionWaitDialog(Context context)
    {
        // The protected constructor has already run initView. It runs a second time here, so the
        // fields hold the views from the second inflation, which is the content left showing.
        this(context, R.style.dialog_public_style);

        this.initView();
    }

    protected ActionWaitDialog(Context context, int theme)
    {
        super(context, theme);
        this.initView();
    }

    public void updateContent(String title, String desc, boolean cantCancel)
    {
        titleView.setText(title);
        cancelBtn.setText(desc);

        // The button is disabled only when cantCancel is false, and this method never re-enables
        // it.
        if (!cantCancel)
        {
            cancelBtn.setEnabled(false);
        }
    }

    private void initView()
    {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_actionwaitprogress, null);

        progressBar = view.findViewById(R.id.pb_actionWait);
        cancelBtn = view.findViewById(R.id.btn_cancelAction);
        titleView = view.findViewById(R.id.iv_actionWaitTitle);
        tv_progress = view.findViewById(R.id.tv_progress);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setContentView(view, layoutParams);

        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // The dialog cannot be dismissed by tapping outside it.
        this.setCanceledOnTouchOutside(false);

        super.setContentView(view);
    }

    /**
     * 
     * [设置进度信息] <br>
     * 
     * @param progress
     */
    public void setProgress(int progress)
    {
        // Negative values are ignored. For example, 42 sets the bar and shows "42%".
        if (progress >= 0)
        {
            progressBar.setProgress(progress);
            tv_progress.setText(progress + "%");
        }
    }

    public void setCancelListener(View.OnClickListener listener)
    {
        cancelBtn.setOnClickListener(listener);
    }
}
