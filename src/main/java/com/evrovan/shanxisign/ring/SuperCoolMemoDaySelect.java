/*
 * Lets the user pick a memorial date for the ring content being edited and registers it with the
 * server as a setting of type 03 on that date. The ring content and setting come from ShortCut at
 * creation. The complete button runs checkDay against ShortCut's memo-date list and today's date
 * in GMT+8. A date already in the list asks to overwrite and routes to modifySetting with that
 * list entry, a past date is rejected, and any other date is added through newSetting's background
 * task. Each task starts its result as a fixed placeholder string and replaces it with a
 * RingSetting, null, a parser error message or NetUtils.TIME_OUT. onPostExecute then picks the
 * success update to ShortCut or the matching error dialog.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.TimePickerView;

import java.io.IOException;
import java.util.List;

public class SuperCoolMemoDaySelect extends SuperCoolActivity {
	private LinearLayout linearLayout = null;
	private TimePickerView datePicker = null;
	/**
	 * Holds a ZoneRingInfo, a DiyRingInfo, or any other object cast to String and passed to
	 * copyRing; null makes both newSetting and modifySetting show an error instead of calling the
	 * server.
	 */
	private Object theEditedRingInfo = null;
	/**
	 * Target of modify and delete; checkDay replaces it with the list entry whose date matches the
	 * picked one.
	 */
	private RingSetting theSetting = null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		theEditedRingInfo = ShortCut.getTheEditingRingInfo();
		theSetting = ShortCut.getTheEditingSetting();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		titleContent.setText(R.string.socool_memo_day);
		rightBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void initContent(){
		super.initContent();
		linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.sc_memo_day_select, null).findViewById(R.id.sc_memo_day_body);
		LinearLayout pickerGroup = (LinearLayout)linearLayout.findViewById(R.id.datePickerGroup);
		//日期选择控件
		datePicker = new TimePickerView(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The picker is sized to the screen size less 20 pixels in each direction.
		LinearLayout picker = datePicker.init("date", dm.widthPixels-20, dm.heightPixels-20);
		pickerGroup.addView(picker);
		//首次显示的时日期为当天时间
		Time t =new Time("GMT+8"); 
		t.setToNow(); //取得系统时间。
		Log.i("SuperCoolMemoDay:", t.year + "|"+ t.month + "|" + t.monthDay);
		datePicker.setYear(t.year);
		// Time.month counts from 0 while the picker counts from 1, so month index 2 becomes picker
		// month 3; checkDay adds 1 the same way.
		datePicker.setMonth(t.month+1);
		datePicker.setDayOfMonth(t.monthDay);
		
		contentLayout.addView(linearLayout);
		buildCompleteBtn();
		buildDelCancelBtn();
	}
	
	/**
	 * Cancel only finishes the activity, so nothing picked here is saved.
	 */
	private void buildDelCancelBtn(){
		ImageButton delCancelBtn = (ImageButton) linearLayout.findViewById(R.id.del_or_cancle_btn);
		delCancelBtn.setBackgroundResource(R.drawable.btn_bg);
		delCancelBtn.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
						finish();
				}
			}
		);
	}
	
	private void buildCompleteBtn(){
		ImageButton completeBtn = (ImageButton)linearLayout.findViewById(R.id.complete_btn);
		completeBtn.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
						//首次创建设置
						newSetting();
				}
			}
		);
	}
	
	//判断选定的日期：1 已经存在，2 已经过去，3 有效且没有冲突
	private int checkDay(){
		// Zero-padding month and day to two digits makes every key eight digits (year, month,
		// day), so string equality and integer order both follow the calendar; month 3 day 5 gives
		// 03 and 05.
		String nowDay = datePicker.getYear()+String.format("%02d",datePicker.getMonth())+String.format("%02d", datePicker.getDayOfMonth());
		List<RingSetting> list = ShortCut.getMemoDateList();
		// The first entry with the same date wins and becomes theSetting; an empty list falls
		// straight through to the past-date test.
		for(int i = 0,len=list.size();i<len;i++){
			String theDay = ""+list.get(i).getMemorialDayYear()+String.format("%02d", list.get(i).getMemorialDayMonth())+String.format("%02d", list.get(i).getMemorialDayDay());
			if(theDay.equals(nowDay)){
				theSetting = list.get(i);
				return 1;
			}
		}
		//设置有效的，当前日期
		Time t =new Time("GMT+8"); 
		t.setToNow(); //取得系统时间。
		String theDay = ""+t.year+String.format("%02d", t.month+1)+String.format("%02d", t.monthDay);
		// The test is strict, so today itself counts as valid and returns 3.
		if(Integer.parseInt(nowDay)<Integer.parseInt(theDay)){
			return 2;
		}
		return 3;
	}
	
	/**
	 * Case 1 needs the user to confirm before modifySetting reuses the matched setting; cancelling
	 * the dialog does nothing.
	 */
	private void newSetting(){
		if(theEditedRingInfo == null){
			showErrorDialog("错误", "请设置铃音内容", false);
		}else{
			switch(checkDay()){
			case 1://日期冲突，询问是否覆盖，选择覆盖，则选择修改
				new AlertDialog.Builder(SuperCoolMemoDaySelect.this)
				.setMessage("您选定的日期已经存在，是否覆盖？")	//设置显示的内容	
				.setPositiveButton("覆盖",new DialogInterface.OnClickListener() {	//设置确定按钮
					public void onClick(DialogInterface dialog, int which) {
						modifySetting();
				} 
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {	//设置取消按钮
					public void onClick(DialogInterface dialog, int which) {
					
					}
				}).create().show();
				break;
			case 2://非设置有效日期
				showErrorDialog("提示", "您选择的日期已经过去了，请重新选择", false);
				break;
			case 3://有效且没有冲突
				//调用接口添加时段的内容
				showLoadToast("正在添加...");
				AsyncTask<Object,Object,Object> task = new AsyncTask<Object,Object,Object>(){
					@Override
					protected Object doInBackground(Object... params) {
						// This string is left unchanged only when NoConnectException is caught,
						// and onPostExecute treats an unchanged result as no network.
						Object o = "1985732875.234asdgw2351664643d";
						SuperCoolUser user = ShortCut.getTheCurrentUser();
						NetEngine ne  = new NetEngine(SuperCoolMemoDaySelect.this.getApplicationContext())	;
							String nowDay = datePicker.getYear()+String.format("%02d",datePicker.getMonth())+String.format("%02d", datePicker.getDayOfMonth());
							try {
								RingSetting result = null;
								// Exact class equality decides the branch, so a subclass of either
								// info type falls to the String cast.
								if(theEditedRingInfo.getClass().equals(ZoneRingInfo.class)){
									ZoneRingInfo info = (ZoneRingInfo)theEditedRingInfo;
									// The type argument formats 3 as 03, the memorial-day setting
									// type sent with the picked date.
									result = ne.addSettingZone(user.getpNum(), user.getPsw(),info.getId(), String.format("%02d", 3),nowDay);
								}else if(theEditedRingInfo.getClass().equals(DiyRingInfo.class)){
									DiyRingInfo info = (DiyRingInfo)theEditedRingInfo;
									result = ne.addSettingDiy(user.getpNum(), user.getPsw(), info.getContent(), new Integer(info.getTtyInfo().getVoiceType()).toString(), new Integer(info.getTtyInfo().getVoiceSpeed()).toString(), new Integer(info.getTtyInfo().getVoiceVolume()).toString(),new Integer(info.getTtyInfo().getVoiceStallStyle()).toString(), String.format("%02d", 3), nowDay);
								}else{
									String info = (String)theEditedRingInfo;
									result = ne.copyRing(user.getpNum(), info, String.format("%02d", 3), nowDay);
								}
								o = result;
							} catch (ParserException e) {
								o = e.getMessage();
							} catch (IOException e) {
								o = NetUtils.TIME_OUT;
							} catch (NoConnectException e) {
							}
						return o;
					}
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						hideLoadToast();
						// The returned setting is completed locally with the picked date (month
						// 1-based as in the picker), display content and type 3 before ShortCut
						// records it.
						if(result.getClass().equals(RingSetting.class)){
							RingSetting setting = (RingSetting) result;
							setting.setMemorialDayDay(datePicker.getDayOfMonth());
							setting.setMemorialDayMonth(datePicker.getMonth());
							setting.setMemorialDayYear(datePicker.getYear());
							setting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
							setting.setSettingType(String.format("%d", 3));
							ShortCut.didAddRingSetting(setting);
							// true is passed only on success here, unlike every error dialog.
							showErrorDialog("提示", "添加成功", true);
						}else{
							if((String)result=="1985732875.234asdgw2351664643d"){
								showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
							}else if((String)result==NetUtils.TIME_OUT){
								showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
							}else{
								showErrorDialog("提示", (String)result, false);
							}
						}
					}
				};
				task.execute();
				break;
			}
		}
	}
	
	/**
	 * theSetting must be non-null here; it comes from ShortCut at creation or from checkDay's
	 * match.
	 */
	private void modifySetting(){
		if(theEditedRingInfo == null){
			showErrorDialog("错误", "请编辑铃音内容", false);
		}else{
			showLoadToast("正在修改...");
			AsyncTask<?,?,?> task = new AsyncTask<Object,Object,Object>(){
				@Override
				protected Object doInBackground(Object... params) {
					Object o = "1985732875.234asdgw2351664643d";
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					NetEngine ne  = new NetEngine(SuperCoolMemoDaySelect.this.getApplicationContext());
					try {
						RingSetting result = null;
						if(theEditedRingInfo.getClass().equals(ZoneRingInfo.class)){
							Log.v("Day", "modify zone ring");
							ZoneRingInfo info = (ZoneRingInfo)theEditedRingInfo;
							// The zone and DIY calls discard their return, so result stays null
							// and null counts as success in onPostExecute.
							ne.modifySettingRingzone(user.getpNum(), user.getPsw(), theSetting.getSettingID(), info.getId());
						}else if(theEditedRingInfo.getClass().equals(DiyRingInfo.class)){
							Log.v("Day", "modify diy ring");
							DiyRingInfo info = (DiyRingInfo)theEditedRingInfo;
							ne.modifySettingRingDIY(user.getpNum(), user.getPsw(), theSetting.getSettingID(), info.getContent(), 
									new Integer(info.getTtyInfo().getVoiceType()).toString(), new Integer(info.getTtyInfo().getVoiceSpeed()).toString(),
									new Integer(info.getTtyInfo().getVoiceVolume()).toString(),new Integer(info.getTtyInfo().getVoiceStallStyle()).toString());
						}else{
							String info = (String)theEditedRingInfo;
							// Only the String branch sends the date; the other two keep the
							// setting's date and change its content by setting ID.
							String nowDay = datePicker.getYear()+String.format("%02d",datePicker.getMonth())+String.format("%02d", datePicker.getDayOfMonth());
							result = ne.copyRing(user.getpNum(), info, String.format("%02d", 3), nowDay);
						}
						o = result;
					} catch (ParserException e) {
						o = e.getMessage();
					} catch (IOException e) {
						o = NetUtils.TIME_OUT;
					} catch (NoConnectException e) {
					}
					return o;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					hideLoadToast();
					if(result==null||result.getClass().equals(RingSetting.class)){
						// Only the displayed content is updated locally, since the date equals the
						// one already stored.
						theSetting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
						showErrorDialog("提示", "修改成功", true);
					}else{
						if((String)result=="1985732875.234asdgw2351664643d"){
							showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
						}else if((String)result==NetUtils.TIME_OUT){
							showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
						}else{
							showErrorDialog("提示", (String)result, false);
						}
					}
				}
			};
			task.execute();
		}
	}
	
	/**
	 * Success is signalled by null rather than a RingSetting, and then the setting is removed from
	 * ShortCut's shared data.
	 */
	private void deleteSetting(){
		showLoadToast("正在删除...");
		AsyncTask<?, ?, ?> task = new AsyncTask<Object,Object,Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				Object o = "1985732875.234asdgw2351664643d";
				NetEngine ne = new NetEngine(SuperCoolMemoDaySelect.this.getApplicationContext());
				try {
					ne.delRingSettings(ShortCut.getTheCurrentUser().getpNum(), ShortCut.getTheCurrentUser().getPsw(), theSetting.getSettingID());
					o = null;
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return o;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if(result==null){
					ShortCut.didDeleteRingSetting(theSetting);
					showErrorDialog("提示", "删除成功", true);
				}else{
					if((String)result=="1985732875.234asdgw2351664643d"){
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					}else if((String)result==NetUtils.TIME_OUT){
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
					}else{
						showErrorDialog("提示", (String)result, false);
					}
				}
			}
		};
		task.execute();
	}
}
