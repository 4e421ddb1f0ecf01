/*
 * Shows a fixed, single-choice list of cool-point entries under the shared title bar. initContent
 * inflates the body, attaches it to contentLayout and then calls buildCoolPointList. That method
 * binds the rows from getCoolPointData to the ListView through a SimpleAdapter. The back button
 * and analytics calls follow the same pattern as the other More screens, and onKeyDown logs every
 * key code without handling it.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.main.MoreNav;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreCoolPoint extends BaseActivity {
	private LinearLayout bodyLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		superiorActivity = MoreNav.class;
		RingMainActivity.instance.switchActivity(this);
		
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				RingMainActivity.instance.goToSuperiorTab();
			}});
		titleContent.setText(R.string.more_cool_point);
		rightBtn.setVisibility(View.GONE);
	}
    protected void initContent()
    {    	
    	super.initContent();
		bodyLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.more_cool_point_list, null)
				.findViewById(R.id.more_cool_point_body);
		contentLayout.addView(bodyLayout);
    	// This must run after bodyLayout is assigned, because buildCoolPointList looks up the
    	// ListView inside bodyLayout.
    	buildCoolPointList();
    }
    private void buildCoolPointList() {
    	List<Map<String, Object>> mList = getCoolPointData();
		// The keys "image" and "content" must match the map keys written in getCoolPointData. Each
		// row's Integer drawable id goes to R.id.icon and its text goes to R.id.content.
		SimpleAdapter mAdapter = new SimpleAdapter(this, mList, R.layout.more_cool_point_item, new String[] {
				"image", "content" }, new int[] { R.id.icon, R.id.content });
		ListView coolPointListView = (ListView) bodyLayout.findViewById(R.id.cool_point_list);
		coolPointListView.setAdapter(mAdapter);
		coolPointListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
    /**
     * Builds one row per string id and reads the drawable array at the same index. The drawable
     * array therefore needs at least as many entries as the string array. Here three strings give
     * three rows, and each row shows bg_all.
     */
    private List<Map<String, Object>> getCoolPointData() {
		int[] coolPointDrawableId = { R.drawable.bg_all, R.drawable.bg_all, R.drawable.bg_all };
		int[] coolPointStringId = { R.string.more_cool_point_humming, R.string.more_cool_point_chaoxuan, R.string.more_cool_point_shezhi};
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < coolPointStringId.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", coolPointDrawableId[i]);
			map.put("content", getResources().getString(coolPointStringId[i]));
			listItem.add(map);
		}
		return listItem;
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("MoreCoolPoint", "" + keyCode);
		return false;
	}
}
