/*
 * Lets the user pick a start and end time of day for the ring being edited, then saves it to the
 * server as a new or replacement time-range setting. initContent builds two pickers. The complete
 * button checks that the end comes after the start. checkTimeRange then compares the HHMM values
 * with ShortCut's list of existing ranges and picks one of three paths: newSetting, a
 * confirm-then-modifySetting path, or a conflict notice. Both save methods run the NetEngine call
 * in an AsyncTask and turn its outcome into a toast or dialog on the UI thread.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.evrovan.shanxisign.view.TimePickerView;

import java.io.IOException;
import java.util.List;

public class SuperCoolTimeRangeSelect extends SuperCoolActivity{
	
	private TimePickerView startTimePicker;
	private TimePickerView endTimePicker;
	private LinearLayout linearLayout=null;
	/**
	 * Ring chosen on an earlier screen; the save paths handle a ZoneRingInfo or a DiyRingInfo, and
	 * otherwise cast it to String.
	 */
	private Object theEditedRingInfo=null;
	/**
	 * Setting whose ID modifySetting sends; checkTimeRange replaces it with the list entry whose
	 * range exactly matches the picked one.
	 */
	private RingSetting theSetting=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Both fields are read from ShortCut's shared editing state before super.onCreate runs.
		theSetting=ShortCut.getTheEditingSetting();
		theEditedRingInfo=ShortCut.getTheEditingRingInfo();
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
    protected void initTitleBar(){
    	super.initTitleBar();
    	this.titleContent.setText(R.string.socool_time_period);
    	this.rightBtn.setVisibility(View.GONE);
    }
	@Override
	protected void initContent(){
		super.initContent();
		View view=LayoutInflater.from(this).inflate(R.layout.sc_time_range_select,null);
		linearLayout=(LinearLayout)view.findViewById(R.id.sc_daily_time_range_body);
		LinearLayout startPickerGroup= (LinearLayout) linearLayout.findViewById(R.id.start_picker_group);
		this.startTimePicker=new TimePickerView(this);
		LinearLayout endPickerGroup=(LinearLayout) linearLayout.findViewById(R.id.end_picker_group);
		this.endTimePicker=new TimePickerView(this);
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each picker is sized to the screen's pixel width and height less 20.
		LinearLayout startL=this.startTimePicker.init("time",dm.widthPixels-20,dm.heightPixels-20);
		LinearLayout endL=this.endTimePicker.init("time",dm.widthPixels-20,dm.heightPixels-20);
		startPickerGroup.addView(startL);
		endPickerGroup.addView(endL);
		
		// Start defaults to the current time, and end to the next hour at the same minute.
		Time now=new Time();
		now.setToNow();
		this.startTimePicker.setCurrentHour(now.hour);
		this.startTimePicker.setCurrentMinute(now.minute);
		this.endTimePicker.setCurrentHour(now.hour+1);
		this.endTimePicker.setCurrentMinute(now.minute);
		contentLayout.addView(linearLayout);
		this.buildCompleteBtn();
		this.buildDelCancelBtn();
	}
	
	private void buildDelCancelBtn(){
		ImageButton delCancelBtn=(ImageButton)linearLayout.findViewById(R.id.delete_btn);
		delCancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Closes the screen without saving anything.
				finish();
			}
			
		});
	}
	
	private void buildCompleteBtn(){
		ImageButton completeBtn=(ImageButton)linearLayout.findViewById(R.id.complete_btn);
		completeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int h1=startTimePicker.getCurrentHour();
				int m1=startTimePicker.getCurrentMinute();
				int h2=endTimePicker.getCurrentHour();
				int m2=endTimePicker.getCurrentMinute();
				// End must be strictly later on the same day: 09:30 to 09:30 and 22:00 to 01:00
				// both fail and show the error dialog, so no range can cross midnight.
				if(h2>h1||(h2==h1&&m2>m1)){
					// A result of 0 saves at once, 2 asks before overwriting the matched setting
					// (cancel closes the screen), and 3 only asks the user to choose again; 1 is
					// never returned.
					switch(checkTimeRange()){
					case 0://新建
						newSetting();
						break;
					case 2://修改
						new AlertDialog.Builder(SuperCoolTimeRangeSelect.this)
						.setMessage("您选定时间范围已经存在，确定覆盖？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,int which) {
								modifySetting();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.create()
						.show();
						
						break;
					case 3://时间冲突
						new AlertDialog.Builder(SuperCoolTimeRangeSelect.this)
							.setMessage("您选定时间范围存在冲突，请重新选择")
							.setPositiveButton("确定",new DialogInterface.OnClickListener(){

								// Dismissing the dialog leaves the screen open so the pickers can
								// be changed.
								@Override
								public void onClick(DialogInterface dialog,int which) {
									
								}
							})
							.create()
							.show();
						break;
					}
				}else{
					//结束时间必须在开始时间之后
					showErrorDialog("结束时间必须在开始时间之后");
				}
			}
			
		});
	}
	
	/**判断时间是否与原有时间冲突
	 * @return 0-没有冲突，2-时间范围已存在，3-有冲突
	 */
	private int checkTimeRange(){
		// Times become HHMM integers so they compare in time order, e.g. 08:05 gives "0805" and so
		// 805, and 13:40 gives 1340.
		int nsHM=Integer.parseInt(new StringBuilder(String.format("%02d", startTimePicker.getCurrentHour()))
								.append(String.format("%02d",startTimePicker.getCurrentMinute())).toString());
		int neHM=Integer.parseInt(new StringBuilder(String.format("%02d", endTimePicker.getCurrentHour()))
							.append(String.format("%02d",endTimePicker.getCurrentMinute())).toString());
		// An empty list leaves rangeok at 0, which means a new setting.
		List<RingSetting> list=ShortCut.getTimeRangeList();
		int len=list.size();
		int rangeok=0;
		for(int i=0;i<len;i++){
			int sHM=Integer.parseInt(new StringBuilder(String.format("%02d", list.get(i).getStartTimeHour()))
							.append(String.format("%02d", list.get(i).getStartTimeMinute())).toString());
			int eHM=Integer.parseInt(new StringBuilder(String.format("%02d", list.get(i).getEndTimeHour()))
								.append(String.format("%02d", list.get(i).getEndTimeMinute())).toString());
			// An exact match stops the loop and wins over any conflict already found; the match
			// also becomes the shared editing setting that modifySetting updates.
			if(nsHM==sHM&&neHM==eHM){
				ShortCut.setTheEditingSetting(list.get(i));
				theSetting=ShortCut.getTheEditingSetting();
				rangeok=2;
				break;
			}else if((nsHM>=sHM&&nsHM<=eHM)||(neHM<=eHM&&neHM>=sHM)||(nsHM<=sHM&&neHM>=sHM)||nsHM<=eHM&&neHM>=eHM){
				rangeok=3;
			}
		}
		return rangeok;
	}
	
	private void newSetting(){
		// Without a ring the background task would fail on getClass(), so the user is told to edit
		// the ring first.
		if(this.theEditedRingInfo==null){
			//无内容
			showErrorDialog("错误", "请编辑铃音内容", false);
			return;
		}
		this.showLoadToast("正在设置...");
		AsyncTask<?,?,?> task=new AsyncTask<Object,Object,Object>(){
			
			@Override
    		protected Object doInBackground(Object... params) {
				SuperCoolUser user=ShortCut.getTheCurrentUser();
				NetEngine ne=new NetEngine(getApplicationContext());
				// The range is sent as one eight-digit HHMMHHMM string, e.g. 08:05 to 09:30 gives
				// "08050930".
				String nowTime=new StringBuilder(String.format("%02d",startTimePicker.getCurrentHour()))
				.append(String.format("%02d", startTimePicker.getCurrentMinute()))
				.append(String.format("%02d", endTimePicker.getCurrentHour()))
				.append(String.format("%02d",endTimePicker.getCurrentMinute()))
				.toString();
    			// This marker stays in place when NoConnectException is caught, because that catch
    			// assigns nothing, and onPostExecute maps it to the no-network message; a
    			// successful call sets null instead.
    			Object resultObj="1985732875.234asdgw2351664643d";
				try{
					// getClass().equals matches the exact class only; any other object falls
					// through to the String cast below.
					if(theEditedRingInfo.getClass().equals(ZoneRingInfo.class)){
						ZoneRingInfo info=(ZoneRingInfo)theEditedRingInfo;
						ne.addSettingZone(user.getpNum(),
								 user.getPsw(),info.getId(),String.format("%02d",6),nowTime);
					}else if(theEditedRingInfo.getClass().equals(DiyRingInfo.class)){
						DiyRingInfo info=(DiyRingInfo)theEditedRingInfo;
						ne.addSettingDiy(user.getpNum(),
								user.getPsw(),info.getContent(),
								new Integer(info.getTtyInfo().getVoiceType()).toString(),
								new Integer(info.getTtyInfo().getVoiceSpeed()).toString(), 
								new Integer(info.getTtyInfo().getVoiceVolume()).toString(), 
								new Integer(info.getTtyInfo().getVoiceStallStyle()).toString(),
								String.format("%02d",6),nowTime);
					}else{
						String info=(String)theEditedRingInfo;
						ne.copyRing(user.getpNum(), info, 
								String.format("%02d",6),nowTime);
					}
					resultObj=null;
				}catch(NoConnectException e){
				}catch(ParserException e){
					// The parser error's message is passed on and shown as the server's text.
					resultObj=e.getMessage();
				}catch(IOException e){
					// An IOException is reported to the user as a timeout.
					resultObj=NetUtils.TIME_OUT;
				}
				return resultObj;
    		}
    		protected void onPostExecute(Object result){
    			super.onPostExecute(result);
    			hideLoadToast();
    			if(result==null){//成功
    				//新建成功
    				Toast toast=Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG);
    				toast.show();
    				// On success the activity stack is unwound back to the screen that started the
    				// edit.
    				BaseActivity.popActivityTo(ShortCut.getTheEditingActivity());
    			}else if((String)result=="1985732875.234asdgw2351664643d"){//手机未联网没有查询
    				showErrorDialog("提示",getResources().getString(R.string.socool_no_net_message),false);
    			}else if((String)result==NetUtils.TIME_OUT){//网络连接超时
    				showErrorDialog("提示",getResources().getString(R.string.socool_net_timeout_message),false);
    			}else{//服务端消息
    				// Any other string here is a ParserException message.
    				showErrorDialog("提示", (String)result, false);
    			}
    		}
		};	
		//执行AsyncTask
		task.execute();
	}
	
	private void modifySetting(){
		// A null ring is checked here, as in newSetting, before getClass() is called inside the
		// background task.
		if(this.theEditedRingInfo==null){
			//无内容
			showErrorDialog("错误", "请编辑铃音内容", false);
		}else{
			this.showLoadToast("正在修改...");
			AsyncTask<?,?,?> task=new AsyncTask<Object,Object,Object>(){
				@Override
	    		protected Object doInBackground(Object... params) {
					SuperCoolUser user=ShortCut.getTheCurrentUser();
					NetEngine ne=new NetEngine(getApplicationContext());
					// Stays null in the zone and DIY branches, which change the ring of the
					// existing setting ID and send no times; only the copy branch assigns a
					// RingSetting.
					RingSetting result=null;
	    			Object resultObj="1985732875.234asdgw2351664643d";
					try{
						if(theEditedRingInfo.getClass().equals(ZoneRingInfo.class)){
							ZoneRingInfo info=(ZoneRingInfo)theEditedRingInfo;
							ne.modifySettingRingzone(user.getpNum(),
									 user.getPsw(), theSetting.getSettingID(), info.getId());
						}else if(theEditedRingInfo.getClass().equals(DiyRingInfo.class)){
							DiyRingInfo info=(DiyRingInfo)theEditedRingInfo;
							ne.modifySettingRingDIY(user.getpNum(),
									user.getPsw(), theSetting.getSettingID(), info.getContent(),
									new Integer(info.getTtyInfo().getVoiceType()).toString(),
									new Integer(info.getTtyInfo().getVoiceSpeed()).toString(), 
									new Integer(info.getTtyInfo().getVoiceVolume()).toString(), 
									new Integer(info.getTtyInfo().getVoiceStallStyle()).toString());
						}else{
							//复制铃音
							String info=(String)theEditedRingInfo;
							String nowTime=new StringBuilder(String.format("%02d",startTimePicker.getCurrentHour()))
							.append(String.format("%02d", startTimePicker.getCurrentMinute()))
							.append(String.format("%02d", endTimePicker.getCurrentHour()))
							.append(String.format("%02d",endTimePicker.getCurrentMinute()))
							.toString();
							result=ne.copyRing(user.getpNum(), info, 
									String.format("%02d",6),nowTime);
						}
						resultObj=result;
					}catch(NoConnectException e){
					}catch(ParserException e){
						resultObj=e.getMessage();
					}catch(IOException e){
						resultObj=NetUtils.TIME_OUT;
					}
					return resultObj;
	    		}
	    		protected void onPostExecute(Object result){
	    			super.onPostExecute(result);
	    			hideLoadToast();
	    			// Success is either null from an ID-based modify or the RingSetting returned
	    			// by copyRing; the local setting is then updated to show the new ring content.
	    			if(result==null||result.getClass().equals(RingSetting.class)){//成功
	    				//修改成功
	    				theSetting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
	    				showErrorDialog("提示", "修改成功", true);
	    			}else if((String)result=="1985732875.234asdgw2351664643d"){//手机未联网没有查询
	    				showErrorDialog("提示",getResources().getString(R.string.socool_no_net_message),false);
	    			}else if((String)result==NetUtils.TIME_OUT){//网络连接超时
	    				showErrorDialog("提示",getResources().getString(R.string.socool_net_timeout_message),false);
	    			}else{//服务端消息
	    				showErrorDialog("提示", (String)result, false);
	    			}
	    		}
			};	
			//执行AsyncTask
			task.execute();
		}
	}
	
}
