/*
 * Shows the top-level menu of the user's ring area as a four-entry list and routes each tap to a
 * secondary tab of RingMainActivity. The static instance is set in onCreate and cleared in
 * onDestroy so other code can reach the live menu. The first two entries need a logged-in user;
 * without one the tap opens GansuLogin, passing the tapped index under the key ringlist. The last
 * two open RingList with a different ringlist parameter. The back key asks for confirmation and
 * then ends the whole process.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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

public class SuperCoolNav extends BaseActivity {
	/**
	 * Refers to the live activity only between onCreate and onDestroy, and is null otherwise.
	 */
	public static SuperCoolNav instance = null;
	private LinearLayout linearLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		instance = this;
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
		Log.e("Nav", "onDestroy");
		instance = null;
		super.onDestroy();
	} 
	
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		titleContent.setText("我的彩铃");
		leftBtn.setVisibility(View.GONE);
		setRightBtnNowPlay();
	}
	
	@Override
	protected void initContent(){
		super.initContent();
		linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.sc_nav, null).findViewById(R.id.sc_nav_body);
		//生成动态数组，加入数据
		buildNavGrid();
	}
	
	@Override
	protected void onPause() {
		Log.e("Nav", "Pause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return, the tab host is told to show this page again rather than the secondary page
		// last opened.
		setRightBtnNowPlay();
		//视图应该在返回时恢复到当前所在的列表项，此处为 通知TabHost重置当前的二级页面
		RingMainActivity.instance.switchActivity(this);
	}

	private void buildNavGrid(){
		// The icon and text arrays are parallel and their order is the list position that the
		// click listener switches on, so both must change together.
		int[] myringDrawableId = {  
				R.drawable.icon_wdly,  
				R.drawable.icon_wdly,  
				R.drawable.icon_clsc,  
				R.drawable.icon_jdyy
		}; 
		String[] myringString = {
				"我的铃音库",
				"我的彩铃设置",
				"我的铃音收藏",
				"我的铃音盒收藏"
		};
		List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();	//int数组转换为List  
		for(int i=0,len=myringDrawableId.length;i<len;i++)  
		{  
			HashMap<String, Object> map = new HashMap<String, Object>();  
			map.put("ItemImage", myringDrawableId[i]);
			map.put("ItemText", myringString[i]);
			listItem.add(map);  
		}  
		//生成适配器的Item和动态数组对应的元素  
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,R.layout.rank_nav_item,//动态数组与ImageItem对应的子项          
				new String[] {"ItemImage","ItemText"},   //图像资源的ID R.layout.rank_nav_item里面 View对应值  
				new int[] {R.id.icon,R.id.song_name}  
		);  
		//添加并且显示列表
		ListView rankList = (ListView)linearLayout.findViewById(R.id.myring_nav_listview);
		rankList.setAdapter(listItemAdapter); 
		rankList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		rankList.setOnItemClickListener(new ItemClickListener());
		
		//将自定义布局放入预先准备好的位置
		contentLayout.addView(linearLayout);
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int navIdx,long id){
			Map<String, String> param = null;
			// Positions 0 and 1 need a logged-in user; positions 2 and 3 skip this check.
			if(navIdx==0||navIdx==1){
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					if(user==null){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The tapped index goes to the login screen under ringlist.
						bundle.putInt("ringlist", navIdx);
						intent.putExtras(bundle);
						intent.setClass(SuperCoolNav.this, GansuLogin.class);
						startActivity(intent);
						return ;
					}
			}
			switch(navIdx){
			case 0://我的铃音库
				// param is still null for entries 0 and 1, since those pages take no parameters.
				RingMainActivity.instance.goToSecondaryTab(MyRingLibrary.class, param);
				break;
			case 1://我的彩铃设置
				RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingNav.class, param);
				break;
			case 2://我的铃音收藏
				param = new HashMap<String, String>();
				param.put("ringlist", "favoritesong");
				RingMainActivity.instance.goToSecondaryTab(RingList.class, param);
				break;
			case 3://我的铃音盒收藏
				param = new HashMap<String, String>();
				param.put("ringlist", "favoritebox");
				RingMainActivity.instance.goToSecondaryTab(RingList.class, param);
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("NavnKeyDown", ""+keyCode);
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog.Builder(SuperCoolNav.this)
				.setIcon(R.drawable.question)	//设置标题的图片  
				.setTitle("确认退出")	//设置对话框的标题 
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {	//设置确定按钮
					public void onClick(DialogInterface dialog, int which) {
						// This ends the whole process instead of finishing the activity, so no
						// later lifecycle callbacks run.
						System.exit(0);
				} 
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {	//设置取消按钮
					public void onClick(DialogInterface dialog, int which) {
				} 

				}).create().show();
				// Returning true consumes the back key, so the activity is not finished unless the
				// user confirms.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
