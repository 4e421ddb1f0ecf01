/*
 * Shows the advanced-mode menu of five rule categories (memo day, time range, calling number,
 * calling group, default) for applying the ring held in ShortCut's editing slot. On start it
 * fetches the current user's ring settings in the background and sorts them into per-type lists in
 * ShortCut by setting-type code. Picking one of the first four entries records that code with
 * ShortCut.setTheSettingEditingType and opens the matching selection screen. The fifth entry sends
 * the default setting straight to the server and, on success, returns to the activity stored as
 * the editing activity. setDefaultRing reads ShortCut's editing ring info and editing activity, so
 * they must be filled before this screen opens, and onDestroy clears both.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高级模式下，几种模式选择主界面
 */
public class SuperCoolCategoryMenu extends SuperCoolActivity {

	/**
	 * Holds the sc_category_menu_body view taken from the inflated layout; buildSettingMenu looks
	 * up the list inside it, so this must be set first.
	 */
	private LinearLayout linearLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		// Clears the shared editing state so a later menu session does not reuse a stale ring or a
		// stale return target.
		// A configuration change (rotation) recreates this screen, which still needs them.
		if (getChangingConfigurations() == 0) {
			ShortCut.setTheEditingActivity(null);
			ShortCut.setTheEditingRingInfo(null);
		}
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// 设置标题栏
		titleContent.setText(R.string.socool_set_sc_title);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();

		// 从服务器读取铃音设置
		loadSettings();

