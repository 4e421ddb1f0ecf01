/*
 * An activity screen that creates, replaces or deletes a ringback tone bound to one specific
 * caller number. The number, chosen ring and existing setting ID are kept in static fields, so
 * they survive while the user leaves for the contact or ring chooser screens and this activity is
 * created again. Those screens hand their result back through MyRingSetting.selectedSongMap, which
 * onCreate reads when no extras are present. Confirm either adds through sendSpecialSet(1) or,
 * when a setting ID exists, deletes the old setting with deletSetting(false) and then re-adds it
 * with sendSpecialSet(0). Both network tasks return either a NetResult on success or a String
 * describing the failure.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.CallerRing;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolSettingSpecialNum extends BaseActivity implements
		OnClickListener {
	/**
	 * Set to true once a server delete succeeds in deletSetting.
	 */
	static boolean deleteFg=false;
	static String callerRingID=null;
	static String pNumSub = null;// 特定号码
	static String selectedCallerRing = null;// 选择的彩铃
	static Boolean modify = true;// 是否是修改
	List<CallerRing> mCallerRing;
	/**
	 * Server ID of the setting being edited; null means a new setting, which hides the delete
	 * button and makes confirm take the add path.
	 */
	static String settingCallerID=null;//设置ID
	LinearLayout linearlayout = null;
	LinearLayout pNum = null;
	static String selectedCallerID=null;
	LinearLayout select_ring = null;
	RelativeLayout deleteLayout=null;
	TextView pNumSubtitle = null;// 特定号码二级标题
	TextView selectRing = null;// 选择彩铃二级标题
	Button deleteCaller=null;
	/**
	 * Snapshots taken when entering from "specialNav"; confirm compares the current fields against
	 * them by reference.
	 */
	private static String oldpNumSub;
	private static String oldselectedCallerRing;// 判断有无修改过

	/**
	 * Index 0 opens the contact chooser and index 1 opens buildInputDialog, as dispatched in
	 * onClick.
	 */
	final CharSequence[] items = { "从通讯录中选择", "手动输入" };
	ListView listview = null;
	private String from = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.superiorActivity = SuperCoolSettingSpecialNav.class;
		RingMainActivity.instance.switchActivity(this);
		modify = false;
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
		from = bundle.getString("from");
		System.out.println("+++++++++"+from);
		// "specialNav" edits an existing entry, so all four values come from the extras, while
		// "addSpecial" prefills a new one and clears both IDs so that confirm adds instead of
		// replacing.
		if(from.equals("ringSetting")){
			mCallerRing=MyRingSetting.getCallerRing();
		}else if(from.equals("specialNav")){
			modify=true;
			pNumSub=bundle.getString("callerNum");
			selectedCallerID=bundle.getString("selectedID");
			selectedCallerRing=bundle.getString("songName");
			settingCallerID=bundle.getString("settingID");
			System.out.println(settingCallerID+"-----");
			oldpNumSub=pNumSub;
			oldselectedCallerRing=selectedCallerRing;
			pNumSubtitle.setText(pNumSub);
			selectRing.setText(selectedCallerRing);
		}else if(from.equals("addSpecial")){
			modify=false;
			pNumSub=bundle.getString("callerNum");
			selectedCallerRing=bundle.getString("songName");
			settingCallerID=null;
			selectedCallerID=null;
			pNumSubtitle.setText(pNumSub);
			selectRing.setText(selectedCallerRing);
		}
		}else{
			// No extras means the activity was reopened by a chooser, which leaves either a ring
			// (tag "special") or a number (tag "contact") in the shared map; the other value keeps
			// its static value, and the map is nulled after use so it is not applied twice.
			if(MyRingSetting.getSelectedSongMap()!=null){
				if(((String) MyRingSetting.getSelectedSongMap().get("tag")).equals("special")){
					if(MyRingSetting.getSelectedSongMap().get("ringID")!=null){
					selectedCallerID = (String) MyRingSetting.getSelectedSongMap()
							.get("ringID");
					selectedCallerRing=MyRingSetting.getSongName(selectedCallerID);
					
					System.out.println("+++++++++"+selectedCallerRing);
					selectRing.setText(selectedCallerRing);
					MyRingSetting.selectedSongMap = null;
					}
				}else if(((String) MyRingSetting.getSelectedSongMap().get("tag")).equals("contact")){
					if(MyRingSetting.getSelectedSongMap().get("specialNum")!=null){
					Log.v("test", String.valueOf(pNumSub));
					pNumSub = (String) MyRingSetting.getSelectedSongMap()
							.get("specialNum");
					// Normalises the contact number, e.g. "+86138-0000-0000" becomes
					// "+8613800000000", and then "13800000000" once the prefix is stripped.
					pNumSub = pNumSub.replaceAll("-", "");
					pNumSub = pNumSub.trim(); 
					if (pNumSub.startsWith("+86")) {
						pNumSub = pNumSub.substring(3);
					}
					// A duplicate or invalid number is replaced by the placeholder "未设置", which
					// confirm rejects as incomplete.
					if (hasCaller(pNumSub)) {
						showToast("该号码已存在，请重新输入！");
						pNumSub="未设置";
					} else if (SuperCoolTextWatcher
							.isnumrgister(pNumSub.toString())) {
					} else {
						showErrorDialog(getResources().getString(
								R.string.socool_wrong_num_length_view));
						pNumSub="未设置";
					}
					pNumSubtitle.setText(pNumSub);
					MyRingSetting.selectedSongMap = null;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The delete button is only ever hidden here, never made visible again.
		refreshBtn();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_setting_specialnum, null)
				.findViewById(R.id.setting_body);
		contentLayout.addView(linearlayout);
		pNum = (LinearLayout) findViewById(R.id.pNum);
		pNumSubtitle = (TextView) findViewById(R.id.pnum_subtitle);
		pNum.setOnClickListener(this);
		select_ring = (LinearLayout) findViewById(R.id.select_ring);
		selectRing = (TextView) findViewById(R.id.select_subtitle);
		select_ring.setOnClickListener(this);
		
		deleteCaller=(Button)findViewById(R.id.deleteCaller);//设置删除键的点击事件
		deleteCaller.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Delete with flag true only removes the setting; it does not re-add one
				// afterwards.
				if(settingCallerID!=null){
					deletSetting(true, settingCallerID);
				}
				else{
					showErrorDialog("还未设置！");
				}
			}
		
		});
		
		pNumSubtitle.setText(pNumSub);
		 selectRing.setText(selectedCallerRing);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.sc_setting_specialnumber);
		leftBtn.setText("取消");
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Cancel clears the static number and ring so that the next visit does not inherit
				// them.
				pNumSub = null;
				selectedCallerRing = null;
				selectedCallerID=null;
				superiorActivity = SuperCoolSettingSpecialNav.class;
				RingMainActivity.instance.goToSuperiorTab();
			}
		});
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("确定");
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// These are reference comparisons, which hold when neither field was reassigned
				// since onCreate, including when both are still null on a fresh entry.
				if (pNumSub==oldpNumSub&&selectedCallerRing==oldselectedCallerRing){
					showErrorDialog("您未修改当前设置！");
				}
				else if(pNumSub != null && selectedCallerRing != null
						&& selectedCallerRing!=""
						&& !pNumSub.equals("未设置")
						&&!selectedCallerRing.equals("未设置")	) {
					// An existing setting is replaced by deleting it first; the add is then
					// started from deletSetting's onPostExecute.
					if (settingCallerID != null) {
						deletSetting(false, settingCallerID);
					}
					else{
						sendSpecialSet(1);
					}
					
				} else {
					showErrorDialog("您还没有完成设置！");
				}
			}
		});

	}

	private void refreshBtn() {
		if (settingCallerID == null){
			deleteCaller.setVisibility(View.GONE);}
		
	}

	public void showErrorDialog(String errorMsg) {

		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star)
				.setTitle(R.string.socool_login_error)
				.setMessage(errorMsg)

				.setNegativeButton(R.string.socool_login_dialog_confirm, null)
				.create();
		dialog.show();
	}

	private void buildInputDialog() {
		
		final EditText inputnum = new EditText(this);
		// 只有数字键盘
		inputnum.setKeyListener(new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0' };
				return numberChars;
			}

			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_PHONE;
			}

		});

		new AlertDialog.Builder(this).setTitle("输入号码").setView(inputnum)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Checks the length first and then duplicates; either failure stores the
						// placeholder in place of the typed number.
						pNumSub = inputnum.getText().toString();
						if(!SuperCoolTextWatcher
							.isnumrgister(pNumSub.toString())){
							
							showErrorDialog(getResources().getString(
									R.string.socool_wrong_num_length_view));
							pNumSub="未设置";
						}else{
							if (hasCaller(pNumSub)) {
							
							showToast("该号码已存在，请重新输入！");
							pNumSub = "未设置";
						
						}
						}
						
						
						arg0.dismiss();

						pNumSubtitle.setText(pNumSub);
					}
				}).setNegativeButton("取消", null)
				.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pNum:

			new AlertDialog.Builder(this)
					.setTitle("设置号码")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (arg1 == 0) {
								RingMainActivity.instance
										.goToSecondaryTab(
												SuperCoolSettingChooseContact.class,
												null);
							} else if (1 == arg1) {
								buildInputDialog();
							}
						}
					}).show();

			break;
		case R.id.select_ring:
			Map<String,String> map=new HashMap<String,String>();
			map.put("from","special");
			// Passes the current ring ID, which may be null, so the chooser knows what is already
			// selected.
			map.put("chosedID", selectedCallerID);
			
			RingMainActivity.instance.goToSecondaryTab(
					SuperCoolSettingChooseRingNav.class, map);//下一级
			break;
		default:
			break;
		}
	}

	/**
	 * Scans the whole locally cached list without stopping early; it returns true if any entry has
	 * the same number. The list returned by MyRingSetting must not be null.
	 */
	private boolean hasCaller(String pNum) {
		boolean has = false;
		List<CallerRing> list = MyRingSetting.getCallerRing();
		for (CallerRing c : list) {
			if (pNum.equals(c.getCallerNum())) {
				has = true;
			}
		}
		return has;
	}
	/**
	 * ifAdd is 1 for a new setting and 0 for the re-add after a delete; it only changes the
	 * messages shown.
	 */
	private void sendSpecialSet(final int ifAdd) {
		final AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			protected void onPreExecute() {
				super.onPreExecute();
				if(ifAdd==1)
				showLoadToast("正在提交特定号码设置");
				else if(ifAdd==0){
					showLoadToast("正在修改特定号码设置");
				}
				
			}

			@Override
			protected Object doInBackground(Object... params) {
				NetResult nr=new NetResult();
				// The initial value stays in place only when an IOException is caught, and
				// onPostExecute maps it to the no-network message.
				Object o="1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());

					SuperCoolUser spUser = ShortCut.getTheCurrentUser();
					nr=ne.sendSpecialNumberInfo(spUser.getpNum(), spUser.getPsw(), pNumSub, selectedCallerID);
					o=nr;
				} catch (NoConnectException e) {
					o=NetUtils.TIME_OUT;
				} catch (ParserException e) {
					o=e.getMessage();
				} catch (IOException e) {
					
				}
				return o;

			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// A String result is an error. The same literal in this class is the same interned
				// object, so the == check matches the initial value set above, and TIME_OUT
				// matches the constant assigned in the catch.
				if(result!=null&&result.getClass().equals(String.class)){
					if((String)result=="1985732875.234asdgw2351664643d"){
						showErrorDialog("提示",getResources().getString(R.string.socool_no_net_message), false);
					}else if((String)result==NetUtils.TIME_OUT){
						showErrorDialog("提示",getResources().getString(R.string.socool_net_timeout_message), false);
					}else{
						showErrorDialog("提示",(String)result, false);
					}
				}else if(result!=null){
					// On success, the returned content becomes the new setting ID and is cached
					// locally. Both fields are then reset to the placeholder before the screen
					// returns to the list.
					settingCallerID=((NetResult)result).getRetContent();
					CallerRing callerRing=new CallerRing(settingCallerID, pNumSub, selectedCallerID);
					MyRingSetting.add(callerRing);
					if(ifAdd==1)
					showToast("特定号码设置成功");
					else if(ifAdd==0){
						showToast("特定号码修改成功");
					}
					pNumSub="未设置";
					selectedCallerRing = "未设置";
					RingMainActivity.instance.goToSuperiorTab();
					
				}
				
			}
		};
		task.execute();
	
	
	}
	/**
	 * flag true means a plain delete. flag false is the first half of a modification, and
	 * sendSpecialSet(0) runs only after the delete succeeds, so a failed delete never reaches the
	 * re-add.
	 */
	public void deletSetting(final boolean flag, final String settingID) {
		final AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			protected void onPreExecute() {
				super.onPreExecute();
				if(flag)
				{
					showLoadToast("正在删除特定号码设置");
				}
				else
				{
					showLoadToast("正在准备修改特定号码设置");
				}
				
			}

			@Override
			protected Object doInBackground(Object... params) {
				NetResult nr = new NetResult();
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser spUser = ShortCut.getTheCurrentUser();
					nr=ne.delRingSettings(spUser.getpNum(),spUser.getPsw(), settingID);
					o=nr;
				} catch (ParserException e) {
					o=e.getMessage();
				} catch (NoConnectException e) {
					o=NetUtils.TIME_OUT;
				} catch (IOException e) {
					
				}

				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if(result!=null){
					if(result.getClass().equals(String.class)){
						if((String)result=="1985732875.234asdgw2351664643d"){
							showErrorDialog("网络错误或者无法连接服务器，请检查网络设置");
						}else if((String)result==NetUtils.TIME_OUT){
							showErrorDialog("您的网络不太好，连接超时了！");
						}else{
							showErrorDialog((String)result);
						}
					}else{//表示是接口请求成功
						deleteFg=true;
						// Both callers pass settingCallerID as settingID, so the local cache drops
						// the same entry that the server deleted.
						MyRingSetting.deleteCallerRing(settingCallerID);
						System.out.println(settingCallerID+"----");
						// Clearing the ring name does not affect the re-add, which sends
						// selectedCallerID rather than the name.
						selectedCallerRing=null;
						
						if(flag){
							showToast("该特定号码彩铃设置已删除");
							RingMainActivity.instance.goToSuperiorTab();
						}else{
							sendSpecialSet(0);
						}
						
					}
				}
			}
		};
		task.execute();
		

	}
}
