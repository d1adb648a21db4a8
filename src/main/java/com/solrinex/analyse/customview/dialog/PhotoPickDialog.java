/*
 * Shows a bottom sheet for choosing between camera and album. initView inflates the layout, routes
 * both buttons to onClick and places the window at the bottom with a slide animation. onClick
 * dismisses the dialog, then reports 1 for camera or 2 for album to the optional listener.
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
 * 说明:底部开启相机或选择相册对话框
 *
 */
public class PhotoPickDialog extends Dialog implements View.OnClickListener
{
	/**
	 * This must be an Activity, because setupWindow casts it to reach the window manager.
	 */
	private Context context;
	private OnPhotoPickListener listener;
	
	public PhotoPickDialog(Context context)
	{
		super(context, R.style.dialog_public_style);
		this.context = context;
		
		this.initView();
	}
	
	/**
	 * 
	 * [设置选择监听] <br>
	 * @param listener
	 */
	public void setListener(OnPhotoPickListener listener)
	{
		this.listener = listener;
	}

	private void initView()
	{
		LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_selectandtakephoto_nocancelview, null);
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view, layoutParams);
        
		view.findViewById(R.id.btn_selectCamera).setOnClickListener(this);
		view.findViewById(R.id.btn_selectAlbum).setOnClickListener(this);
		
		this.setupWindow();
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * 
	 * [设置窗口属性] <br>
	 */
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
			case R.id.btn_selectCamera:
				// The dialog is dismissed before the callback. A null listener just closes it.
				this.dismissDialog();
				if (this.listener != null)
				{
					this.listener.onPick(1);
				}
				break;
			case R.id.btn_selectAlbum:
				this.dismissDialog();
				if (this.listener != null)
				{
					this.listener.onPick(2);
				}
				break;
		}
	}
	
	// 监听事件
	public interface OnPhotoPickListener
	{
		/**
		 * The flag is 1 for camera and 2 for album.
		 */
		void onPick(int flag);
	}
}
