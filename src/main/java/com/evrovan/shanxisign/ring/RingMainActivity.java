/*
 * Hosts five tab pages inside one screen. Each bottom button selects a tab index, and child pages
 * started through the local activity manager are shown by attaching their window's decor view to
 * the content area. Each tab caches up to three page levels in the First, Secondary and Tertiary
 * arrays, all indexed by currentMenuIdx, so returning to a tab restores its deepest cached page.
 * goToTab chooses which level to show or starts the tab's top class, switchActivity records and
 * displays a page, and the goToSuperiorTab methods pop a level and start its parent class. The
 * static instance lets child pages reach this host.
 */
package com.evrovan.shanxisign.ring;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;

public class RingMainActivity extends ActivityGroup {
	public static RingMainActivity instance = null;
	String TAG = "RingMainActivity";
	/**
	 * These indexes address every per-tab array here: the buttons, both drawable arrays,
	 * TopTabClass and the three page levels, so valid values are 0 to 4.
	 */
	public static final int RANK_MENU_INDEX = 0;
	public static final int ONLINE_MENU_INDEX = 1;
	public static final int ZONE_MENU_INDEX = 2;
	public static final int CHAOXUAN_MENU_INDEX = 3;
	public static final int MORE_MENU_INDEX = 4;
	//页面顶层TAB
	private BaseActivity[] FirstTabList = null;
	//页面二级TAB
	private BaseActivity[] SecondaryTabList = null;
	//页面三级TAB
	private BaseActivity[] TertiaryTabList = null;

	// 调用顶层TAB的ACTIVITY列表
	private Class[] TopTabClass = {
			RankActivity.class, 
			SubSongActivity.class, 
			SearchNav.class,
			MyRingList.class,
			RingMoreNav.class 
	};
	
	//the tab index
	public int currentMenuIdx = 0;

	// 页面显示区域
	private LinearLayout contentLayout = null;
	// 底部导航布局
	protected LinearLayout bottomLayout = null;
	// 排行TAB
	private ImageButton billboardBtn = null;
	// 在线TAB
	private ImageButton onlineBtn = null;
	// 彩铃专区TAB
	private ImageButton zoneBtn = null;
	// 超选TAB
	private ImageButton chaoxuanBtn = null;
	// 更多TAB
	private ImageButton moreBtn = null;
	/**
	 * Filled in initBottomMenu in the order of the index constants, so bottoms[n] pairs with
	 * seletedBottomItem[n] and unseletedBottomItem[n].
	 */
	private ImageButton[] bottoms = null;
	// 底部导航menu按键亮图
	private int[] seletedBottomItem = {
			R.drawable.nav_01_on, 
			R.drawable.nav_02_on,
			R.drawable.nav_03_on, 
			R.drawable.nav_04_on,
			R.drawable.nav_05_on };
	// 底部导航menu按键暗图
	private int[] unseletedBottomItem = {
			R.drawable.nav_01, 
			R.drawable.nav_02,
			R.drawable.nav_03, 
			R.drawable.nav_04,
			R.drawable.nav_05 };
	// 自动登录任务
	Runnable downloadTheard = new Runnable() {
		@Override
		public void run() {
			userLogin();
		}
	};
	
	public String subsongtitle;
	public String subsongindex;

