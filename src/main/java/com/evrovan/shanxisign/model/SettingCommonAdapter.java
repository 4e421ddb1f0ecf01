/*
 * List adapter for settings navigation rows, driven by a list of string maps. getView reuses or
 * inflates the row layout and forces only the arrow visible. It fills the title and subtitle from
 * the map. It then picks a top, bottom or middle rounded background by comparing the map's
 * "position" value with the list size. SettingSpecialnumAdapter reuses all of this unchanged.
 */
package com.evrovan.shanxisign.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.List;
import java.util.Map;

/**
 * 设置导航列表使用的Adapter：每行显示主标题、副标题和向右的箭头，点击进入下一级设置。
 * 每个map须含"title"、"subtitle"和"position"（该行在列表中的序号）。
 */
public class SettingCommonAdapter extends BaseAdapter {

	/** 数据源 */
	private List<Map<String, String>> mList;

	/** LayoutInflater */
	private LayoutInflater layoutInflater = null;

	public SettingCommonAdapter(Context context, List<Map<String, String>> list) {
		this.mList = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem gives null for it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// Recycled rows are used as they are, and every child view is looked up again on each
		// call.
		if (convertview == null) {
			convertview = layoutInflater.inflate(
					R.layout.sc_setting_list_item, null);
		}
		TextView title = (TextView) convertview.findViewById(R.id.title);
		TextView subtitle = (TextView) convertview.findViewById(R.id.sub_title);
		/** 整条item */
		LinearLayout menuItem = (LinearLayout) convertview
				.findViewById(R.id.setting_item);
		ImageView arrow = (ImageView) convertview.findViewById(R.id.arrow);
		ImageView checkbox = (ImageView) convertview
				.findViewById(R.id.checkbox);
		ImageView uncheckbox = (ImageView) convertview
				.findViewById(R.id.uncheckbox);
		ImageView radio = (ImageView) convertview.findViewById(R.id.radio);
		ImageView unradio = (ImageView) convertview.findViewById(R.id.unradio);

		/** 只显示箭头，不显示选择框 */
		setVisibility(arrow, true);
		setVisibility(checkbox, false);
		setVisibility(uncheckbox, false);
		setVisibility(radio, false);
		setVisibility(unradio, false);

		title.setText(mList.get(position).get("title"));
		subtitle.setText(mList.get(position).get("subtitle"));

		// 按存入的"position"选择背景：第一行上圆角，最后一行下圆角，其余为中间
		String positionStr = mList.get(position).get("position");
		if (positionStr.equals("0")) {
			menuItem.setBackgroundResource(R.drawable.roundcorner_list_top);
		} else if (positionStr.equals(String.valueOf(mList.size() - 1))) {
			menuItem.setBackgroundResource(R.drawable.roundcorner_list_bottom);
		} else {
			menuItem.setBackgroundResource(R.drawable.roundcorner_list_middle);
		}

		return convertview;
	}

	/**
	 * GONE also frees the view's space in the layout, unlike INVISIBLE.
	 */
	private void setVisibility(View v, boolean visible) {
		if (visible) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}
}
