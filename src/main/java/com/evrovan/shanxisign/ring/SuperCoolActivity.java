/*
 * Shared base for the ring-setting screens. initContent merges the incoming extras with the
 * current user's msisdn and psw into m_bundle, picks actionType from the bundle's keys, and
 * pre-fills ring_text when editing. startSelectedCategory forwards that same bundle to the next
 * screen, chosen by settingType. The helpers log bundles and turn ring models into display text.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.TthRingInfo;
import com.evrovan.shanxisign.model.TthType;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.util.ShortCut;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/*
 * Base Activity for the Super Cool Activities
 * 
 */
public class SuperCoolActivity extends BaseActivity {
	/**
	 * Holds the forwarded extras plus credentials, and is passed on unchanged by
	 * startSelectedCategory.
	 */
	public Bundle m_bundle = null;
	public int actionType = 0;
	public static final int NEW_TYPE_SET = 1;
	public static final int EDIT_TYPE_SET = 2;
	public static final int ZONE_SET_TYPE = 3;
	public static final int DIY_SET_TYPE = 4;
	public static final int COPY_DEFAULT_RING = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// 获取上一个页面传过来的bundle
		m_bundle = getIntent().getExtras();
		if(m_bundle==null)
		{
			m_bundle = new Bundle();
		}
		SuperCoolUser user = ShortCut.getTheCurrentUser();
		if(user!=null)
		{
			m_bundle.putString("msisdn", user.getpNum());
			m_bundle.putString("psw", user.getPsw());
		}
		// The copy drops msisdn and psw so that the log line holds only the other extras.
		Bundle logBundle = new Bundle(m_bundle);
		logBundle.remove("msisdn");
		logBundle.remove("psw");
		Log.i(this.getClass().toString()+":fromLastest",WriteToString(logBundle));
		// 初始化当前设置类型
		if (m_bundle == null) {
			this.actionType = SuperCoolActivity.NEW_TYPE_SET;
		} else if (m_bundle.containsKey("ringContent")) {
			this.actionType = SuperCoolActivity.EDIT_TYPE_SET;
		} else if (m_bundle.containsKey("ringId")) {
			this.actionType = SuperCoolActivity.ZONE_SET_TYPE;
		} else {
			this.actionType = SuperCoolActivity.DIY_SET_TYPE;
		}
		if (m_bundle.containsKey("copyNum")) {
			this.actionType = SuperCoolActivity.COPY_DEFAULT_RING;
		}