	/**
	 * Set in onResume; the volume-key branches of onKeyDown use it.
	 */
	private AudioManager audio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		FirstTabList = new BaseActivity[5];
		SecondaryTabList = new BaseActivity[5];
		TertiaryTabList = new BaseActivity[5];
		// Published before super.onCreate so that pages created later already see this host.
		instance = this;
		super.onCreate(savedInstanceState);
		// 友盟错误反馈报告
		MobclickAgent.onError(this);
		// The title feature has to be requested before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ring_main_activity);
		contentLayout = (LinearLayout) findViewById(R.id.main_conten);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		// Must come before initContent, because setCurrentMenuTab reads the bottoms array built
		// here.
		initBottomMenu();
		initContent();
	}

	/**
	 * Does nothing when a user is already current; otherwise it restores the last stored user only
	 * if the "supercool.autologin" setting is exactly "1", then asks the server for that user's
	 * subscribed songs and public data.
	 */
	private void userLogin()
	{
		if (ShortCut.getTheCurrentUser() == null) {
			// 首先从MDB 中检测是否曾经登录过一次
			SuperCoolDatabase sd = new SuperCoolDatabase(getApplicationContext());
			SuperCoolUser user = sd.getLastestUser();
			String autoLogin = sd.getSetting("supercool.autologin");
			sd.close();
			if (user != null && autoLogin != null && autoLogin.equals("1")) {
				// The user becomes current before the network call, so a failed request still
				// leaves that user set; its exception is only printed.
				ShortCut.setTheCurrentUser(user);
				NetEngine ne = new NetEngine(getApplicationContext());
				try {
					ne.getSubcribedSongsAndPubData(user.getpNum(),user.getPsw(), "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	protected void onResume() {
		Log.d(TAG, "onResume   now=" + currentMenuIdx);
		super.onResume();
		// 友盟加入页面分析
		MobclickAgent.onResume(this);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		goToTab();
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

	protected void initContent() {
		// Highlights tab 0 and starts RankActivity under id "0", the same id goToTab uses for tab
		// 0.
		setCurrentMenuTab(0);
		Intent intent = new Intent();
		intent.setClass(this, RankActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除activity 栈
		super.getLocalActivityManager().startActivity("0", intent);
	}

	protected void initBottomMenu() {
		// 禁止底部菜单得到焦点
		bottomLayout.setFocusable(false);
		bottoms = new ImageButton[5];
		// 排行tab的初始化
		billboardBtn = (ImageButton) this.bottomLayout.findViewById(R.id.billboard_btn);
		bottoms[0] = billboardBtn;
		// 在线试听TAB的初始化
		onlineBtn = (ImageButton) this.bottomLayout.findViewById(R.id.online_btn);
		bottoms[1] = onlineBtn;
		// 彩铃专区TAB的初始化
		zoneBtn = (ImageButton) this.bottomLayout.findViewById(R.id.zone_btn);
		bottoms[2] = zoneBtn;
		// 超选TAB的初始化
		chaoxuanBtn = (ImageButton) this.bottomLayout.findViewById(R.id.chaoxuan_btn);
		bottoms[3] = chaoxuanBtn;
		// 更多TAB的初始化
		moreBtn = (ImageButton) this.bottomLayout.findViewById(R.id.more_btn);
		bottoms[4] = moreBtn;
		// 排行设置点击事件
		billboardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab already shown is ignored; otherwise the highlight moves first
				// so that goToTab reads the new index.
				if (currentMenuIdx != RANK_MENU_INDEX) {
					// 设置风格
					setCurrentMenuTab(RANK_MENU_INDEX);
					goToTab();
				}
			}
		});
		// 在线试听设置点击事件
		onlineBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentMenuIdx != ONLINE_MENU_INDEX) {
					setCurrentMenuTab(ONLINE_MENU_INDEX);
					goToTab();
				}
			}
		});
		// 彩铃专区设置点击事件
		zoneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentMenuIdx != ZONE_MENU_INDEX) {
					setCurrentMenuTab(ZONE_MENU_INDEX);
					goToTab();
				}
			}
		});
		// 超选器设置点击事件
		chaoxuanBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentMenuIdx != CHAOXUAN_MENU_INDEX) {
					setCurrentMenuTab(CHAOXUAN_MENU_INDEX);
					goToTab();
				}
			}
		});
		// 更多设置点击事件
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentMenuIdx != MORE_MENU_INDEX) {
					setCurrentMenuTab(MORE_MENU_INDEX);
					goToTab();
				}
			}
		});
	}

	/**
	 * Dims the button of the old index, then lights the new one. An index outside 0 to 4 throws at
	 * the second lookup, after currentMenuIdx has already been changed.
	 */
	public void setCurrentMenuTab(int index) {
		bottoms[currentMenuIdx].setBackgroundResource(unseletedBottomItem[currentMenuIdx]);
		currentMenuIdx = index;
		bottoms[currentMenuIdx].setBackgroundResource(seletedBottomItem[currentMenuIdx]);	
	}

	public void switchActivity(BaseActivity base) {
		// A page whose getSuperiorActivity is null is stored as the tab's first level. A page with
		// a parent goes to the tertiary slot only when the secondary and tertiary slots of this
		// tab are both filled; otherwise it replaces the secondary slot. In every case the content
		// area is emptied and the page's decor view is attached to fill it.
		Log.v("way", "switchActivity:" + base.getLocalClassName());
		BaseActivity deleteActivity = SecondaryTabList[currentMenuIdx];
		// 判断处理相应的tab
		if (base.getSuperiorActivity() != null && SecondaryTabList[currentMenuIdx] != null &&
				TertiaryTabList[currentMenuIdx] != null) {
			TertiaryTabList[currentMenuIdx] = base;
		} else if (base.getSuperiorActivity() != null) {
			SecondaryTabList[currentMenuIdx] = base;
		} else {
			FirstTabList[currentMenuIdx] = base;
		}
		contentLayout.removeAllViews();
		contentLayout.addView(base.getWindow().getDecorView(), ViewGroup.LayoutParams.FILL_PARENT,
							  ViewGroup.LayoutParams.FILL_PARENT);
	}

	@SuppressWarnings("unchecked")
	public void goToTab() {
		// Without a secondary page, the tab shows its cached first page or, if none, starts
		// TopTabClass[index] under the index as a string id, e.g. "3" for tab 3. With a secondary
		// page, a tertiary page is shown if present; otherwise tab 3 with no current user and tab
		// 4 pop back to their parent instead of showing the secondary page.
		Log.v("way", "goToTab");
		if (SecondaryTabList[currentMenuIdx] == null) {
			if (FirstTabList[currentMenuIdx] == null) {
				Intent intent = new Intent();
				intent.setClass(this, TopTabClass[currentMenuIdx]);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.getLocalActivityManager().startActivity(currentMenuIdx + "", intent);
			} else {
				switchActivity(FirstTabList[currentMenuIdx]);
			}
		} else {
			SuperCoolUser currentUser = ShortCut.getTheCurrentUser();
			if (TertiaryTabList[currentMenuIdx] == null) {
				if (currentMenuIdx == CHAOXUAN_MENU_INDEX && currentUser == null) {
					goToSuperiorTab();
				} else if (currentMenuIdx == MORE_MENU_INDEX) {
					goToSuperiorTab();
				} else {
					switchActivity(SecondaryTabList[currentMenuIdx]);
				}
			} else {
				switchActivity(TertiaryTabList[currentMenuIdx]);
			}
		}
	}

	/**
	 * Each map entry becomes a string extra. Secondary pages use the id "subActivity" plus the tab
	 * index. Opening SuperCoolSettingNav hides the bottom bar.
	 */
	public void goToSecondaryTab(Class cs, Map<String, String> param) {
		Log.v("way", "goToSecondaryTab");
		Intent intent = new Intent();
		if (param != null) {
			Bundle bundle = new Bundle();
			for (Iterator<String> iter = param.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				bundle.putString(key, param.get(key));
			}
			intent.putExtras(bundle);
		}
		intent.setClass(this, cs);
		if (cs.equals(SuperCoolSettingNav.class)) {
			setMenuVisibility(View.GONE);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// These ids differ from the "0" to "4" ids of top pages, so a secondary page runs as its
		// own entry beside its tab's top page; tab 2 uses "subActivity2".
		this.getLocalActivityManager().startActivity("subActivity" + currentMenuIdx, intent);
	}

	@SuppressWarnings("unchecked")
	public void goToSuperiorTab(Map<String, String> param) {
		// Acts only when the tab has a secondary page. It clears the content area, restarts that
		// page's parent class under the tab id with the map's entries as string extras, then
		// empties the secondary slot and leaves the tertiary slot as it is. The bottom bar returns
		// when the parent is SuperCoolNav.
		Log.v("way", "goToSuperiorTab");
		BaseActivity current = SecondaryTabList[currentMenuIdx];
		if (current != null) {
			contentLayout.removeAllViews();
			Class<BaseActivity> cs = current.getSuperiorActivity();
			if (cs.equals(SuperCoolNav.class)) {
				setMenuVisibility(View.VISIBLE);
			}
			Intent intent = new Intent();
			if (param != null) {
				Bundle bundle = new Bundle();
				for (Iterator<String> iter = param.keySet().iterator(); iter.hasNext();) {
					String key = (String) iter.next();
					bundle.putString(key, param.get(key));
				}
				intent.putExtras(bundle);
			}
			intent.setClass(this, cs);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.getLocalActivityManager().startActivity(currentMenuIdx + "", intent);
			SecondaryTabList[currentMenuIdx] = null;
		}
	}

	@SuppressWarnings("unchecked")
	public void goToSuperiorTab() {
		// Pops one level, the tertiary page if the tab has one and else the secondary page,
		// clearing that slot first. A popped page's parent class is started under the tab id, e.g.
		// "1" on tab 1, and the bottom bar returns when that parent is MyRingList. With neither
		// level set, nothing happens.
		Log.v("way", "goToSuperiorTab");
		BaseActivity current = null;
		if (TertiaryTabList[currentMenuIdx] != null) {
			current = TertiaryTabList[currentMenuIdx];
			TertiaryTabList[currentMenuIdx] = null;
		} else {
			current = SecondaryTabList[currentMenuIdx];
			SecondaryTabList[currentMenuIdx] = null;
		}
		if (current != null) {
			contentLayout.removeAllViews();
			Class<BaseActivity> cs = current.getSuperiorActivity();
			if (cs.equals(MyRingList.class)) {
				setMenuVisibility(View.VISIBLE);
			}
			Intent intent = new Intent();
			intent.setClass(this, cs);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.getLocalActivityManager().startActivity(currentMenuIdx + "", intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("MainKeyDown", "" + keyCode);
		switch (keyCode) {
		// Back pops cached levels of the current tab and finishes the whole group only when no
		// secondary page remains.
		case KeyEvent.KEYCODE_BACK:
			BaseActivity firstActivity = FirstTabList[currentMenuIdx];
			if (TertiaryTabList[currentMenuIdx] != null) {
				goToSuperiorTab();
			}
			if (SecondaryTabList[currentMenuIdx] != null) {
				goToSuperiorTab();
			} else {
				finish();
			}
			break;
		// Volume keys adjust the music stream with the system volume panel and a feedback sound.
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			break;
		}
		// Every key, handled above or not, is reported as consumed.
		return true;
	}

	protected void setMenuVisibility(int visible) {
		// Works on the static host's bar, so instance must be set. Only GONE and VISIBLE are acted
		// on, and only when they change the bar's present state; INVISIBLE is ignored.
		View v = instance.bottomLayout;
		if (visible == View.GONE && v.getVisibility() == View.VISIBLE)
			v.setVisibility(View.GONE);
		else if (visible == View.VISIBLE && v.getVisibility() == View.GONE) {
			v.setVisibility(View.VISIBLE);
		}
	}

}
