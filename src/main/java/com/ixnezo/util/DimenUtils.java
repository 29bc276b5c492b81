/*
 * Reads the screen width and height in pixels from the current display metrics of the context's
 * resources.
 */
package com.ixnezo.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸工具
 */
public class DimenUtils {

	/** 屏幕大小(px), [0] 宽, [1] 高 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
