/*
 * Feeds a list view of selectable items, each a string map carrying name, singerName, position and
 * an isChosed flag of 1 or 0. The selection helpers toggle or set that flag by changing the maps
 * in place, and getView reads it to show either the checked or the unchecked image. These helpers
 * do not notify the view, so the caller must refresh it after a change. The list passed in is
 * shared, not copied.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名配置编辑时使用的Adapter
 * 
 */
public class SettingChooseAdapter extends BaseAdapter {
	/** 数据源 */
	private List<Map<String, String>> mList;

	/** LayoutInflater */
	private LayoutInflater layoutInflater = null;

	/** 上下文 */
	private Context mContext;

	public SettingChooseAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		this.mList = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/** 获取列表数据 */
	public List<Map<String, String>> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		// Only getCount and getItem allow a null list; the other methods assume one is set.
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

	/** 设置某条item为选中状态 */
	public void setChosedLoc(int loc) {
		// Flips isChosed between 1 and 0; any value other than 1 becomes 1, and a missing flag
		// throws.
		Map<String, String> map = new HashMap<String, String>();
		map = mList.get(loc);
		if (mList.get(loc).get("isChosed").equals("1")) {
			map.put("isChosed", "0");
		} else {
			map.put("isChosed", "1");
		}
		mList.set(loc, map);
	}

	/** 获取当前item的选中状态 */
	public String getChosedLoc(int loc) {
		return mList.get(loc).get("isChosed");
	}

	/**是否全都是选中状态，判断是否应该设置头部为选中状态*/
	public boolean isAllChecked() {
		// Stops at the first item flagged 0; an empty list counts as all checked.
		boolean flag = true;
		for (Map<String, String> map : mList) {
			if (map.get("isChosed").equals("0")) {
				flag = false;
				return flag;
			}
		}
		return flag;
	}

	/**是否全都是未选中状态*/
	public boolean isAllUnChecked() {
		// Stops at the first item flagged 1; an empty list also counts as all unchecked.
		boolean flag = true;
		for (Map<String, String> map : mList) {
			if (map.get("isChosed").equals("1")) {
				flag = false;
				return flag;
			}
		}
		return flag;
	}

	/**将所有item都设置为选中状态*/
	public void setAllChecked() {
		// The maps are changed in place, so the set call stores the same object back.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < mList.size(); i++) {
			map = mList.get(i);
			map.put("isChosed", "1");
			mList.set(i, map);
		}
	}

	/** 将所哟item都设置为未选中状态 */
	public void setAllUnChecked() {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < mList.size(); i++) {
			map = mList.get(i);
			map.put("isChosed", "0");
			mList.set(i, map);
		}
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// Inflates a row only when no recycled view is given; all row state is rewritten below, so
		// a recycled row shows the right item.
		if (convertview == null) {
			convertview = layoutInflater.inflate(
					R.layout.sc_setting_list_item, null);
		}
		/** 精简模式，只有一条数据 */
		TextView onlyTitle = (TextView) convertview
				.findViewById(R.id.only_title);
		/** 包含主标题和副标题的view */
		TextView title = (TextView) convertview.findViewById(R.id.title);
		TextView subtitle = (TextView) convertview.findViewById(R.id.sub_title);
		/** 整条item */
		LinearLayout menuItem = (LinearLayout) convertview
				.findViewById(R.id.setting_item);
		/** 向下的箭头 */
		ImageView arrow = (ImageView) convertview.findViewById(R.id.arrow);
		/** 选中按钮 */
		ImageView checkbox = (ImageView) convertview
				.findViewById(R.id.checkbox);
		/** 未选中按钮 */
		ImageView uncheckbox = (ImageView) convertview
				.findViewById(R.id.uncheckbox);

		/** 精简模式 */
		setVisibility(arrow, false);
		/** 非精简模式 */
		title.setText(mList.get(position).get("name"));
		subtitle.setText(mList.get(position).get("singerName"));
		// A row whose position value equals the last index, for example 4 in a five-item list,
		// gets the bottom rounded background; all others get the middle one.
		if (mList.get(position).get("position")
				.equals(String.valueOf(mList.size() - 1))) {
			menuItem.setBackgroundResource(R.drawable.roundcorner_list_bottom);
		} else {
			menuItem.setBackgroundResource(R.drawable.roundcorner_list_middle);
		}
		/** 选中状态变化 */
		if (mList != null) {
			if (mList.get(position).get("isChosed").equals("1")) {
				setVisibility(checkbox, true);
				setVisibility(uncheckbox, false);
			} else {
				setVisibility(checkbox, false);
				setVisibility(uncheckbox, true);
			}

		}

		return convertview;
	}

	/**
	 * Hidden views use GONE, so they take no space in the row.
	 */
	private void setVisibility(View v, boolean visible) {
		if (visible) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}
}
