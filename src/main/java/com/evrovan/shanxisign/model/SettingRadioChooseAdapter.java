/*
 * Adapts a list of string maps to single-choice list rows. The row whose index equals choosedLoc
 * shows the selected radio image, and every other row shows the unselected one. setChoosedLoc
 * toggles the choice, and the adapter does not notify its observers when it does so. getView reads
 * the "name", "singerName" and "position" keys from each map. The "position" value, not the row
 * index, picks a top, bottom or middle rounded background.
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

public class SettingRadioChooseAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater loLayoutInflater = null;
	private List<Map<String, String>> mList;
	/**
	 * Index of the selected row, or -1 when no row is selected.
	 */
	private int choosedLoc;
	
	public SettingRadioChooseAdapter(Context context, List<Map<String, String>> list, int mchoosedLoc) {
		this.mContext = context;
		this.mList = list;
		loLayoutInflater = LayoutInflater.from(mContext);
		choosedLoc = mchoosedLoc;
	}
	
	@Override
	public int getCount() {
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
	
	/**
	 * Toggles the choice: with choosedLoc 3, passing 3 gives -1 and passing 5 gives 5. The list
	 * shows the change only after it is redrawn.
	 */
	public void setChoosedLoc(int loc){
		if (loc == choosedLoc){
			choosedLoc = -1;
		} else {
			choosedLoc = loc;
		}
	}
	
	public int getChoosedLoc() {
		return choosedLoc;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled and a reused view keeps its old visibility. Each branch below
		// therefore sets both radio images.
		if (null == convertView) {
			convertView = loLayoutInflater.inflate(R.layout.sc_setting_list_item, null);
		}
		
		TextView onlyTitleTextView = (TextView) convertView.findViewById(R.id.only_title);
		TextView titleteTextView = (TextView) convertView.findViewById(R.id.title);

		TextView subtitleTextView = (TextView) convertView.findViewById(R.id.sub_title);
		LinearLayout loLinearLayout = (LinearLayout)convertView.findViewById(R.id.setting_item);

		ImageView arrow = (ImageView)convertView.findViewById(R.id.arrow);
		ImageView radio = (ImageView)convertView.findViewById(R.id.radio);
		ImageView checkbox = (ImageView)convertView.findViewById(R.id.checkbox);
		ImageView unradio = (ImageView)convertView.findViewById(R.id.unradio);
		ImageView uncheckbox = (ImageView)convertView.findViewById(R.id.uncheckbox);

		setVisibility(arrow, false);
		// With -1 every row shows the unselected image, because no index equals -1 in the next
		// branch anyway.
		if (choosedLoc == -1){
			setVisibility(unradio, true);
			setVisibility(radio, false);
		} else if (position == choosedLoc) {
			setVisibility(radio, true);
			setVisibility(unradio, false);
		} else {
			setVisibility(unradio, true);
			setVisibility(radio, false);
		}
		
		titleteTextView.setText(mList.get(position).get("name"));
		subtitleTextView.setText(mList.get(position).get("singerName"));
		
		//select the correct drawable for the backgroud
		String position_str=mList.get(position).get("position");
		// With 4 maps, "0" takes the top drawable, "3" the bottom one and other values the middle
		// one. A one-item list with "0" takes the top drawable, because that check comes first.
		if(position_str.equals("0")){
			loLinearLayout.setBackgroundResource(R.drawable.roundcorner_list_top);
		} else if (position_str.equals(new String((mList.size()-1)+""))){
			loLinearLayout.setBackgroundResource(R.drawable.roundcorner_list_bottom);
		} else {
			loLinearLayout.setBackgroundResource(R.drawable.roundcorner_list_middle);
		}
	
		return convertView;
	}

	private void setVisibility (View view, boolean visible) {
		if (visible)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}
 }
