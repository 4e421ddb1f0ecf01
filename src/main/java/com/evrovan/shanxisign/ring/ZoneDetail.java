/*
 * Shows one zone's detail page, chosen by the int extra "index": initTitleBar stores it in navIdx
 * and sets the title, then initContent inflates the detail layout, fills its logo and description
 * and adds it to contentLayout. titles, images, urls, classes and descs are parallel arrays of six
 * entries read at the same navIdx, so valid indexes run from 0 to 5, and a larger one throws
 * ArrayIndexOutOfBoundsException.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;

public class ZoneDetail extends BaseActivity {
	public static int[] titles = { R.string.zone_unisk,
			R.string.zone_wo_mag, R.string.zone_hongweibo,
			R.string.zone_online_hall, R.string.zone_wo_portal,
			R.string.zone_chaoxinbao
	};
	/**
	 * No zone icons ship with the app: each entry is 0, which leaves the logo empty.
	 */
	public static int[] images = new int[titles.length];

	private LinearLayout linearLayout = null;

	private int navIdx = 0;

	private String[] urls = new String[] {
		"http://m.unisk.cn",
		"http://mobile.91.com/Soft/Android/com.ucayee.pushingx.wo-2.1.html",
		"https://market.android.com/details?id=com.sina.hongweibo&feature=search_result",
		"https://market.android.com/details?id=com.matthewgao.unicom&feature=search_result",
		"http://www.wo.com.cn", "http://emp.unisk.cn" };

	// 每项为 "包名_类名"，"_" 表示没有可启动的应用
	private String[] classes = new String[] {
			"_",
			"_",
			"com.sina.hongweibo_com.sina.hongweibo.SplashActivity" ,
			"com.sinovatech.unicom.ui_com.sinovatech.unicom.ui.HomepageClient",
			"_",
			"_"
		};

	private int[] descs = new int[] {
			R.string.socool_lianhe_desc, R.string.socool_aomag_desc,
			R.string.socool_hongweibo_desc, R.string.socool_yingyeting_desc,
			R.string.socool_wocom_desc, R.string.socool_chaoxin_desc };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initTitleBar() {
		super.initTitleBar();
		// With no extras navIdx stays 0, and a missing "index" key also gives 0 from getInt, so
		// the first zone is shown.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			navIdx = bundle.getInt("index");
		}

		titleContent.setText(titles[navIdx]);
		rightBtn.setVisibility(View.GONE);

	}

	/**
	 * Reads navIdx, so it shows entry 0 unless initTitleBar has already stored the index.
	 */
	protected void initContent() {
		super.initContent();
		// Only the zong_detail_body view is taken from the inflated zong_detail layout.
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.zong_detail, null).findViewById(R.id.zong_detail_body);
		ImageView iv = (ImageView)linearLayout.findViewById(R.id.zone_logo);
		iv.setImageResource(ZoneDetail.images[navIdx]);
		TextView tv = (TextView) linearLayout.findViewById(R.id.zone_desc);
		tv.setText(getResources().getString(descs[navIdx]));

		contentLayout.addView(linearLayout);
	}

	private void buildButton() {
		Intent it;
		try {
			it = new Intent();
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

}
