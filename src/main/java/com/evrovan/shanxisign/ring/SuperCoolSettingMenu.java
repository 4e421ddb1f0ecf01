/*
 * Lists the ring-setting choices in a single-choice ListView below a description text and opens
 * the matching screen when a row is tapped. Two rows are always built, and a third appears only
 * when the extras carry MENU_TYPE "ALL". When the extras contain the SECONDARY_TAB key, the screen
 * registers with RingMainActivity and its left button goes back through it. Otherwise any key
 * press finishes the activity.
 */
package com.evrovan.shanxisign.ring;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolSettingMenu extends SuperCoolActivity {
	public static final String MENU_TYPE_ALL = "ALL"; //全部数据
	private LinearLayout linearLayout = null;
	private String menuType = null;
	private boolean isSecondaryTab = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so menuType and isSecondaryTab are already
		// set for any code that runs inside it.
		Bundle bundle = getIntent().getExtras();
		if(null != bundle) {
			menuType = bundle.getString("MENU_TYPE");
			// Only the key's presence matters; its value is never read.
			isSecondaryTab = bundle.containsKey("SECONDARY_TAB");
		}
	
		super.onCreate(savedInstanceState);
		// Only in secondary-tab mode is this screen registered with RingMainActivity, with
		// SuperCoolNav as its superior screen.
		if(isSecondaryTab){
			superiorActivity = SuperCoolNav.class;
			RingMainActivity.instance.switchActivity(this);
		}
	}

	protected void initTitleBar() {		
		super.initTitleBar();
		if(isSecondaryTab){			
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RingMainActivity.instance.goToSuperiorTab();				
				}
			});			
		}
		titleContent.setText(R.string.my_sc);
		rightBtn.setVisibility(View.GONE);
	}

	protected void initContent() {
		super.initContent();
		LayoutInflater inflater = LayoutInflater.from(this);
		View m_view1 = inflater.inflate(R.layout.sc_setting_menu, null);
		linearLayout = (LinearLayout) m_view1.findViewById(R.id.sc_setting_menu_body);
		
		TextView tv = new TextView(getApplicationContext());
		tv.setPadding(15,15,15,15);
		tv.setTextColor(Color.BLACK);
		tv.setText(R.string.socool_setup_desc);
		// Inserted at index 0, so the description sits above the children already in the inflated
		// layout, including the menu list.
		linearLayout.addView(tv, 0);
		buildSettingMenu();
		contentLayout.addView(linearLayout);
	}
	
	private void buildSettingMenu() {
		ListView list = (ListView) linearLayout.findViewById(R.id.menu_list);
		List<Map<String, Object>> listItem = getMenuListItem();
		ChaoXuanCategoryAdapter listItemAdapter = new ChaoXuanCategoryAdapter(this, listItem);
		list.setAdapter(listItemAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions follow the order in getMenuListItem. 0 opens SuperCoolRingSetting and
				// 1 opens SuperCoolBank, both with "type" set to "1" in the shared m_bundle. 2
				// exists only in "ALL" mode and opens SuperCoolTthMenu with no extras.
				switch(position) {
					case 0: {// 个性 
						m_bundle.putString("type","1");
						intent.putExtras(m_bundle);
						intent.setClass(SuperCoolSettingMenu.this, SuperCoolRingSetting.class);
						startActivity(intent);
					}
					break;
					case 1: {// 曲库
						m_bundle.putString("type","1");
						intent.putExtras(m_bundle);
						intent.setClass(SuperCoolSettingMenu.this, SuperCoolBank.class);
						startActivity(intent);
					}
					break;
					case 2: {
						intent.setClass(SuperCoolSettingMenu.this, SuperCoolTthMenu.class);
						startActivity(intent);
					}
					break;
				}			
			}
		});		
	}
	
	private List<Map<String, Object>> getMenuListItem() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();	
		Resources resource =this.getResources();
		
		Map<String, Object> map = new HashMap<String, Object>();
		// ItemRadio holds a drawable resource id, which getView casts back to Integer to load the
		// icon.
		map.put("ItemRadio", R.drawable.icon);
		map.put("ItemTitle",resource.getString(R.string.socool_sc_diy));
		map.put("ItemSubTitle",resource.getString(R.string.socool_set_sc_by_enter));

		listItem.add(map);	
		
		Map<String, Object> bankMap = new HashMap<String, Object>();
		bankMap.put("ItemRadio", R.drawable.icon);
		bankMap.put("ItemTitle",resource.getString(R.string.socool_sc_bank));
		bankMap.put("ItemSubTitle",resource.getString(R.string.socool_set_sc_by_select));

		listItem.add(bankMap);	
		// The comparison is called on the constant, so a null menuType just leaves the third row
		// out.
		if(MENU_TYPE_ALL.equals(menuType)){
			Map<String,Object> changeMap = new HashMap<String, Object>();
			changeMap.put("ItemRadio", R.drawable.icon);
			changeMap.put("ItemTitle",resource.getString(R.string.socool_sc_change));
			changeMap.put("ItemSubTitle",resource.getString(R.string.socool_ringtone_package));
			listItem.add(changeMap);
		}
		
		return listItem;
	}
	
	class ChaoXuanCategoryAdapter extends BaseAdapter {

		private List<? extends Map<String, ?>> data;
		private LayoutInflater mInflater;

		public ChaoXuanCategoryAdapter(Context context, List<? extends Map<String, ?>> data) {
			this.data = data;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return data.size();
		}

		/**
		 * getItem returns null and getItemId returns 0 for every position, so the click listener
		 * relies only on the position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; its title, subtitle and icon are all set again
			// below. Each of the three possible positions also sets its own title colour.
			View item = convertView;
			if (item == null) {
				item = mInflater.inflate(R.layout.sc_setting_menu_item, null);
			}
			
			
			TextView title = (TextView) item.findViewById(R.id.title);
			title.setText((String) data.get(position).get("ItemTitle"));
			switch(position) {
				case 0:
					title.setTextColor(Color.rgb(35, 165, 59));
					break;
				case 1:
					title.setTextColor(Color.rgb(227, 92, 45));
					break;
				case 2:
					title.setTextColor(Color.rgb(91, 180, 220));
					break;
				default:
					break;
			}
			TextView subTitle = (TextView) item.findViewById(R.id.sub_title);
			subTitle.setText((String) data.get(position).get("ItemSubTitle"));

			ImageView img = (ImageView) item.findViewById(R.id.setting_item_icon);
			Integer rid = (Integer) data.get(position).get("ItemRadio");
			img.setImageDrawable(getResources().getDrawable(rid));

			return item;
		}
	}
	
	//响应类似于返回键的事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		
		// Returns false for every key, so the key is never consumed here. Outside secondary-tab
		// mode, any key, not only Back, first finishes the activity.
		Log.e("SuperCoolSettingMenu", ""+keyCode);
		if(!isSecondaryTab){
			this.finish();			
		}		
		return false;
	}
}
