/*
 * Shows the zone tab as a grid of five entries; tapping one starts that zone's app by its explicit
 * package and class name and, if that fails, opens the zone's web address in a browser. While the
 * screen is alive it is published in the static instance field. onResume reads
 * RingMainActivity.instance.currentMenuIdx and calls goToTab when it is not 2, or
 * switchActivity(this) when it is. The back key asks for confirmation before ending the whole
 * process.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ZoneNav extends BaseActivity {
	/**
	 * Assigned in onCreate and reset to null in onDestroy.
	 */
	public static ZoneNav instance = null;
	private LinearLayout linearLayout = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZoneNav.instance = this;
	}

	protected void onDestroy(){
		Log.e("Nav", "onDestroy");
		ZoneNav.instance = null;
		super.onDestroy();
	}

	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.zone_title);
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
	}

	protected void initContent() {
		super.initContent();

		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.zone_nav, null).findViewById(R.id.zone_nav_body);

		// Must run after linearLayout is inflated, because buildNavGrid looks up the grid inside
		// it and then adds it to contentLayout.
		buildNavGrid();
	}

	protected void onResume(){
		Log.e("Nav", "onResume");
		super.onResume();
		if(RingMainActivity.instance.currentMenuIdx != 2){
			RingMainActivity.instance.goToTab();
		}
		else{
			RingMainActivity.instance.switchActivity(this);
		}
	}

	private void buildNavGrid() {
		// No zone icons ship with the app: each entry is 0, which leaves its image empty.
		int[] images = new int[5];
		// Five titles; grid positions 0 to 4 index the urls and classes arrays in the click
		// listener below, so all three lists must keep the same order and length.
		int[] titles = new int[] { R.string.zone_unisk,
				R.string.zone_wo_mag,
				R.string.zone_online_hall,
				R.string.zone_wo_portal, R.string.zone_chaoxinbao };
		GridView gridview = (GridView) linearLayout
				.findViewById(R.id.zone_nav_gridview);


		// Each grid cell is a map whose ItemImage and ItemText keys SimpleAdapter binds to
		// ScNavItemImage and ScNavItemText in sc_nav_item.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0, len = titles.length; i < len; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", images[i]);
			map.put("ItemText", getResources().getString(titles[i]));
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, 
				lstImageItem,
				R.layout.sc_nav_item, // 要载入的布局ID
				new String[] { "ItemImage", "ItemText" }, // 载入view和数据的对应关系
				new int[] { R.id.ScNavItemImage, R.id.ScNavItemText } // 要显示的view的ID
				);

		gridview.setAdapter(saImageItems);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String[] urls = new String[] {
				"http://m.unisk.cn",
				"http://mobile.91.com/Soft/Android/com.ucayee.pushingx.wo-2.1.html",
				"https://market.android.com/details?id=com.matthewgao.unicom&feature=search_result",
				"http://www.wo.com.cn",
				"http://emp.unisk.cn" };

			// 每项为 "包名_类名"，"_" 表示没有可启动的应用
			String[] classes = new String[] {
					"_",
					"_",
					"com.sinovatech.unicom.ui_com.sinovatech.unicom.ui.HomepageClient",
					"_",
					"_"
				};

			// navIdx is the clicked grid position, from 0 to 4.
			public void onItemClick(AdapterView<?> arg0, View arg1, int navIdx,
					long arg3) {
				Intent it;

				try {
					it = new Intent();
					// An entry "pkg_cls" splits into a package and a class, so neither name may
					// contain "_" itself; "_" splits into an empty array, so pack[0] throws
					// ArrayIndexOutOfBoundsException and the catch opens the URL, and an app that
					// is not installed makes startActivity throw ActivityNotFoundException, which
					// is handled the same way.
					String[] pack = classes[navIdx].split("_");
					it.setClassName(pack[0], pack[1]);
					startActivity(it);
				} catch (Exception e) {
					// 无法启动对应应用时改用浏览器打开
					it = new Intent(Intent.ACTION_VIEW,
							Uri.parse(urls[navIdx]));
					startActivity(it);
				}
			}
		});

		contentLayout.addView(linearLayout);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("NavnKeyDown", ""+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 确定 calls System.exit(0), while 取消 only closes the dialog.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.question)
			.setTitle("确认退出")
			.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			})
			.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			}).create().show();
			break;
		}
		// Short-circuit: for the back key true is returned without calling super.onKeyDown, so the
		// base class never handles back; all other keys go to the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
