/*
 * Adds nothing but a constructor that requires an ArrayList. Rows render exactly as in the parent,
 * so every map still needs "title", "subtitle" and "position".
 */
package com.evrovan.shanxisign.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 特定号码彩铃设置列表使用的Adapter：每行主标题为来电号码，副标题为歌曲名，显示方式同SettingCommonAdapter。
 */
public class SettingSpecialnumAdapter extends SettingCommonAdapter {

	public SettingSpecialnumAdapter(Context context,
			ArrayList<Map<String, String>> list) {
		super(context, list);
	}

}
