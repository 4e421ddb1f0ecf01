/*
 * Builds the "More" tab: a list of five entries made from parallel icon and string arrays, plus a
 * logout button shown only while ShortCut has a current user. A click on an entry is handled by
 * its position: share by SMS, feedback page, update check, about dialog or help page. onResume
 * either registers the page with MainActivity or sends MainActivity to its tab, depending on
 * MainActivity's current menu index. The Back key asks for confirmation before ending the process.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.UpdateVersionTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * "更多"主页面
 */
public class MoreActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static MoreActivity instance = null;
	
	String TAG = "MoreActivity";
	
	private LinearLayout linearLayout = null;
	
	//页面创建
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		instance = this;
	}
	
	@Override
	protected void onDestroy(){
		instance = null;
		super.onDestroy();
	}
	
	//初始化标题栏
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("更多");
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		
	}
	
	//加载内容页
	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.more_set, null).findViewById(R.id.more_nav_body);
		// buildList adds linearLayout to contentLayout itself, after wiring up the list and the
		// logout button.
		buildList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This page registers itself only while menu index 4 is current; otherwise goToTab is
		// called.
		if(MainActivity.instance.currentMenuIdx == 4){
			MainActivity.instance.switchActivity(this);
		}
		else
		{
			MainActivity.instance.goToTab();
		}
	}
	
	private void buildList() {
		ListView listview = (ListView) linearLayout.findViewById(R.id.gridview);
	    //以下将数据放入SimpleAdapter中
		ArrayList<HashMap<String, Object>> lstImageItem = getGridItem();
	    SimpleAdapter saImageItems = new SimpleAdapter(this,
	                                                   lstImageItem,    //数据源
	                                                   R.layout.more_item, //每一个grid的xml文件
	                                                   new String[] {"ItemImage","ItemText"}, //动态数组和xml文件的映射
	                                                   new int[] {R.id.ScNavItemImage, R.id.ScNavItemText}
	                                                   );
	    listview.setAdapter(saImageItems);
	    listview.setOnItemClickListener(new ItemClickListener());
	    
		
		ImageView logout=(ImageView)linearLayout.findViewById(R.id.logout);
		// Visibility is decided when buildList runs, from whether ShortCut has a current user at
		// that moment.
		if(ShortCut.getTheCurrentUser()==null){
			Log.i(TAG, "ShortCut.getTheCurrentUser()==null");
			logout.setVisibility(View.GONE);
		}
		else
		{
			Log.i(TAG, "ShortCut.getTheCurrentUser()!=null");
			logout.setVisibility(View.VISIBLE);
			
			logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user is checked again at click time, and the button hides itself either
					// way.
					if(ShortCut.getTheCurrentUser()!=null){
						ShortCut.setTheCurrentUser(null);
						// Set true here and reset to false when the exit dialog is confirmed.
						ShortCut.logout=true;
						Toast.makeText(getApplicationContext(), "退出登录", Toast.LENGTH_SHORT).show();
					}
					v.setVisibility(View.GONE);
				}
			});
		}
		
		contentLayout.addView(linearLayout);
	}
	private ArrayList<HashMap<String, Object>> getGridItem() {
		// Index i in both arrays is one list position and must match the case numbers in
		// ItemClickListener: 0 tell friends, 1 feedback, 2 update, 3 about, 4 help.
		int []itemResourceIds = {
				R.drawable.icon_sz,
				R.drawable.icon_zhgl,
				R.drawable.icon_gy,
				R.drawable.icon_fk,
				R.drawable.icon_sz,
		};
		
		int []itemStringIds = {
				R.string.more_tell_friends,
				R.string.more_feedback,
				R.string.more_update,
				R.string.more_about,
				R.string.more_help
		} ;
		Resources res = getResources();
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
	    // The loop is bounded by the string array, so itemResourceIds needs at least as many
	    // entries.
	    for(int i=0; i<itemStringIds.length; i++) {
	        HashMap<String, Object> map = new HashMap<String, Object>();
	        map.put("ItemImage", itemResourceIds[i]);
	        map.put("ItemText", res.getString(itemStringIds[i]));
	        lstImageItem.add(map);
	    }
	    return lstImageItem;
	}
		
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		//当AdapterView被单击(触摸屏或者键盘)，则返回的Item单击事件
		public void onItemClick(AdapterView<?> paret, View view, int navIdx, long id)
		{
			Log.i(TAG, "position:" + navIdx);
			
			// Stays null, and both secondary-tab calls pass it as their parameter map.
			Map<String,String> param = null;
			
			ShortCut.getTheCurrentUser();
			
			switch(navIdx){
				case 0: {
						// smsto: with no recipient opens a message composer with the invite text
						// as its body.
						Uri uri = Uri.parse("smsto:");
						String body="我正在使用山西移动彩印客户端，功能强大，操作便捷，你也试试吧：" + NetEngine.BSAE_URL + "/ShanxiSign.apk";
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						intent.putExtra("sms_body", body);
						// A failure to start the composer, such as no app handling ACTION_SENDTO,
						// is only printed.
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
				
				break;
				case 1: //反馈和建议
					MainActivity.instance.goToSecondaryTab(FeedbackAct.class, param);
					break;
				case 2: //检查更新
					Toast.makeText(MoreActivity.this, "正在检查更新，请稍后", Toast.LENGTH_SHORT).show();
					SharedPreferences sharedPreferences = getSharedPreferences("com.evrovan.shanxisign", Context.MODE_PRIVATE);
					// The check runs only while the stored flag isUpdateVersion is false. Once
					// started, the flag is committed as true, so later taps show the toast but
					// start no task.
					boolean isupdate = sharedPreferences.getBoolean("isUpdateVersion", false);
					if(!isupdate){
						UpdateVersionTask task = new UpdateVersionTask(MoreActivity.this);
						task.execute();
						sharedPreferences.edit().putBoolean("isUpdateVersion", true).commit();
					}
					break;
				case 3: //关于我们
					// Fallback shown when the package lookup throws NameNotFoundException.
					String current_version="1.0.0";
					try {
						current_version = MoreActivity.this.getPackageManager().getPackageInfo("com.evrovan.shanxisign", 0).versionName;
						Log.i(TAG, "current_version = " + current_version);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String versionString=current_version+"";

					AlertDialog.Builder aboutBuilder = new AlertDialog.Builder( MoreActivity.this);
					// The dialog is not cancelable, so it closes only through its confirm button,
					// whose listener does nothing else.
					aboutBuilder.setTitle(getResources().getString(R.string.more_about))
							.setIcon(R.drawable.icon)
							.setMessage(getResources().getString(R.string.more_about_app) +
									getResources().getString(R.string.more_version) +
									versionString +
									getResources().getString(R.string.more_para_three)+
									getResources().getString(R.string.more_copyright_cn)+ 
									getResources().getString(R.string.more_copyright_en))
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog aboutAlert = aboutBuilder.create();
					aboutAlert.show();
					break;
		        case 4:
					MainActivity.instance.goToSecondaryTab(MoreHelp.class, param);
		        	break;
		    default:
					break; 
		     }
		}
	}

	/**
	 * 复写onKeyDown方法，按返回键时弹出确认退出对话框
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for Back; other keys go on to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Confirming resets ShortCut.logout and ends the whole process with System.exit(0);
			// cancelling only closes the dialog.
			new AlertDialog.Builder(MoreActivity.this)
					.setIcon(R.drawable.icon)
					.setTitle("确认退出")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ShortCut.logout = false;
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
			break;
		default:
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
