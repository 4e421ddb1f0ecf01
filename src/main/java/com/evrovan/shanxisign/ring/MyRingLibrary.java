/*
 * Shows a four-entry menu of the user's ring library. Tapping an entry first checks
 * ShortCut.getTheCurrentUser. With no user, it starts GansuLogin and passes the tapped index as
 * "ringlist". Otherwise it asks RingMainActivity to open MyRingList in the secondary tab, with a
 * "ringlist" parameter naming the list kind. A static instance is set in onCreate and cleared in
 * onDestroy. onResume refreshes the right button and registers the screen again.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.util.ShortCut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRingLibrary extends BaseActivity {
	/**
	 * Points to the live screen between onCreate and onDestroy and is null outside that span, so
	 * callers must check it before use.
	 */
	public static MyRingLibrary instance = null;
	private LinearLayout linearLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		superiorActivity = SuperCoolNav.class;
		RingMainActivity.instance.switchActivity(this);
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e("Nav","onDestroy");
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		titleContent.setText("我的铃音库");
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				RingMainActivity.instance.goToSuperiorTab();
			}});
		// The now-playing right button is set here and again in onResume, so it is refreshed each
		// time the screen comes back.
		setRightBtnNowPlay();
	}
	
    protected void initContent()
    {  	
    	super.initContent();
    	linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_nav, null)
    			.findViewById(R.id.sc_nav_body);
    	// buildNavGrid adds linearLayout to contentLayout only at its end, after the list is set
    	// up.
    	buildNavGrid();
    }

    @Override
	protected void onPause() {
		Log.e("Nav", "Pause");
		super.onPause();
	}

    @Override
	protected void onResume()
	{
    	super.onResume();
    	setRightBtnNowPlay();
    	RingMainActivity.instance.switchActivity(this);
 
	}
    
    //构建所有的导航项目
    private void buildNavGrid() {
		// The image and text arrays are read at the same index, and len comes from the image
		// array. Both arrays hold four entries, so there are four rows. Row position i becomes
		// navIdx in ItemClickListener.
		int[] myringDrawableId = { R.drawable.icon_wdly,  R.drawable.icon_wdyyh, R.drawable.icon_wdyyh, R.drawable.icon_wdyyh };
		String[] myringString = { "彩铃铃音", "当前新闻彩铃", "音乐盒", "精彩铃音包" };
		List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int len = myringDrawableId.length;
		for (int i = 0; i < len; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", myringDrawableId[i]);// 添加图像资源的ID
			map.put("ItemText", myringString[i]);
			listItem.add(map);
		}
		
		// 实例化一个适配器
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.rank_nav_item,
				new String[] { "ItemImage", "ItemText"}, new int[] { R.id.icon, R.id.song_name });
		// 获取并设置ListView
		ListView rankList = (ListView) linearLayout.findViewById(R.id.myring_nav_listview);
		rankList.setAdapter(listItemAdapter);
		rankList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		rankList.setOnItemClickListener(new ItemClickListener());
		contentLayout.addView(linearLayout);
	}
    class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int navIdx,	long id) {
			// The check covers every index the switch handles. Any other index skips the login
			// check and reaches the default case, which does nothing.
			if (navIdx == 0 || navIdx == 1 || navIdx == 2 || navIdx == 3) {
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				if (user == null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The login screen gets the numeric index as an int extra, while the tab
					// switch below passes a string list name.
					bundle.putInt("ringlist", navIdx);
					intent.putExtras(bundle);
					intent.setClass(MyRingLibrary.this, GansuLogin.class);
					MyRingLibrary.this.startActivity(intent);
					return;
				}
			} 
			// Each index maps to a list name for MyRingList: 0 to "ring", 1 to "newsbox", 2 to
			// "musicbox" and 3 to "perfectbox".
			switch (navIdx) {
			case 0:
			{
				Map <String,String> param=new HashMap<String,String>();
				param.put("ringlist","ring");
				RingMainActivity.instance.goToSecondaryTab(MyRingList.class, param);
				break;
			}
			case 1:  //当前新闻彩铃
			{
				Map <String,String> param=new HashMap<String,String>();
				param.put("ringlist","newsbox");
				RingMainActivity.instance.goToSecondaryTab(MyRingList.class, param);
				break;
			}
			case 2:  //音乐盒
			{
				Map <String,String> param=new HashMap<String,String>();
				param.put("ringlist","musicbox");
				RingMainActivity.instance.goToSecondaryTab(MyRingList.class, param);
				break;
			}
			case 3:
			{
				Map <String,String> param=new HashMap<String,String>();
				param.put("ringlist","perfectbox");
				RingMainActivity.instance.goToSecondaryTab(MyRingList.class, param);
				break;
			}
			default:
				break;
			}
		}
	}
}
