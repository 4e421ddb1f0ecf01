/*
 * Turns a list of LocalContact objects into one row per distinct mobile number, and shows each row
 * with a name, the number and a checkbox image. The constructor does all the filtering once
 * through preHandleContact; after that the adapter only reads mContactList. Its maps hold
 * "number", "name" and a "selected" flag stored as the string "true" or "false". Numbers already
 * in the selected list passed in start out checked.
 */
package com.evrovan.shanxisign.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelContactAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<LocalContact> mList = null;
	private List<Map<String, String>> mContactList = null;// 联系人姓名、号码、状态
	private List<String> mSelectedList = null;// 选择的动联系人号码
	private List<String> mNumberList = null;// 筛选的联系人号码，用于去除重复号码

	public ModelContactAdapter(Context context, List<LocalContact> list,
			List<String> selectedList) {
		mContext = context;
		mList = list;
		mContactList = new ArrayList<Map<String, String>>();
		mNumberList = new ArrayList<String>();
		mSelectedList = selectedList;
		preHandleContact();
	}

	/**
	 * 预处理联系人，筛选重复联系人号码 修改格式，如：+8613212345678 变为 13212345678
	 */
	private void preHandleContact() {
		// A null or empty contact list leaves mContactList empty, so getCount returns 0.
		if (mList == null || mList.size() == 0)
			return;

		for (int i = 0; i < mList.size(); i++) {
			LocalContact contact = mList.get(i);
			String name = contact.getName();
			// getNumbers packs several numbers into one string joined by "##"; each piece is
			// normalised and checked on its own.
			String[] number = contact.getNumbers().split("##");

			for (int j = 0; j < number.length; j++) {
				// For example, "+86135-1234-5678" loses the prefix to become "135-1234-5678", and
				// then loses its dashes to become "13512345678".
				if (number[j].startsWith("+86"))
					number[j] = number[j].substring(3, number[j].length());
				if (number[j].contains("-"))
					number[j] = number[j].replace("-", "");
				
				//判断是否手机号
				Pattern p = Pattern
						.compile("^((13[5-9])|(15[0-2,7-9])|(18[8])|(14[7]))\\d{8}$");
				Matcher m = p.matcher(number[j]);
				// The pattern accepts 11 digits starting with one of the listed three-digit
				// prefixes, such as "13512345678". mNumberList keeps every accepted number, so a
				// number seen again, even under another contact, is dropped and the first name is
				// kept.
				if (m.matches() && !mNumberList.contains(number[j])) {
					mNumberList.add(number[j]);
					Map<String, String> aMap = new HashMap<String, String>();
					aMap.put("number", number[j]);
					aMap.put("name", name);
					aMap.put("selected", "false");
					if (mSelectedList != null
							&& mSelectedList.contains(number[j]))
						aMap.put("selected", "true");
					mContactList.add(aMap);
				}
			}
		}
	}

	public List<Map<String, String>> getContactList() {
		return mContactList;
	}

	/**
	 * Replaces the rows without rebuilding mNumberList or calling notifyDataSetChanged.
	 */
	public void setContactList(List<Map<String, String>> list) {
		mContactList = list;
	}

	/**
	 * Creates an empty list on the first call when none was passed in, so callers never get null.
	 */
	public List<String> getSelectedList() {
		if (mSelectedList == null)
			mSelectedList = new ArrayList<String>();
		return mSelectedList;
	}

	@Override
	public int getCount() {
		return mContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder aHolder;
		if (convertView == null) {
			aHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.model_contact, null);
			aHolder.rl = (RelativeLayout) convertView
					.findViewById(R.id.model_contact_rl);
			aHolder.nameText = (TextView) convertView
					.findViewById(R.id.contact_name);
			aHolder.numberText = (TextView) convertView
					.findViewById(R.id.contact_number);
			aHolder.image = (ImageView) convertView
					.findViewById(R.id.contact_check);
			convertView.setTag(aHolder);
		} else {
			aHolder = (MyHolder) convertView.getTag();
		}

		Map<String, String> aMap = mContactList.get(position);
		String name = aMap.get("name");
		String number = aMap.get("number");
		String selected = aMap.get("selected");

		aHolder.nameText.setText(name);
		aHolder.numberText.setText(number);
		// Any value other than exactly "false" shows the checked image.
		int i = selected.equals("false") ? R.drawable.checkbox_unchecked
				: R.drawable.checkbox_checked;
		aHolder.image.setBackgroundResource(i);
		return convertView;
	}

	class MyHolder {
		boolean check;
		ImageView image;
		TextView nameText;
		TextView numberText;
		RelativeLayout rl;
	}
}
