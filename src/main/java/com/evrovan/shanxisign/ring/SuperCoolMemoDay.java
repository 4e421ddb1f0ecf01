/*
 * Lets the user add, change or delete a memorial-day ring setting on the server. The screen has
 * two modes, chosen by theSetting, which is taken from ShortCut before the content is built: null
 * means a new day with an open date picker set to today, and non-null means an existing setting
 * whose date is locked. The change button registers this activity in ShortCut and opens
 * SuperCoolSettingMenu, and the ring picked there comes back through didFinishEditRingInfo.
 * newSetting, modifySetting and deleteSetting each send one NetEngine request on an AsyncTask and
 * report the result in a dialog on the UI thread.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

public class SuperCoolMemoDay extends SuperCoolActivity{

	
	private LinearLayout linearLayout = null;
	private TimePickerView datePicker = null;
	private EditText ringEdit = null;
	
	/**
	 * The existing setting being edited, or null while adding. checkDay can also set it to a
	 * stored setting with the same date, and the overwrite dialog clears it again if the user
	 * cancels.
	 */
	private RingSetting theSetting = null;
	
	/**
	 * The ring picked in SuperCoolSettingMenu. A ZoneRingInfo is sent by its id, and any other
	 * object is cast to DiyRingInfo. It stays null until a ring is picked, and both add and modify
	 * refuse to run while it is null.
	 */
	Object theEditedRingInfo = null;
	
	/**
	 * Holds the add request from newSetting; modifySetting and deleteSetting keep their requests
	 * in local variables.
	 */
	private AsyncTask<?, ?, ?> task;
	
	public void onCreate(Bundle savedInstanceState){
		
		// Read before super.onCreate, so the field is already set if the base class builds the
		// title and content there; initContent reads it to choose the mode.
		theSetting = ShortCut.getTheEditingSetting();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_memo_day);
		rightBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		
		// These shared static fields outlive the activity, so they are cleared here to keep the
		// next screen from seeing this one's setting.
		// A configuration change (rotation) recreates this screen, which still needs them.
		if (getChangingConfigurations() == 0) {
			ShortCut.setTheEditingActivity(null);
			ShortCut.setTheEditingSetting(null);
			ShortCut.setTheEditingRingInfo(null);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void initContent() {
		
		super.initContent();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		linearLayout = (LinearLayout)inflater.inflate(R.layout.sc_memo_day, null).findViewById(R.id.sc_memo_day_body);
		
		LinearLayout linearLayout2 = (LinearLayout)linearLayout.findViewById(R.id.datePickerGroup);
		datePicker = new TimePickerView(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The picker is sized to the screen, less 20 pixels in each direction.
		LinearLayout linearLayout3 = datePicker.init("date", dm.widthPixels - 20, dm.heightPixels - 20);
		linearLayout2.addView(linearLayout3);
		
		// An existing setting keeps its date: cannotClick locks the picker, so only the ring can
		// change.
		if (theSetting != null) {
			datePicker.setYear(theSetting.getMemorialDayYear());
			datePicker.setMonth(theSetting.getMemorialDayMonth());
			datePicker.setDayOfMonth(theSetting.getMemorialDayDay());
			datePicker.cannotClick();
		}
		else {
			// Time counts months from 0, while the picker uses 1 to 12, hence the +1 below;
			// checkDay applies the same shift.
			Time t = new Time("GMT+8");
			t.setToNow(); // 取得系统时间
			Log.i("SuperCoolMemoDay:", t.year+"|"+t.month+"|"+t.monthDay);
			datePicker.setYear(t.year);
			datePicker.setMonth(t.month + 1);
			datePicker.setDayOfMonth(t.monthDay);
		}
		
		contentLayout.addView(linearLayout);
		
		ringEdit = (EditText)linearLayout.findViewById(R.id.ring_text);
		if (theSetting != null) {
			String content = theSetting.getRingContent();
			// Blank content shows a red placeholder string instead of an empty field.
			if (content.trim().length() == 0) {
				ringEdit.setTextColor(Color.RED);
				content = getResources().getString(R.string.socool_no_content_display_text);
			}
			else {
				ringEdit.setTextColor(Color.BLACK);
			}
			ringEdit.setText(content);
		}
		
		buildClickToDefault();
		buildCompleteBtn();
		buildDelCancelBtn();
	}
	
	@Override
	public void didFinishEditRingInfo(Object ringInfo) {
		super.didFinishEditRingInfo(ringInfo);
		
		theEditedRingInfo = ringInfo;
		
		ringEdit = (EditText)linearLayout.findViewById(R.id.ring_text);
		ringEdit.setText(getEditingRingInfoContentShowStyle(theEditedRingInfo));
	}
	
	
	private void buildDelCancelBtn(){
		ImageButton delCancelBtn = (ImageButton)linearLayout.findViewById(R.id.del_or_cancle_btn);
		// In adding mode the button gets the btn_bg background and only closes the screen; in
		// editing mode it deletes the setting.
		if (theSetting == null) {
			delCancelBtn.setBackgroundResource(R.drawable.btn_bg);
		}
		delCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (theSetting == null) {
					finish();
				}
				else {
					deleteSetting();
				}
			}
		});
	}
	
	private void buildCompleteBtn(){
		ImageButton completeBtn = (ImageButton)linearLayout.findViewById(R.id.complete_btn);
		completeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (theSetting == null) {
					newSetting();
				}
				else {
					modifySetting();
				}
			}
		});
	}
	
	private void buildClickToDefault(){
		ImageButton clickToDefaultBtn = (ImageButton)linearLayout.findViewById(R.id.change_btn);
		clickToDefaultBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Registers this screen as the editing activity so the menu can call
				// didFinishEditRingInfo on it; onDestroy clears this registration.
				ShortCut.setTheEditingActivity(SuperCoolMemoDay.this);
				Intent intent = new Intent();
				intent.setClass(SuperCoolMemoDay.this, SuperCoolSettingMenu.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Classifies the picked date. It returns 1 if a stored memo setting has the same date, 2 if
	 * the date is before today in GMT+8, and 3 otherwise. Each date becomes year plus a
	 * zero-padded month and day, so month 3, day 7 ends in "0307", and the eight-digit numbers
	 * compare in calendar order.
	 */
	private int checkDay(){
		String nowDay = String.valueOf(datePicker.getYear())+String.format("%02d", datePicker.getMonth())+String.format("%02d", datePicker.getDayOfMonth());
		
		List<RingSetting> list = ShortCut.getMemoDateList();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			String theDay = String.valueOf(list.get(i).getMemorialDayYear())+String.format("%02d", list.get(i).getMemorialDayMonth())+String.format("%02d", list.get(i).getMemorialDayDay());
			if (theDay.equals(nowDay)) {
				// Side effect: the matching setting becomes theSetting, so an overwrite can modify
				// it by its setting ID.
				theSetting = list.get(i);
				return 1;
			}
		}
		
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间
		String theDay = String.valueOf(t.year) + String.format("%02d", t.month + 1) + String.format("%02d", t.monthDay);
		// Today itself is not treated as past and falls through to 3.
		if (Integer.parseInt(nowDay) < Integer.parseInt(theDay)) {
			return 2;
		}
		
		return 3;
	}
	
	
	private void newSetting(){
		if (theEditedRingInfo == null) {
			showErrorDialog("错误", "请设置铃音内容", false);
			return;
		}
		switch (checkDay()) {
		case 1:
			{
				AlertDialog alertDialog = new AlertDialog.Builder(this).  
					setMessage("您选定的日期已经存在，是否覆盖？").  
					setPositiveButton("覆盖", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {  
							// Overwriting reuses modifySetting on the matched setting instead of
							// adding a second setting for the same day.
							SuperCoolMemoDay.this.modifySetting();
						}  
					}).  
					setNegativeButton("取消", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {
							// Clears the match from checkDay so the screen stays in adding mode.
							theSetting = null;
						}  
					}).  
					create(); 
				// Back or a tap outside leaves the existing day as 取消 does.
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						theSetting = null;
					}
				});
				alertDialog.show();
			}
			break;
		case 2:
			showErrorDialog("提示", "您选择的日期已经过去了，请重新选择",false);
			break;
		case 3:
			showLoadToast("正在添加...");
			task =  new AsyncTask<Object, Object, Object>() { 
	        	 
				@Override
				protected Object doInBackground(Object... params) {
					
					Object obj = null;
					
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					NetEngine ne = new NetEngine(getApplicationContext());
					
					// Built the same way as in checkDay, and sent as the memorial day of the new
					// setting.
					String nowDay = String.valueOf(datePicker.getYear())+
							String.format("%02d", datePicker.getMonth())+
							String.format("%02d", datePicker.getDayOfMonth());
					
					try {
						// An exact class check: a ZoneRingInfo is added by its id, and anything
						// else is sent as DIY text with its voice type, speed, volume and stall
						// style.
						if (theEditedRingInfo.getClass().equals(ZoneRingInfo.class)) {
							ZoneRingInfo info = (ZoneRingInfo)theEditedRingInfo;
							RingSetting result = ne.addSettingZone(user.getpNum(), 
									user.getPsw(), 
									info.getId(), 
									String.format("%02d", 3),
									nowDay
									);
							obj = result;
						}
						else {
							DiyRingInfo info = (DiyRingInfo)theEditedRingInfo;
							RingSetting result = ne.addSettingDiy(user.getpNum(), 
									user.getPsw(), 
									info.getContent(), 
									new Integer(info.getTtyInfo().getVoiceType()).toString(), 
									new Integer(info.getTtyInfo().getVoiceSpeed()).toString(), 
									new Integer(info.getTtyInfo().getVoiceVolume()).toString(), 
									new Integer(info.getTtyInfo().getVoiceStallStyle()).toString(), 
									String.format("%02d", 3),
									nowDay
									);
							obj = result;
						}
					} catch (ParserException e) {
						obj = e.getMessage();
					} catch (IOException e) {
						obj = NetUtils.TIME_OUT;
					} catch (NoConnectException e) {
						obj = "1985732875.234asdgw2351664643d";
					}
	        		return obj;
	        	}
	        	
	        	protected void onPostExecute(Object result) { 
	        		super.onPostExecute(result);
	        		
	        		hideLoadToast();
	        		
	        		// On success the returned RingSetting gets the picked date, the ring's display
	        		// text and type 3 filled in locally before ShortCut receives it.
	        		if (result.getClass().equals(RingSetting.class)) {
	        			RingSetting setting = (RingSetting)result;
	        			setting.setMemorialDayDay(datePicker.getDayOfMonth());
	        			setting.setMemorialDayMonth(datePicker.getMonth());
	        			setting.setMemorialDayYear(datePicker.getYear());
	        			
	        			setting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
	        			setting.setSettingType(String.format("%d", 3));
	        			
	        			ShortCut.didAddRingSetting(setting);
	        			
	        			showErrorDialog("提示", "添加成功", true);
	        		}	
	        		else if ((String) result == "1985732875.234asdgw2351664643d") {
	        			showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
	        		}
	        		else if ((String) result == NetUtils.TIME_OUT) {
					showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
				} 
	        		else {
					
					// Any other string is the parser's message, shown as it is.
					showErrorDialog("提示", (String)result, false);
				}
	        	} 
	        }; 
	        task.execute();
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * Replaces the ring of theSetting on the server using its setting ID; the date is not sent. A
	 * null result means the request returned without an exception, and only then is the local
	 * setting's display text updated.
	 */
	private void modifySetting(){
		if (theEditedRingInfo == null) {
			showErrorDialog("错误", "请编辑铃音内容", false);
			return;
		}
		
		showLoadToast("正在修改...");
		AsyncTask<?, ?, ?> task =  new AsyncTask<Object, Object, Object>() { 
			 
			@Override
			protected Object doInBackground(Object... params) {
				Object result = null;
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				NetEngine ne = new NetEngine(getApplicationContext());
				
				try {
					if (theEditedRingInfo.getClass().equals(ZoneRingInfo.class)) {
						Log.v("Day", "modify zone ring");
						ZoneRingInfo info = (ZoneRingInfo)theEditedRingInfo;
						
						// A zone ring is sent by id; the DIY branch below sends the text and the
						// four voice values as strings.
						ne.modifySettingRingzone(user.getpNum(), 
								user.getPsw(), 
								theSetting.getSettingID(), 
								info.getId()
								);
					}
					else {
						Log.v("Day", "modify diy ring");
						DiyRingInfo info = (DiyRingInfo)theEditedRingInfo;
						ne.modifySettingRingDIY(user.getpNum(), 
								user.getPsw(), 
								theSetting.getSettingID(), 
								info.getContent(), 
								new Integer(info.getTtyInfo().getVoiceType()).toString(), 
								new Integer(info.getTtyInfo().getVoiceSpeed()).toString(), 
								new Integer(info.getTtyInfo().getVoiceVolume()).toString(), 
								new Integer(info.getTtyInfo().getVoiceStallStyle()).toString()
								);
					}
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (NoConnectException e) {
					result = "1985732875.234asdgw2351664643d";
				} catch (IOException e) {
					result = NetUtils.TIME_OUT;
				}
	    		return result;
	    	}
	    	
	    	protected void onPostExecute(Object result) { 
	    		super.onPostExecute(result);
	    		hideLoadToast();
	    		
	        	// Null is the success value here, because result is assigned only in the catch
	        	// blocks.
	        	if (result == null) {
	        		theSetting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
	        		showErrorDialog("提示", "修改成功", true);
	        	}
	        	else if ((String)result == "1985732875.234asdgw2351664643d") {
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
				}
	        	else if ((String)result == NetUtils.TIME_OUT) {
					showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
				}
	        	else {
	        		showErrorDialog("提示", (String)result, false);
	        	}
	        } 
	    }; 
		task.execute();
	}
	
	/**
	 * Deletes theSetting on the server by its setting ID. The result starts as the no-connection
	 * marker and becomes null only after delRingSettings returns, so null means success.
	 */
	private void deleteSetting(){
		
		showLoadToast("正在删除...");
		
		AsyncTask<?, ?, ?> task =  new AsyncTask<Object, Object, Object>() { 

	    	protected Object doInBackground(Object... params) {
	    		
	    		Object result = "1985732875.234asdgw2351664643d";	
	    		NetEngine engine = new NetEngine(getApplicationContext());
	    		
	    		try {
	    			engine.delRingSettings(ShortCut.getTheCurrentUser().getpNum(), 
	    					ShortCut.getTheCurrentUser().getPsw(),  
	    					theSetting.getSettingID());
	    			result = null;
	    		} catch (ParserException e) {
	    			result = e.getMessage();
	    		} catch (IOException e) {
	    			result = NetUtils.TIME_OUT;
	    		} catch (NoConnectException e) {
	    			result = "1985732875.234asdgw2351664643d";
	    		}
	    		return result;
	    	}
	    	
	    	protected void onPostExecute(Object result) { 
	    		super.onPostExecute(result);
	        	hideLoadToast();
	        	
	        	if (result == null) {
	        		// ShortCut is told about the deletion before the success dialog; the dialog
	        		// gets true only on success, as with add and modify.
	        		ShortCut.didDeleteRingSetting(theSetting);
	        		showErrorDialog("提示", "删除成功", true);
	        	}
	        	else if ((String)result == "1985732875.234asdgw2351664643d") {
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
				}
	        	else if ((String)result == NetUtils.TIME_OUT) {
					showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
				}
	        	else {
					showErrorDialog("提示", (String)result, false);
				}
	        } 
	    }; 
	    task.execute();
	}
}
