/*
 * Shows a bottom sheet of share targets. initView inflates the layout, routes the three platform
 * entries and the cancel button to onClick, and places the window at the bottom with a slide
 * animation. onClick always dismisses first, then passes a platform code to the optional listener.
 * Cancel only dismisses.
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

import com.solrinex.analyse.R;

/**
 * 
 * 说明:第三方分享
 * 
 * 
 */
public class ShareDialog extends Dialog implements View.OnClickListener
{
	/**
	 * This must be an Activity, since setupWindow casts it.
	 */
	private Context context;
	private OnShareListener listener;

	public ShareDialog(Context context)
	{
		super(context, R.style.dialog_public_style);
		this.context = context;

		this.initView();
	}

	/**
	 * 
	 * [监听点击事件返回值做相应操作] <br>
	 * 
	 * @param listener
	 */
	public void setListener(OnShareListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 
	 * [初始化视图] <br>
	 */
	private void initView()
	{
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_umengshare, null);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(view, layoutParams);

		view.findViewById(R.id.layout_qq).setOnClickListener(this);
		view.findViewById(R.id.layout_wechat).setOnClickListener(this);
		view.findViewById(R.id.layout_wxcircle).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);

		this.setupWindow();
		this.setCanceledOnTouchOutside(true);
	}


	public void setupWindow()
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

	private void dismissDialog()
	{
		this.dismiss();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layout_qq:
				// Every branch dismisses before notifying, so the listener runs with the dialog
				// already closing.
				this.dismissDialog();
				if (this.listener != null)
				{
					// QQ
					this.listener.onPlatformSelected(1);
				}
				break;
			// Code 2 is the WeChat entry.
			case R.id.layout_wechat:
				this.dismissDialog();
				if (this.listener != null)
				{
					// 微信
					this.listener.onPlatformSelected(2);
				}
				break;
			// Code 3 is the WeChat moments entry.
			case R.id.layout_wxcircle:
				this.dismissDialog();
				if (this.listener != null)
				{
					// 微信朋友圈
					this.listener.onPlatformSelected(3);
				}
				break;
			// Cancel sends no callback.
			case R.id.btn_cancel:
				this.dismissDialog();
				break;
		}
	}

	/**
	 * 监听的平台
	 */
	public interface OnShareListener
	{
		/**
		 * 监听平台选择
		 *
		 * @param platform
		 */
		void onPlatformSelected(int platform);
	}
}
