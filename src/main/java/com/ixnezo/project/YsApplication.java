/*
 * Initializes JPush and the global ImageLoader, with its default configuration, when the process
 * starts, before any activity can call ImageLoader.getInstance().displayImage.
 */
package com.ixnezo.project;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用启动时初始化图片加载与推送, 在任何页面打开之前
 */
public class YsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