		switch (actionType) {
		case SuperCoolActivity.NEW_TYPE_SET:
			break;

		// Edit, zone and DIY fall through to the same pre-fill. When ringContent is present, the
		// subclass layout must contain ring_text, or setText gets a null view.
		case SuperCoolActivity.EDIT_TYPE_SET:

		case SuperCoolActivity.ZONE_SET_TYPE:
		case SuperCoolActivity.DIY_SET_TYPE:
			if (m_bundle.containsKey("ringContent")) {
				EditText et = (EditText) findViewById(R.id.ring_text);
				Log.i("MemoDay Text:", m_bundle.getString("ringContent"));
				et.setText(m_bundle.getString("ringContent"));
			}
			break;
		case SuperCoolActivity.COPY_DEFAULT_RING:

		}
	}

	/*
	 * 直接开始下一步操作
	 */
	public void startSelectedCategory() {
		Intent inte = new Intent();
		inte.putExtras(m_bundle);
		try {
			// Codes 03, 06, 07 and 08 each open their own screen. 09 and unknown codes start
			// nothing. A bundle with no settingType goes to SuperCoolCategoryMenu.
			if (m_bundle != null && m_bundle.containsKey("settingType")) {
				String type = m_bundle.getString("settingType");
				if (type.equals("03")) {
					Log.i("-----", type);
					inte.setClass(getApplicationContext(),
							SuperCoolMemoDay.class);
					startActivity(inte);
				} else if (type.equals("06")) {
					inte.setClass(getApplicationContext(),
							SuperCoolTimeRange.class);
					startActivity(inte);
				} else if (type.equals("07")) {
					inte.setClass(getApplicationContext(),
							SuperCoolCallingNumber.class);
					startActivity(inte);
				} else if (type.equals("08")) {
					inte.setClass(getApplicationContext(),
							SuperCoolCallingGroup.class);
					startActivity(inte);
				} else if (type.equals("09")) {

				}
			} else {
				inte.setClass(getApplicationContext(),
						SuperCoolCategoryMenu.class);
				startActivity(inte);
			}
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	public void showErrorDialog(String errorMsg) {
		// The single confirm button has no listener, so tapping it only dismisses the dialog.
		Dialog dialog = new android.app.AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star)
				.setTitle(R.string.socool_login_error).setMessage(errorMsg)
				.setNegativeButton(R.string.socool_login_dialog_confirm, null)
				.create();
		dialog.show();
	}

	// 将Bundle通过迭代器解析出来，并且存入StringBuffer
	public String WriteToString(Bundle bundle) {
		// 先判断Bundle是否为空
		if (bundle != null) {
			// 创建一个StringBuffer类
			StringBuffer bu = new StringBuffer();
			// 使用bundle.keySet()获取全部键，Set是键的集合
			Set<String> set = bundle.keySet();
			// 获取键集合的迭代器
			Iterator<String> it = set.iterator();
			// 判断是集合中是否有下一个元素
			while (it.hasNext()) {
				// 取出下一个键
				String st = it.next();

				// Each key is written as "key:value|"; for example, extras ringId=5 and
				// settingType=03 give "ringId:5|settingType:03|", in keySet order. An empty bundle
				// gives "".
				bu.append(st);
				bu.append(":");
				// 通过键可以取到响应的键值
				bu.append(bundle.get(st));
				bu.append("|");
			}
			// 将StringBuff转为String类型
			return bu.toString();
		} else {
			return "null";
		}
	}


	/**
	 * 根据铃音类型来确定如何解说当前编辑的内容
	 * 
	 * @param theEditedRingInfo
	 * @return 当前编辑内容的解说文字
	 */
	protected String getEditingRingInfoContentShowStyle(
			Object theEditedRingInfo) {
		String signInfo = "";
		// The class must match exactly, so subclasses of the three models fall through and give
		// "".
		if (theEditedRingInfo == null) {
			signInfo = "";
		} else if (theEditedRingInfo.getClass()
				.equals(ZoneRingInfo.class)) {
			signInfo = ((ZoneRingInfo) theEditedRingInfo)
					.getContent();
		} else if (theEditedRingInfo.getClass().equals(
				DiyRingInfo.class)) {
			// 特殊配置以"/"分隔，偶数段(最后一段除外)后接特效音

			String[] splited = ((DiyRingInfo) theEditedRingInfo)
					.getContent().split("/");
			int length = splited.length;
			// For example, "a/b/c" builds "a/特效音", then "b/", then the final even part "c", giving
			// "a/特效音b/c". With an odd count of separators, such as "a/b", the result ends in "/".
			for (int i = 0; i < length; i++) {

				Log.i("split" + i, "sign" + splited[i]);

				if (i == (length - 1) && i % 2 == 0) {
					signInfo += splited[i];
				} else if (i % 2 == 0) {
					signInfo += splited[i] + "/" + "特效音";
				} else {
					signInfo += splited[i] + "/";
				}
			}
		} else if (theEditedRingInfo.getClass()
				.equals(TthType.class)) {

			// Picks the content of the first TthRingInfo whose date starts with today's yyyyMMdd.
			// If none matches, the result stays "".
			SimpleDateFormat oriDf = new SimpleDateFormat("yyyyMMdd");
			String date = oriDf.format(new Date());
			Log.v("time", date);

			Iterator<TthRingInfo> iterator = ((TthType) theEditedRingInfo)
					.getRings().iterator();
			while (iterator.hasNext()) {
				TthRingInfo tth = iterator.next();
				if (tth.getDate().startsWith(date)) {
					signInfo = tth.getContent();
					break;
				}
			}
		}
		return signInfo;
	}
}
