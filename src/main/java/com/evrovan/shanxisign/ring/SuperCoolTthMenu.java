/*
 * Shows a menu of ring-tail types held in ShortCut, loading them first if none are there yet.
 * onCreate fills four resource titles and reads the SecondaryTab extra before the base setup, and
 * initTitleBar and initContent build the bar and the body. The body is drawn at once when ShortCut
 * already has the types; otherwise it is drawn after a background poll waits for them. Picking a
 * row stores that type in ShortCut and opens SuperCoolTthTypeIntro with the row's title and index.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.TthType;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.TthLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示超酷彩印选项
 */
public class SuperCoolTthMenu extends SuperCoolActivity {
	/**
	 * Body inflated from sc_tth_menu. showContent sets it before calling either build method,
	 * because both look up their views inside it.
	 */
	private LinearLayout linearLayout = null;
	private List<String> tthMenulist = null;
	/**
	 * True when the launching intent carries a SecondaryTab extra; only the key's presence counts,
	 * its value is ignored.
	 */
	private boolean isSecondaryTab = false;
	
	public void onCreate(Bundle savedInstanceState) {
		// The titles and the tab flag are filled before super.onCreate, so they are already in
		// place for any overridden hook that call runs.
		getTthAry();
		
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().containsKey("SecondaryTab")){
				isSecondaryTab = true;
			}
		}
		super.onCreate(savedInstanceState);
		// As a secondary tab, the superior activity becomes SuperCoolNav and RingMainActivity is
		// asked to show this activity.
		if(isSecondaryTab){
			superiorActivity = SuperCoolNav.class;
			RingMainActivity.instance.switchActivity(this);
		}
	}
	
	/**
	 * 初始化标题栏标题，左按钮，右按钮
	 */
	protected void initTitleBar() {
		super.initTitleBar();
		// Only in secondary-tab mode does the left button go back to the superior tab; otherwise
		// it keeps what the base class set.
		if(isSecondaryTab){
			leftBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RingMainActivity.instance.goToSuperiorTab();
				}
			});
		}
		
		titleContent.setText(R.string.socool_change_title);
		rightBtn.setText(getResources().getString(R.string.socool_tth_detail));
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("IntroType", 2);
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), SuperCoolIntroduction.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化content内容
	 */
	protected void initContent() {
		super.initContent();		
		// A non-null list means the types were loaded earlier, so the body is drawn now. Null
		// starts LoadTypes, which draws it later on the UI thread or shows an error.
		if(ShortCut.getTheChaoXuanTthTypes()!=null){
			showContent();
		}else{
			LoadTypes();
		}
	}

	
	private void showContent(){
		LayoutInflater inflater = LayoutInflater.from(this);
		linearLayout = (LinearLayout) inflater.inflate(R.layout.sc_tth_menu, null).findViewById(R.id.sc_tty_menu_body);
		buildTthMenu();
		buildTthIntro();
		// The body is attached only after both build calls, so it appears with its list and intro
		// already filled.
		contentLayout.addView(linearLayout);
	}
	
	/**
	 * 绘制超酷彩尾普通增值业务介绍标题
	 */
	private void buildTthIntro(){
		String tthIntro = getResources().getString(R.string.socool_sc_change_intro);
		SpannableString sp = new SpannableString(tthIntro);
		// Characters 0 to 6 are red and 8 to the end black, while index 7 keeps the default
		// colour. The string needs at least 8 characters, or setSpan throws.
		sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 8, tthIntro.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tthIntroTv = (TextView)linearLayout.findViewById(R.id.tth_intro);
		tthIntroTv.setText(sp);
	}
	
	
	/**
	 * 绘制超酷彩尾普通增值业务列表
	 */
	private void buildTthMenu() {
		ListView list = (ListView) linearLayout.findViewById(R.id.menu_list);
		List<Map<String, String>> listItem = getListItemData();
		//生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.sc_tth_menu_item,
				new String[] { "ItemText" },
				new int[] { R.id.click_list_item_txt }
				);
		
		list.setAdapter(listItemAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same position indexes the ShortCut type list, whose names fill the rows, and
				// tthMenulist. The chosen type stays in ShortCut, where the intro screen's
				// register button reads it back.
				ShortCut.setTheViewingTthType((TthType) ShortCut.getTheChaoXuanTthTypes().get(position));
				
				Bundle bundle = new Bundle();
				bundle.putString("TthType", tthMenulist.get(position));						//TthType是String
				bundle.putInt("TthTypeIdx", position);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(SuperCoolTthMenu.this, SuperCoolTthTypeIntro.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 读取超酷彩尾普通增值业务标题
	 */
	private void getTthAry(){
		tthMenulist = new ArrayList<String>();
		Resources resource = getResources();
		tthMenulist.add(resource.getString(R.string.socool_change_item_one));
		tthMenulist.add(resource.getString(R.string.socool_change_item_two));
		tthMenulist.add(resource.getString(R.string.socool_change_item_three));
		tthMenulist.add(resource.getString(R.string.socool_change_item_four));
	}
	
	private List<Map<String, String>> getListItemData() {
		List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();		
		// One row per loaded type, keyed ItemText to match the adapter. ShortCut's list must be
		// non-null here, which initContent and onPostExecute check before calling showContent.
		int count = ShortCut.getTheChaoXuanTthTypes().size();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemText", ((TthType) ShortCut.getTheChaoXuanTthTypes().get(i)).getTypeName());
			listItem.add(map);
		}
		return listItem;
	}
	
	private void LoadTypes(){
		showLoadToast("正在载入...");
		// Opened before MyRingNav, nothing loads the types yet: load them here.
		new TthLoader(this).load();
		// Checks ShortCut every 3 seconds, at most six times, so the wait lasts about 18 seconds
		// at most. Any exception, such as an interrupt, ends the poll early.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
			protected Object doInBackground(Object... params) {
				try {
					int i=0;
					while(i<6){
						if(ShortCut.getTheChaoXuanTthTypes()==null){
							Thread.sleep(3*1000);
						}else{
							break;
						}
						i++;
					}
				} catch (Exception e) {
					
				}
				return null;
			}
			
			// Runs on the UI thread and checks again, because the poll can end without types. For
			// example, after six empty checks the timeout dialog is shown instead of the body.
			protected void onPostExecute(Object result) {
				hideLoadToast();
				if(ShortCut.getTheChaoXuanTthTypes()!=null){
					showContent();
				}else{
					showErrorDialog("错误", "载入超时，请检查网络，然后重试", false);
				}
			};
		};
		
		task.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("SuperCoolTthMenu", keyCode+"");
		// Any key closes a standalone menu, while in a secondary tab nothing happens here.
		// Returning false reports the key as not handled.
		if(!isSecondaryTab){
			finish();
		}
		return false;
	}
}