		// 设置内容
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_category_menu, null);
		// 设置属性
		linearLayout = (LinearLayout) linearLayout
				.findViewById(R.id.sc_category_menu_body);

		// The menu is built and shown without waiting for loadSettings, whose background result
		// fills the ShortCut lists later.
		buildSettingMenu();
		// 加入内容窗口
		contentLayout.addView(linearLayout);
	}

	/**
	 * 加载设置菜单
	 */
	private void buildSettingMenu() {
		// 按钮
		ListView list = (ListView) linearLayout.findViewById(R.id.menu_list);
		// 生成菜单动态数组，加入数据
		List<Map<String, Object>> listItem = getData();
		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sc_category_menu_item, new String[] { "ItemRadio",
						"ItemTitle" }, new int[] { R.id.category_item_icon,
						R.id.title });
		list.setAdapter(listItemAdapter);
		// 设置为单选状态
		list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Marks the first entry (memo day) as checked when the list first appears.
		list.setItemChecked(0, true);
		// 选择项改变监听器
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves long presses unconsumed, so this listener does no work of
				// its own.
				return false;
			}

		});
		// 选择项改变监听器
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent inte = new Intent();
				// Choices do nothing while m_bundle, declared in a superclass, is null.
				if (m_bundle != null) {
					// 根据选项跳转
					switch (position) {
					// Positions follow the order in which getData adds entries. Each case stores
					// the setting-type code (3, 6, 7, 8 or 9) that loadSettings also uses to sort
					// existing settings, so the next screen knows which category it edits.
					case 0:
						// 备忘日
						ShortCut.setTheSettingEditingType(3);
						inte.setClass(SuperCoolCategoryMenu.this,
								SuperCoolMemoDaySelect.class);
						startActivity(inte);
						break;
					case 1:
						// 时间段
						ShortCut.setTheSettingEditingType(6);
						inte.setClass(SuperCoolCategoryMenu.this,
								SuperCoolTimeRangeSelect.class);
						startActivity(inte);
						break;
					case 2:
						// 主叫号码
						ShortCut.setTheSettingEditingType(7);
						inte.setClass(SuperCoolCategoryMenu.this,
								SuperCoolCallingNumberSelect.class);
						startActivity(inte);
						break;
					case 3:
						// 呼入组
						ShortCut.setTheSettingEditingType(8);
						inte.setClass(SuperCoolCategoryMenu.this,
								SuperCoolCallingGroupSelect.class);
						startActivity(inte);
						break;
					case 4:
						// 默认
						ShortCut.setTheSettingEditingType(9);
						// The default category needs no further choice, so it is submitted from
						// here instead of opening another screen.
						setDefaultRing();
						break;
					default:
						break;
					}
				}

			}
		});
	}

	/**
	 * 生成数据源
	 */
	private List<Map<String, Object>> getData() {
		// 选项列表
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// 使用资源中的文字
		Resources resource = getResources();
		// 选项
		// 备忘日
		Map<String, Object> map = new HashMap<String, Object>();
		// Map keys must match the from-array given to SimpleAdapter; every entry uses the same
		// icon and only the title differs.
		map.put("ItemRadio", R.drawable.icon);
		map.put("ItemTitle", resource.getString(R.string.socool_memo_day));
		listItem.add(map);
		// 时间段
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemRadio", R.drawable.icon);
		map2.put("ItemTitle", resource.getString(R.string.socool_time_period));
		listItem.add(map2);
		// 主叫号码
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemRadio", R.drawable.icon);
		map3.put("ItemTitle", resource.getString(R.string.socool_calling_num));
		listItem.add(map3);
		// 呼入组
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemRadio", R.drawable.icon);
		map4.put("ItemTitle", resource.getString(R.string.socool_calling_group));
		listItem.add(map4);
		// 默认
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemRadio", R.drawable.icon);
		map5.put("ItemTitle", resource.getString(R.string.socool_defaut_ring));
		listItem.add(map5);
		return listItem;
	}

	/**
	 * 设置默认铃音
	 */
	private void setDefaultRing() {
		showLoadToast("正在载入...");
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// 获取当前用户
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				// 访问网络
				NetEngine ne = new NetEngine(getApplicationContext());

				// 错误消息
				String s = "1985732875.234asdgw2351664643d";
				// Dispatches on the exact runtime class of the editing ring info. A zone ring is
				// added by id, and a DIY ring by its text plus four speech parameters. Anything
				// else is cast to String and treated as the phone number whose ring is copied,
				// which is what SuperCoolCopyDefaultRingTone.copyRing stores.
				try {
					Object obj = ShortCut.getTheEditingRingInfo();
					if (obj.getClass().equals(ZoneRingInfo.class)) {// 彩铃从专区设置
						// 添加设置
						ZoneRingInfo info = (ZoneRingInfo) obj;
						// String.format("%02d", 9) yields "09", the two-digit code of the default
						// category, the same value used in the two other branches.
						ne.addSettingZone(user.getpNum(), user.getPsw(),
								info.getId(), String.format("%02d", 9), "0");
					} else if (obj.getClass().equals(DiyRingInfo.class)) {// 彩铃从个性设置
						// 添加设置
						DiyRingInfo info = (DiyRingInfo) obj;
						// Each speech setting is turned into its decimal string; for example, a
						// speed of 5 becomes "5".
						ne.addSettingDiy(user.getpNum(), user.getPsw(),
								info.getContent(), new Integer(info
										.getTtyInfo().getVoiceType())
										.toString(), new Integer(info
										.getTtyInfo().getVoiceSpeed())
										.toString(), new Integer(info
										.getTtyInfo().getVoiceVolume())
										.toString(), new Integer(info
										.getTtyInfo().getVoiceStallStyle())
										.toString(), String.format("%02d", 9),
								"0");

					} else {
						// 复制别人的设置
						ne.copyRing(user.getpNum(), (String) obj, String
								.format("%02d", 9), "0");
					}
					// null marks success. ParserException gives the server's message, IOException
					// gives NetUtils.TIME_OUT, and NoConnectException keeps the initial marker
					// literal, which onPostExecute maps to the no-network message.
					s = null;
				} catch (ParserException e) {
					s = e.getMessage();
				} catch (IOException e) {
					s = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return s;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// 关闭进度条
				hideLoadToast();
				// 读取成功
				if (result == null) {
					// On success, hands the recorded editing activity to
					// BaseActivity.popActivityTo to go back to that screen.
					Toast.makeText(getApplicationContext(), "设置成功",
							Toast.LENGTH_LONG).show();
					// 回到原来的界面
					BaseActivity.popActivityTo(ShortCut
							.getTheEditingActivity());
				} else {
					// 检查错误种类
					if ((String) result == "1985732875.234asdgw2351664643d") {
						// 访问出错
						showErrorDialog("提示", getResources().getString(
								R.string.socool_no_net_message), false);
					} else {
						// Errors are told apart by reference, against the marker literal and
						// against NetUtils.TIME_OUT.
						if ((String) result == NetUtils.TIME_OUT) {
							// 网络超时
							showErrorDialog("提示", getResources().getString(
									R.string.socool_net_timeout_message), false);
						} else {
							// Any other string is the ParserException message and is shown
							// verbatim.
							showErrorDialog("提示", (String) result, true);
						}
					}
				}
			}
		};
		task.execute();
	}
	

	/**
	 * 载入用户的铃音设置
	 */
	private void loadSettings() {
		showLoadToast("正在载入...");
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// 获取当前用户
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				// 访问网络
				NetEngine ne = new NetEngine(getApplicationContext());

				// 返回
				List<RingSetting> settings = null;
				// 错误消息
				String s = "1985732875.234asdgw2351664643d";
				// The type argument is 0 padded to two digits, i.e. "00", sent together with the
				// current user's number.
				try {
					// 查询用户所有的设置信息
					settings = ne.queryRingSettings(user.getpNum(), String
							.format("%02d", Integer.parseInt("0")));
					s = null;
				} catch (ParserException e) {
					s = e.getMessage();
				} catch (IOException e) {
					s = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				// Returns the list on success or the error string, so onPostExecute can tell them
				// apart by class.
				if (s == null) {
					return settings;
				} else {
					return s;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				// Any result that is not a String is treated as the settings list.
				if (result == null || !result.getClass().equals(String.class)) {
					// 设置到全局
					ArrayList<RingSetting> settings = new ArrayList<RingSetting>();
					// The full list goes to ShortCut before it is split, so settings of any type
					// remain available there.
					settings.addAll((List<RingSetting>) result);
					ShortCut.setTheSettings(settings);
					// 按设置类型分类
					ArrayList<RingSetting> memoDateList = new ArrayList<RingSetting>();
					ArrayList<RingSetting> timeRangeList = new ArrayList<RingSetting>();
					ArrayList<RingSetting> callingNumList = new ArrayList<RingSetting>();
					ArrayList<RingSetting> callingGroupList = new ArrayList<RingSetting>();
					ArrayList<RingSetting> defaultList = new ArrayList<RingSetting>();
					for (int i = 0; i < settings.size(); i++) {
						RingSetting obj = (RingSetting) settings.get(i);
						// Setting types arrive as strings such as "07", which parses to 7 and goes
						// to the calling-number list. Types other than 3, 6, 7, 8 and 9 are kept
						// only in the full list.
						int settingType = Integer.parseInt(obj.getSettingType());
						if (7 == settingType) {
							callingNumList.add(obj);
						} else if (6 == settingType) {
							timeRangeList.add(obj);
						} else if (3 == settingType) {
							memoDateList.add(obj);
						} else if (8 == settingType) {
							callingGroupList.add(obj);
						} else if (9 == settingType) {
							defaultList.add(obj);
						}
					}
					// 设置列表
					ShortCut.setCallingNumList(callingNumList);
					// The five per-category lists are handed to ShortCut for the selection screens
					// opened from this menu.
					ShortCut.setTimeRangeList(timeRangeList);
					ShortCut.setMemoDateList(memoDateList);
					ShortCut.setCallingGroupList(callingGroupList);
					ShortCut.setDefaultList(defaultList);

					hideLoadToast();
				} else {
					// 检查错误种类
					if ((String) result == "1985732875.234asdgw2351664643d") {
						// 访问出错
						showErrorDialog("提示", getResources().getString(
								R.string.socool_no_net_message), false);
					} else {
						if ((String) result == NetUtils.TIME_OUT) {
							// 网络超时
							showErrorDialog("提示", getResources().getString(
									R.string.socool_net_timeout_message), false);
						} else {
							showErrorDialog("提示", (String) result, true);
						}
					}

				}

			}
		};
		task.execute();
	}

}
