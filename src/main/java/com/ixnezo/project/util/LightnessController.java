/*
 * Keeps a screen brightness level from 0 to 100 in the private preferences file "lightness" and
 * applies it to one Activity's window. getLightness falls back to the system brightness until
 * setLightness has stored a value, so a screen can read the level on start and apply it with
 * setLightness.
 */
package com.ixnezo.project.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度(0-100): 保存在 SharedPreferences 中, 作用于当前 Activity 的窗口
 */
public class LightnessController {

	private static final String SP_NAME = "lightness";
	private static final String KEY_LIGHTNESS = "lightness";

	/** 保存的亮度, 没有保存过时取系统亮度(0-255)换算成 0-100 */
	public static int getLightness(Context context) {
		int system = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		// A system value of 128 gives 128 * 100 / 255 = 50 after integer division, and a stored
		// value always takes the place of this default.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_LIGHTNESS, system * 100 / 255);
	}

	/** 保存并设置当前窗口的亮度 */
	public static void setLightness(Activity activity, int lightness) {
		activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_LIGHTNESS, lightness).commit();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 0 would turn the screen dark on some devices, so the lowest value is 1%.
		lp.screenBrightness = Math.max(lightness, 1) / 100f;
		activity.getWindow().setAttributes(lp);
	}
}
