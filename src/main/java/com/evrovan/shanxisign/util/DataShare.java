package com.evrovan.shanxisign.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key/value store (SharedPreferences) for one-off flags such as "help already
 * shown".
 */
public class DataShare {
	private static final String PREFS_NAME = "datashare";

	private SharedPreferences mPreferences;

	public DataShare(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 读取保存的值，没有保存过时返回null
	 */
	public String read(String key) {
		return mPreferences.getString(key, null);
	}

	/**
	 * 保存一个值
	 */
	public void write(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}
}
