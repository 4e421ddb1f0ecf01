/*
 * Hosts the app's five bottom tabs inside one ActivityGroup: each tab's screens run as local
 * activities, and their window views are swapped into the content layout. The tab buttons, the
 * selected and unselected drawables and the topTabClass entries share one index order, 0 to 4,
 * which matches the *_MENU_INDEX constants, and currentMenuIdx picks the slot used everywhere. For
 * each tab, secondaryTabList and tertiaryTabList record up to two screens below the root.
 * switchActivity fills those slots, while goToTab, the goToSuperiorTab variants and the back key
 * read and clear them to move down or back up a level. A static instance holds the most recently
 * created group.
 */
package com.evrovan.shanxisign.main;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.UpdateVersionTask;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;

/**
 * 主要的显示界面，主界面，所有的入口都从这个界面开始
 * 
 * 
 */
public class MainActivity extends ActivityGroup {

	/**
	 * Set again on each onCreate to the newest group; setMenuVisibility and the contacts back path
	 * go through it rather than through this.
	 */
	public static MainActivity instance = null;

	public String subsongindex;
	public String subsongtitle;
	
	/**
	 * The "from" extra of the starting intent; only the value "mode" changes which tab initContent
	 * opens.
	 */
	private String from = null;
	/** 二级界面 存储 */
	@SuppressWarnings("unchecked")
	private BaseActivity[] secondaryTabList = null;

	/** 三级界面 存储 */
	@SuppressWarnings("unchecked")
	private BaseActivity[] tertiaryTabList = null;

	/** TabMenu顶级菜单 */
	@SuppressWarnings("unchecked")
	private Class[] topTabClass = { ModeSet.class, SignActivity.class,
			 ContactsActivity.class, DialAct.class, MoreActivity.class };

	/** 底部TabMenu当前切换到哪个菜单 */
	public int currentMenuIdx = 0;

	/** 主界面Layout布局 */
	private LinearLayout contentLayout = null;
	/** 底部Menu布局 */
	protected LinearLayout bottomLayout = null;
	/** 底部5个Tab菜单 */
	public ImageButton tonghuaBtn = null;
	private ImageButton lianxiBtn = null;
	private ImageButton gerenBtn = null;
	private ImageButton qingjingBtn = null;
	private ImageButton moreoptionBtn = null;
	
	private ImageButton[] bottoms=null;

	public static final int MODE_MENU_INDEX = 0;
	public static final int ZONE_MENU_INDEX = 1;
	public static final int CONTACTS_MENU_INDEX = 2;
	public static final int DIAL_MENU_INDEX = 3;
	public static final int MORE_MENU_INDEX = 4;

	/**
	 * Indexed by tab: entry i is the highlighted background of bottoms[i], so its order must stay
	 * in step with bottoms and unseletedBottomItem.
	 */
	private int[] seletedBottomItem = { R.drawable.bottombar_qingjing_over,
			R.drawable.caiyin_over, R.drawable.bottombar_lianxi_over,
			R.drawable.bottombar_tonghua_over, R.drawable.bottombar_more_over };

	private int[] unseletedBottomItem = { R.drawable.bottombar_qingjing,
			R.drawable.caiyin, R.drawable.bottombar_lianxi,
			R.drawable.bottombar_tonghua,
			R.drawable.bottombar_more};

	/**
	 * Starts true, so the update check in onCreate runs once per activity instance and then is
	 * switched off.
	 */
	protected boolean isUpdate = true;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// One slot per tab, indexed by currentMenuIdx; both arrays start empty, which means every
		// tab shows only its root screen.
		secondaryTabList = new BaseActivity[5];
		tertiaryTabList  = new BaseActivity[5];
		instance = this; // 每次都设置一遍(但也有可能为空)
		
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// requestWindowFeature has to come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		

		SharedPreferences sharedata =  getSharedPreferences("com.evrovan.shanxisign", 0);	
		
		Boolean isTutorialShow = sharedata.getBoolean("isTutorialShow", false);

