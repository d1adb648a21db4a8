/*
 * Sets up process-wide state when the app starts: it stores the application context, initializes
 * Fresco and pins the font scale, loads the saved user from the local database into the static
 * consumer field, and registers share platform keys with the UMeng SDK. The static fields
 * consumer, appContext, threadPool and activities are shared by the whole app, and
 * finishActivities closes listed activities whose class name contains a given text.
 */
package com.solrinex.analyse.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.database.ConsumerDao;
import com.solrinex.analyse.util.LogUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends Application {

	/**
	 * onCreate replaces this with the result of getConsumer, which is a fresh Consumer even when
	 * no row is stored, with id 0 in that case.
	 */
	public static Consumer consumer=new Consumer();

	public static Context appContext;

	private static String storageRoot= Environment.getExternalStorageDirectory().getPath();
    public static String imageDirectory=storageRoot+"/lottery/images/";

    public static ExecutorService threadPool=Executors.newFixedThreadPool(5);

    //微信
    public static String weixinAppId="YOUR_WEIXIN_APP_ID";
    
    public static ArrayList<Activity> activities=new ArrayList<>();

    @Override
    public void onCreate(){
        super.onCreate();
        LogUtils.log("初始化开始");

		//获取上下文
		appContext=getApplicationContext();
		
		//项目资源的初始化
		initResources();
		
		//项目数据的初始化
		loadConsumer();

		//第三方SDK初始化
		initShareSdk();
    }
	
	/**
	 * 安卓资源初始化
	 */
	private void initResources(){
		//图片初始化
		Fresco.initialize(this);
		
		//初始化字体大小是正常的
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		// Forces normal text size whatever the system font setting is, so layouts are not scaled
		// by the user's font preference.
		configuration.fontScale=1;//1为正常字体
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());	
		
		//从数据库加载用户信息
		loadConsumer();
	}
	
	/**
	 * 初始化UM分享SDK
	 */
	private void initShareSdk(){
		//设置微信
		PlatformConfig.setWeixin(weixinAppId, "YOUR_WEIXIN_APP_SECRET");
		
		//设置QQ
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	
		Config.isJumptoAppStore = true;
		Config.DEBUG = false;
		
		UMShareAPI.get(this);
	}

	/**
	 * 加载用户信息
	 */
	private void loadConsumer() {

		consumer=new ConsumerDao(this).getConsumer();
		LogUtils.log("id="+consumer.getId());
	}
	
	/**
	 * 关闭Activity栈中是制定界面的窗口
	 */
	public static void finishActivities(String filter){
		for(Activity activity:activities){
			if(activity==null){
				continue;
			}
			
			String name=activity.getClass().getName();
			// Substring match on the fully qualified class name. Finished activities stay in the
			// list, and a null filter makes contains throw NullPointerException.
			if(name.contains(filter)){
				activity.finish();
			}
			
		}
	}
}
