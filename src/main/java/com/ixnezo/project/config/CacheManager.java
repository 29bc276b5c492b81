/*
 * Supplies the ImageLoader display options used across the app and measures the image disk cache.
 * Each options getter builds its object on the first call and returns that same instance
 * afterwards. All three share getBuilder's settings and differ only in placeholder and scaling.
 * getCacheSize walks the disk cache directory recursively and formats the byte total.
 */
package com.ixnezo.project.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Formatter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yjlc.yingshi.R;

import java.io.File;

/**
 * 图片加载的显示配置, 以及图片缓存的大小
 */
public class CacheManager {

	private static DisplayImageOptions bannerDisplay, defaultDisplay, userHeaderDisplay;

	private static DisplayImageOptions.Builder getBuilder(int defaultRes) {
		// The same placeholder shows while loading, for an empty address and on failure. RGB_565
		// uses two bytes per pixel instead of four and drops alpha.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** 轮播图 */
	public static DisplayImageOptions getBannerDisplay() {
		if (bannerDisplay == null) {
			// EXACTLY decodes to the exact target size, so the slides fill their view.
			bannerDisplay = getBuilder(R.drawable.img_default_pic).imageScaleType(ImageScaleType.EXACTLY).build();
		}
		return bannerDisplay;
	}

	/** 新闻列表等普通图片 */
	public static DisplayImageOptions getDefaultDisplay() {
		if (defaultDisplay == null) {
			defaultDisplay = getBuilder(R.drawable.img_default_pic).build();
		}
		return defaultDisplay;
	}

	/** 用户头像 */
	public static DisplayImageOptions getUserHeaderDisplay() {
		if (userHeaderDisplay == null) {
			userHeaderDisplay = getBuilder(R.drawable.img_default_head).build();
		}
		return userHeaderDisplay;
	}

	/** 图片磁盘缓存的大小, 如 "1.25 MB" */
	public static String getCacheSize(Context context) {
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		return Formatter.formatFileSize(context, getFileSize(dir));
	}

	private static long getFileSize(File file) {
		// A missing directory counts as 0 bytes.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null when the directory cannot be read; such a directory adds nothing.
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}
}