		contentLayout = (LinearLayout) findViewById(R.id.main_conten);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_bar);

		Bundle aBundle = new Bundle();
		aBundle = getIntent().getExtras();
		if (aBundle != null) {
			from = aBundle.getString("from");
		}

		// The bottom menu must be set up first, because initContent calls setCurrentMenuTab, which
		// indexes the bottoms array that initBottomMenu creates.
		initBottomMenu();
		initContent();
		
		/**
		 * 更新版本功能
		 */
		
		if (isUpdate) 
		{
			SharedPreferences sdPrompt = this.getSharedPreferences(
					"com.evrovan.shanxisign", 0);
			// Starts the version update task and records isUpdateVersion as true in the same
			// preferences file.
			final UpdateVersionTask updateVersion = new UpdateVersionTask(
					MainActivity.this, isUpdate);
			updateVersion.execute();
			sdPrompt.edit().putBoolean("isUpdateVersion", true).commit();
			isUpdate = false;
		}
	}
	
	/**
	 * Restores the last user from the local database only when no user is logged in and the
	 * supercool.autologin setting is exactly "1". With no saved user, or with any other setting
	 * value, the current user stays null. The database is closed before the user is set.
	 */
	public void userLogin()
	{
		if (ShortCut.getTheCurrentUser() == null) {
			SuperCoolDatabase sd = new SuperCoolDatabase(
					getApplicationContext());
			SuperCoolUser user = sd.getLastestUser();
			if (user != null)
				Log.i("lastuser", "lastuser-->" + user.getpNum());
			String auto = sd.getSetting("supercool.autologin");
			if (auto != null)
				Log.i("isAutoLogin", "isAutoLogin-->" + auto);
			sd.close();
			if (user != null && auto != null && auto.equals("1")) {
				ShortCut.setTheCurrentUser(user);
			}
		}
	}
	
	private AudioManager audio;
	
	Runnable autologin = new Runnable() {
		@Override
		public void run() {
			userLogin();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The audio manager is fetched here, so the volume keys in onKeyDown rely on onResume
		// having run. userLogin runs on every return to this screen, so an auto-login setting
		// takes effect without a restart.
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		userLogin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 主界面 初始化
	 */
	protected void initContent() {
		// Opening from "mode" starts on tab 1 with SignActivity; any other value, null included,
		// starts on tab 0 with ModeSet. The local ids "1" and "0" are the same ids that goToTab
		// and goToSuperiorTab use for a tab's root.
		if (from != null && from.equals("mode")) {
			setCurrentMenuTab(1);
			Intent intent = new Intent();
			intent.setClass(this, SignActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.getLocalActivityManager().startActivity("1", intent);
		} else {
			setCurrentMenuTab(0);
			Intent intent = new Intent();
			intent.setClass(this, ModeSet.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.getLocalActivityManager().startActivity("0", intent);
		}
	}

	/**
	 * 主界面菜单初始化
	 */
	protected void initBottomMenu() {
		bottomLayout.setFocusable(false);
		

		// Filled in tab index order, 0 qingjing to 4 more, matching the *_MENU_INDEX constants and
		// the drawable arrays.
		bottoms = new ImageButton[5];
		
		qingjingBtn = (ImageButton) bottomLayout
				.findViewById(R.id.qingjing_btn);
		bottoms[0]=qingjingBtn;
		// 个人
		gerenBtn = (ImageButton) bottomLayout.findViewById(R.id.geren_btn);
		bottoms[1]=gerenBtn;

		lianxiBtn = (ImageButton) bottomLayout.findViewById(R.id.lianxi_btn);
		bottoms[2]=lianxiBtn;

		tonghuaBtn = (ImageButton) bottomLayout
				.findViewById(R.id.tonghua_btn);
		bottoms[3]=tonghuaBtn;
		
		moreoptionBtn = (ImageButton)bottomLayout.findViewById(R.id.moreoption_btn);
		bottoms[4]=moreoptionBtn;

		tonghuaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the dial tab, while its screen exists, toggles the T9 pad
				// instead of switching tabs.
				if (currentMenuIdx == MainActivity.DIAL_MENU_INDEX
						&& DialAct.instance != null) {
					// 直接弹出或回收9宫格
					if (DialAct.instance.isT9keyboardShow == false) {
						DialAct.instance.showT9DialPad();
					} else {
						DialAct.instance.hideT9DialPad();
					}
				} else {

					setCurrentMenuTab(MainActivity.DIAL_MENU_INDEX);
					goToTab();

				}
			}
		});

		lianxiBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping contacts again while its screen exists does nothing; otherwise the tab
				// is selected and shown.
				if (currentMenuIdx != MainActivity.CONTACTS_MENU_INDEX
						|| ContactsActivity.instance == null) {
					setCurrentMenuTab(MainActivity.CONTACTS_MENU_INDEX);
					goToTab();
				}
			}
		});

		gerenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tabs 1 and 0 open only for a logged-in user. Without one, the login screen is
				// started as a separate activity, and each button passes its own ringlist value.
				if(ShortCut.getTheCurrentUser()!=null)
				{
					setCurrentMenuTab(MainActivity.ZONE_MENU_INDEX);
					goToTab();
				}
				else
				{
					Intent intent = new Intent();
					Bundle aBundle=new Bundle();
					aBundle.putInt("ringlist", 14);
					intent.putExtras(aBundle);
					intent.setClass(MainActivity.this, GansuLogin.class);
					MainActivity.this.startActivity(intent);
				}
			}
		});

		qingjingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ShortCut.getTheCurrentUser()!=null)
				{
					setCurrentMenuTab(MainActivity.MODE_MENU_INDEX);
					goToTab();
				}
				else
				{
					Intent intent = new Intent();
					Bundle aBundle=new Bundle();
					aBundle.putInt("ringlist", 7);
					intent.putExtras(aBundle);
					intent.setClass(MainActivity.this, GansuLogin.class);
					MainActivity.this.startActivity(intent);
				}
			}
		});

		moreoptionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentMenuTab(MainActivity.MORE_MENU_INDEX);
				goToTab();
			}
		});
	}

	/**
	 * 设置底部菜单 按钮图片
	 * 
	 * @param idx
	 */
	public void setCurrentMenuTab(int idx) {
		// Restores the old tab's plain background before highlighting the new one; idx must be 0
		// to 4. Example: moving from 0 to 3 sets bottoms[0] to bottombar_qingjing and bottoms[3]
		// to bottombar_tonghua_over.
		bottoms[currentMenuIdx].setBackgroundResource(unseletedBottomItem[currentMenuIdx]);
		currentMenuIdx = idx;
		bottoms[currentMenuIdx].setBackgroundResource(seletedBottomItem[currentMenuIdx]);
	}

	/**
	 * 切换Activity View
	 * 
	 * @param aActivity
	 */
	public void switchActivity(BaseActivity aActivity) {
		Log.v("way", "switchActivity:"+aActivity.getLocalClassName());
		BaseActivity oldTopActivity = secondaryTabList[currentMenuIdx];

		// An activity with a superior class goes into the tertiary slot only when both of the
		// tab's slots are already filled; otherwise it replaces the secondary slot. One with no
		// superior class is shown but not recorded. Example: tab 2 with its secondary slot set and
		// its tertiary slot empty gets its secondary slot replaced.
		if (aActivity.getSuperiorActivity() != null
				&& secondaryTabList[currentMenuIdx] != null
				&& tertiaryTabList[currentMenuIdx] != null) {
			tertiaryTabList[currentMenuIdx] = aActivity;
		} else if (aActivity.getSuperiorActivity() != null) {
			secondaryTabList[currentMenuIdx] = aActivity;
		}
		// Only one screen is visible at a time: the old decor view is removed before the new one
		// is added to fill the content area.
		contentLayout.removeAllViews();

		contentLayout.addView(aActivity.getWindow().getDecorView(),
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

	}

	/**
	 * 切换到当前屏幕对应的第一个Tab
	 */
	public void goToTab() {
		Log.v("way", "goToTab");
		/**
		 * 判断二级界面是否为空
		 */
		if (secondaryTabList[currentMenuIdx] == null) {
			Intent intent = new Intent();
			intent.setClass(this, topTabClass[currentMenuIdx]);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.getLocalActivityManager().startActivity(
					"" + currentMenuIdx, intent);
		} 
		/**
		 * 三级界面为空
		 */
		else if (tertiaryTabList[currentMenuIdx] == null) {
			// With only a secondary screen recorded, the mode and more tabs go back to their
			// superior screen and clear the slot, while the other tabs show the recorded screen
			// again.
			if (currentMenuIdx == MODE_MENU_INDEX) {
				goToSuperiorTab();
			} else if(currentMenuIdx==MORE_MENU_INDEX)
			{
				goToSuperiorTab();
			}
			else {
				switchActivity(secondaryTabList[currentMenuIdx]);
			}
		} else {
			// A recorded tertiary screen is the deepest one, so it takes precedence.
			switchActivity(tertiaryTabList[currentMenuIdx]);
		}
	}

	/**
	 * 切换显示二级Tab
	 * 
	 * @param aClass
	 */
	public void goToSecondaryTab(Class aClass,
			Map<String, String> data) {
		Log.v("way", "goToSecondaryTab");
		Intent intent = new Intent();
		// Each map entry becomes a string extra; a null map sends no extras.
		if (data != null) {
			Bundle bundle = new Bundle();
			Iterator<String> iter = data.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				bundle.putString(key, data.get(key));
			}
			intent.putExtras(bundle);
		}

		intent.setClass(this, aClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Each tab's second-level screen has its own id, "subActivity" plus the tab index, so
		// starting one replaces only that tab's previous one in the local manager.
		this.getLocalActivityManager().startActivity("subActivity" + currentMenuIdx, intent);
	}

	/**
	 * 切换回当前Tab的二级菜单(非退回前一级)
	 * 
	 * @param data
	 */
	public void goToSuperiorTab(Map<String, String> data) {
		Log.v("way", "goToSuperiorTab");
		// 获得当前正在显示的第二级View
		BaseActivity oldActivity = secondaryTabList[currentMenuIdx];

		if (oldActivity != null) {
			contentLayout.removeAllViews();
			Class<BaseActivity> backClass = oldActivity.getSuperiorActivity();
			Intent intent = new Intent();
			if (data != null) {
				Bundle bundle = new Bundle();
				Iterator<String> iter = data.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					bundle.putString(key, data.get(key));
				}
				intent.putExtras(bundle);
			}

			intent.setClass(this, backClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.getLocalActivityManager().startActivity(
					"" + currentMenuIdx, intent);
			secondaryTabList[currentMenuIdx] = null;
		}
	}

	/**
	 * 切换回当前Tab的上一级界面
	 */
	public void goToSuperiorTab() {
		Log.v("way", "goToSuperiorTab");
		// 获得当前正在显示的最深一级View
		BaseActivity oldActivity;
		// Pops one level: the tertiary screen if there is one, otherwise the secondary. The slot
		// is cleared before its superior class is started under the tab-index id. With both slots
		// empty, nothing changes.
		if (tertiaryTabList[currentMenuIdx] != null) {
			oldActivity = tertiaryTabList[currentMenuIdx];
			tertiaryTabList[currentMenuIdx] = null;
		} else {
			oldActivity = secondaryTabList[currentMenuIdx];
			secondaryTabList[currentMenuIdx] = null;
		}

		if (oldActivity != null) {
			contentLayout.removeAllViews();
			Class<BaseActivity> backClass = oldActivity.getSuperiorActivity();
			Intent intent = new Intent();
			intent.setClass(this, backClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.getLocalActivityManager().startActivity(
					"" + currentMenuIdx, intent);

		}
	}

	/**
	 * 按键处理：返回键逐级回退，音量键调节媒体音量
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("MainKeyDown", keyCode + "");
		switch (keyCode) {

		// 回退
		case KeyEvent.KEYCODE_BACK:

			// These are two separate checks, so with both slots filled, one back press pops the
			// tertiary level and then the secondary level too. The contacts tab returns with
			// ShortCut.contactParam as extras. With no recorded screens, the exit dialog is shown
			// instead.
			if (tertiaryTabList[currentMenuIdx] != null) {
				goToSuperiorTab();
			}
			if (secondaryTabList[currentMenuIdx] != null
					&& currentMenuIdx != CONTACTS_MENU_INDEX) {
				goToSuperiorTab();
			} else if (secondaryTabList[currentMenuIdx] != null
					&& currentMenuIdx == CONTACTS_MENU_INDEX) {
				instance.goToSuperiorTab(ShortCut.contactParam);
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon).setTitle("确认退出")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming clears ShortCut.logout before finishing the whole
								// group.
								ShortCut.logout = false;
								MainActivity.this.finish();
							}
						}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				alertDialog.show();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:

			// The volume keys change the media stream rather than the ringer.
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, 5);

			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:

			// 降低音量
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, 5);
			break;
		default:
			break;

		}
		// Every key is reported as handled, and super.onKeyDown is never called.
		return true;
	}

	protected void setMenuVisibility(int visibility) {
		// Works on the static instance's bar, which need not be this object's. Only GONE and
		// VISIBLE are acted on, and only when the bar is in the opposite state; any other value,
		// or a bar that is INVISIBLE, leaves it unchanged.
		View v = instance.bottomLayout;
		if (visibility == View.GONE && v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
		} else if (visibility == View.VISIBLE && v.getVisibility() == View.GONE) {
			v.setVisibility(View.VISIBLE);
		}
		return;
	}
}
