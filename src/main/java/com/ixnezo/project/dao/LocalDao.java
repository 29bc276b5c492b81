/*
 * Reads and writes strings in any named SharedPreferences file private to the app, and keeps a
 * version code under versionCode in the file named version. Every write uses commit, which saves
 * synchronously before returning.
 */
package com.ixnezo.project.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储, 基于 SharedPreferences
 */
public class LocalDao {

	private Context context;

	public LocalDao(Context context) {
		this.context = context;
	}

	private SharedPreferences getSp(String spName) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public String getString(String spName, String key, String defValue) {
		return getSp(spName).getString(key, defValue);
	}

	public void saveString(String spName, String key, String value) {
		getSp(spName).edit().putString(key, value).commit();
	}

	public void remove(String spName, String key) {
		getSp(spName).edit().remove(key).commit();
	}

	/** 已经看过引导页的版本号 */
	public int getSaveVersion() {
		// Returns 0 when nothing has been saved yet, so any positive version code compares as
		// newer.
		return getSp("version").getInt("versionCode", 0);
	}

	public void saveCurrentVersions(int versionCode) {
		getSp("version").edit().putInt("versionCode", versionCode).commit();
	}
}
