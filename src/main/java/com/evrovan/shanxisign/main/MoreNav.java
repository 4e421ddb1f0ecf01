/*
 * Settings page shown inside RingMainActivity: a self-ring switch plus a two-entry list of account
 * management and about. Flipping the switch sends the new state to the server on a background
 * task, reports the outcome in a dialog or toast, and flips the switch back when the call fails.
 * List taps open secondary tabs through RingMainActivity, or the login screen when no user is
 * signed in. The static instance is set in onCreate and cleared in onDestroy, and the back key
 * asks before exiting the process.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.ring.GansuAccountMgr;
import com.evrovan.shanxisign.ring.GansuChangePsw;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.WidgetSwitch;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置的页面
 */
public class MoreNav extends BaseActivity {

	WidgetSwitch myswitch;
	public static MoreNav instance = null;
	private LinearLayout linearLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		Log.e("Nav", "onDestroy");
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("更多");
		leftBtn.setBackgroundResource(R.drawable.title_btn2_bg);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText("个人地带");
		leftBtn.setBackgroundResource(R.drawable.title_btn2_bg);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.more_nav, null);
		linearLayout = (LinearLayout) linearLayout
				.findViewById(R.id.more_nav_body);

		// buildSelfRing must run first because buildNavGrid is what adds linearLayout to
		// contentLayout.
		buildSelfRing();
		buildNavGrid();
	}

	@Override
	protected void onPause() {
		Log.e("Nav", "Pause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		Log.e("Nav", "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// When the host's current menu index is 4 the host switches to this activity; otherwise it
		// is asked to go to its tab.
		if (RingMainActivity.instance.currentMenuIdx == 4) {
			RingMainActivity.instance.switchActivity(this);
		} else {
			RingMainActivity.instance.goToTab();
		}
	}

	public void buildSelfRing() {
		myswitch = (WidgetSwitch)(linearLayout
				.findViewById(R.id.switch_shake));
		// The stored self-ring value "1" turns the switch on; null or any other value leaves it as
		// laid out. The checked state is set before the listener is attached, so restoring it does
		// not send a request.
		if (MyRingSetting.getSelfRing() != null
				&& MyRingSetting.getSelfRing().equals("1")) {
			myswitch.setChecked(true);
		}
		myswitch.setOnCheckedChangeListener(new WidgetSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(WidgetSwitch myswitch,
					boolean isChecked) {
				if (myswitch.isChecked()) {
					switchs("on");
				} else {
					switchs("off");
				}
			}
		});
	}

	/**
	 * Sends "on" or "off" for the current user. The background step returns a marker string when
	 * no connection was available, the timeout constant on IOException, the parser message on
	 * ParserException, and the engine's reply otherwise.
	 */
	private void switchs(String state) {
		@SuppressWarnings("rawtypes")
		AsyncTask task = new AsyncTask<Object, Object, Object>() {
			protected void onPreExecute() {
				showLoadToast("正在设置中...");
			}

			protected Object doInBackground(Object... params) {
				// Marker value kept when NoConnectException is caught; onPostExecute compares
				// against the same literal to pick the no-network message.
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser currentUser = ShortCut.getTheCurrentUser();
					// Assumes a signed-in user; a null current user would make this throw.
					o = ne.SetSelfRing(currentUser.getpNum(), currentUser.getPsw(), state);
				} catch (ParserException e) {
					o = (Object) e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return o;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// 获取返回信息，判断是设置成功还是失败
				if (result != null && result.getClass().equals(String.class)) {
					// Reference comparison matches only because the marker and timeout values come
					// from the same literal or constant that was returned.
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
					} else {
						showErrorDialog("提示", (String) result, false);
					}
					// 设置失败，滑动条返回设置之前的状态
					myswitch.setChecked(!myswitch.isChecked());
				} else {
					Toast.makeText(MoreNav.this, "设置成功", Toast.LENGTH_SHORT).show();
				}
				
			}
		};
		task.execute();
	}

	private void buildNavGrid() {
		ListView listview = (ListView) (linearLayout
				.findViewById(R.id.more_nav_gridview));
		ArrayList<HashMap<String, Object>> lstImageItem = getGridItem();
		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem, // 数据来源
				R.layout.sc_nav_item, // sc_nav_item的XML实现
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ScNavItemImage, R.id.ScNavItemText });
		// 添加并且显示
		listview.setAdapter(saImageItems);
		// Adding the view here completes initContent, so this method belongs after buildSelfRing.
		listview.setOnItemClickListener(new ItemClickListener());
		contentLayout.addView(linearLayout);
	}

	private ArrayList<HashMap<String, Object>> getGridItem() {
		// Image and text arrays are paired by index and must stay the same length; the text
		// array's length sets the item count.
		final int[] imageResourceIdsScene = { R.drawable.icon_zhgl,
				R.drawable.icon_gy };
		final int[] textIdsScene = { R.string.more_account, R.string.more_about };

		final Resources res = getResources();

		// 生成动态数组，并且转入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < textIdsScene.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", imageResourceIdsScene[i]);// 添加图像资源的ID
			map.put("ItemText", res.getString(textIdsScene[i])); // 添加文字资源
			lstImageItem.add(map);
		}

		return lstImageItem;
	}

	/**
	 * Menu does nothing extra; back opens a confirmation dialog whose OK button ends the process.
	 * Back is always reported as handled, while other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("NavnKeyDown", keyCode + "");
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon)
					.setTitle("确认退出")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickedView,
				int navIdx, long id) {
			// param stays null, so secondary tabs open with no parameters.
			Map<String, String> param = null;
			SuperCoolUser currentUser = ShortCut.getTheCurrentUser();
			// Positions follow the order built in getGridItem: 0 is account management, which
			// needs a signed-in user and otherwise opens GansuLogin, and 1 is the about page.
			switch (navIdx) {
			case 0:
				if (currentUser != null) {
					RingMainActivity.instance.goToSecondaryTab(
							GansuAccountMgr.class, param);
				} else {
					Intent intent = new Intent();
					intent.setClass(MoreNav.this, GansuLogin.class);
					startActivity(intent);
				}
				break;
			case 1:
				RingMainActivity.instance.goToSecondaryTab(
						com.evrovan.shanxisign.ring.MoreAbout.class, param);
				break;
			case 3:
				if (currentUser != null) {
					RingMainActivity.instance.goToSecondaryTab(
							GansuChangePsw.class, param);
				} else {
					Intent intent = new Intent();
					intent.setClass(MoreNav.this, GansuLogin.class);
					startActivity(intent);
				}
				break;
			}
		}
	}
}
