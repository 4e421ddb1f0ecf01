/*
 * Lets the user define one time-of-day period with its own ring: the start and end times come from
 * two TimePickerDialogs, the ring comes from the choose-ring screen, and the confirm button sends
 * the result to the server through NetEngine on an AsyncTask. The editing state lives in static
 * fields, so it survives leaving for the choose-ring screen and coming back in a new instance. The
 * old* copies keep what was loaded so that an unchanged submit can be refused. An existing setting
 * is changed by first deleting it on the server and, once that succeeds, adding the new one. After
 * a successful add, edit or delete, the shared MyRingSetting store is updated and control goes
 * back to the superior tab.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SpecialTimeRing;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @功能 时间段彩铃设置界面
 * 注意：当彩铃有变化时，selectedID重新赋值
 * 
 */
public class SuperCoolSettingTimeperiodNav extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set to true once a server delete succeeds.
	 */
	static Boolean deleteFlag = false;
	/**
	 * Server id of the stored time-period setting. Null means nothing is stored yet, which hides
	 * the delete button and makes confirm do a plain add instead of delete-then-add.
	 */
	static String settingID = null;
	static String startTime=null;
	static String endTime=null;
	static Boolean modifyTime = false;
	/**
	 * Ring id that is sent to the server and handed to the chooser as chosedID; selectedRing holds
	 * its display name.
	 */
	static String selectedID = null ;
	static String selectedRing = null;
	/**
	 * Snapshot taken in initTimeList of the values as loaded, checked on confirm to detect a
	 * submit with nothing changed.
	 */
	static String oldstartTime=null;
	static String oldendTime=null;
	static String oldselectedRing = null;
	
	List<SpecialTimeRing> mSpecialTimeRing;
	LinearLayout linearlayout = null;
	LinearLayout start_time = null;
	LinearLayout end_time = null;
	LinearLayout select_ring = null;
	Button deleteTimeSet = null;
	TextView start_title = null;
	TextView start_subtitle = null;
	TextView end_title = null;
	TextView end_subtitle = null;
	TextView select_title = null;
	TextView select_subtitle = null;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		superiorActivity = SuperCoolSettingNav.class;
		RingMainActivity.instance.switchActivity(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String from = bundle.getString("from");
			System.out.println("+++++++++" + from);
			// Only a launch from the ring setting page preloads the first stored time-period ring;
			// any other launch keeps whatever the static fields already hold. A time ring loaded
			// from the server and then deleted leaves no entry at all.
			if (from.equals("ringSetting") && !MyRingSetting.getSpecialTimeRing().isEmpty()) {

				mSpecialTimeRing = MyRingSetting.getSpecialTimeRing();
				initTimeList();
			}
		}
		// Handles a return from the choose-ring screen: a pick tagged "timeslot" with a ring id
		// replaces the current ring. The shared map is then nulled so the pick is applied only
		// once and not again on a later launch.
		if (MyRingSetting.getSelectedSongMap()!=null 
				&& MyRingSetting.getSelectedSongMap().get("tag").equals("timeslot") 
				&& MyRingSetting.getSelectedSongMap().get("ringID") != null) {
			selectedID = MyRingSetting.getSelectedSongMap().get("ringID");
			selectedRing = MyRingSetting.getSongName(selectedID);
			
			select_subtitle.setText(selectedRing);
			MyRingSetting.selectedSongMap = null;
		}

	
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBtn();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void initContent() {
		super.initContent();
		// Only the setting_body child of the inflated layout is added to contentLayout, and the
		// findViewById calls below locate their views inside it.
		linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sc_setting_time, null)//转换
				.findViewById(R.id.setting_body);//获取id
		contentLayout.addView(linearlayout);//添加

		start_time = (LinearLayout) findViewById(R.id.start_time);
		start_time.setOnClickListener(this);

		end_time = (LinearLayout) findViewById(R.id.end_time);
		end_time.setOnClickListener(this);

		select_ring = (LinearLayout) findViewById(R.id.select_ring);
		select_ring.setOnClickListener(this);

		deleteTimeSet = (Button) findViewById(R.id.deleteTime);
		deleteTimeSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete needs a stored server id; with none there is nothing to remove, so an
				// error dialog is shown instead.
				if(settingID != null)
					//删除
					deletSetting(true);
				else{
					//提示
					showErrorDialog("还未设置！");
				}

			}
		});

		start_subtitle = (TextView) findViewById(R.id.start_subtitle);
		end_subtitle = (TextView) findViewById(R.id.end_subtitle);
		select_subtitle = (TextView) findViewById(R.id.select_subtitle);
		// Restores the subtitles from the static fields, so values picked before visiting the
		// chooser show up again; a null field shows empty text.
		start_subtitle.setText(startTime);
		end_subtitle.setText(endTime);
		select_subtitle.setText(selectedRing);

		
	}

	/**
	 * 初始化
	 */
	private void initTimeList() {
		// Only the first entry of the stored list is used. The caller checks that the list is not
		// empty, and the subtitle views must already be bound by initContent, because they are
		// written here.
		mSpecialTimeRing = MyRingSetting.getSpecialTimeRing();		//第一次赋值
		settingID = mSpecialTimeRing.get(0).getSettingId();
		start_subtitle.setText(mSpecialTimeRing.get(0).getStartTime());
		startTime = mSpecialTimeRing.get(0).getStartTime();		//开始赋值
		end_subtitle.setText(mSpecialTimeRing.get(0).getEndTime());
		oldstartTime = startTime;
		endTime = mSpecialTimeRing.get(0).getEndTime();
		oldendTime = endTime;
		selectedID = mSpecialTimeRing.get(0).getSongId();
		selectedRing = MyRingSetting.getSongName(selectedID);
		oldselectedRing = selectedRing;
		select_subtitle.setText(selectedRing);
	}

	/**
	 * Only ever hides the button, never shows it, so once it is gone it stays gone for this
	 * instance.
	 */
	private void refreshBtn() {

		if (settingID == null) {

			deleteTimeSet.setVisibility(View.GONE);

		}

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.sc_setting_timeperiod);
		leftBtn.setText("取消");
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回设置页面
				superiorActivity = SuperCoolSettingNav.class;
				RingMainActivity.instance.goToSuperiorTab();
				
				//状态置空
				selectedID = null;
				selectedRing = null;
				startTime = null;
				endTime = null;
				
			}
		});
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("确定");
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses reference comparison, so the values count as unchanged only when no picker
				// or chooser has reassigned them since initTimeList. The startTime null check
				// keeps a blank new setting from matching this case.
				if(startTime == oldstartTime && endTime == oldendTime && selectedRing == oldselectedRing && startTime!= null)
					showErrorDialog("您未修改当前设置！");
				else{
					if (startTime != null && endTime != null
							&& selectedRing != null && selectedRing != "") {
					
						// With a stored setting, an edit means delete on the server and then add
						// again: deletSetting(false) chains into sendTimeSet(0). Without one, it
						// is a plain add.
						if(settingID!=null){
							deletSetting(false);
						}else{
						//提交,添加
							sendTimeSet(1);
						}
						
					} else {
						showErrorDialog("您还没有完成设置！");
					}
				}
				

			}

		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.start_time:
			// 页面中直接修改
			Calendar c = Calendar.getInstance();
			int seconds = c.get(Calendar.SECOND);
			TimePickerDialog timepicker = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// formatTime yields zero-padded HH:mm:ss, so compareTo can order times
							// as strings. For example, a start of 09:05:xx against an end of
							// 08:30:xx gives a positive result and is rejected; an equal start and
							// end is rejected too.
							startTime = formatTime(hourOfDay,minute);
							
							if (null != startTime
									&& null != endTime
									&& startTime.compareTo(endTime) >= 0) {
								showErrorDialog("结束时间应晚于开始时间！");
							
								// Clearing startTime keeps a bad range from being submitted;
								// confirm then reports the setting as incomplete.
								startTime = null; // 重新修改时间
								start_subtitle.setText("");
							}

							if (null != startTime)
								start_subtitle.setText(startTime);
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					true);
			timepicker.show();

			break;
		case R.id.end_time:
			Calendar d = Calendar.getInstance();
			TimePickerDialog timepicker1 = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Same order check as for the start time, but here the end is the
							// value that gets cleared when the order is wrong.
							endTime = formatTime(hourOfDay,minute);

							if (startTime != null
									&& endTime != null
									&& startTime.compareTo(endTime) >= 0) {// 判断开始结束时间的
								showErrorDialog("结束时间应晚于开始时间！");

								endTime = null; // 重新修改时间
								end_subtitle.setText("");
							}

							if (endTime != null)
								end_subtitle.setText(endTime);
						}
					}, d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE),
					true);
			timepicker1.show();

			break;
		case R.id.select_ring:
			// 跳转到彩铃选择界面
			Map<String, String> map = new HashMap<String, String>();
			map.put("from", "timeslot");
			// The chooser gets the current ring id. onCreate later reads a "timeslot"-tagged pick
			// back from MyRingSetting.getSelectedSongMap().
			map.put("chosedID", selectedID); // 传递当前选中的彩铃ID值
			RingMainActivity.instance.goToSecondaryTab(
					SuperCoolSettingChooseRingNav.class, map);
			break;
		}

	}

	/**
	 * ifAdd only changes the toast texts: 1 for a first add, 0 for the re-add that follows a
	 * delete.
	 */
	private void sendTimeSet(final int ifAdd) {// ifAdd 1添加，0修改(删除后)
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (ifAdd == 1)
					showLoadToast("正在提交时间段设置");
				else if (ifAdd == 0)
					showLoadToast("正在修改时间段设置");

			}

			@Override
			protected Object doInBackground(Object... arg0) {
				new NetResult();
				// Default result, kept when an IOException is caught; onPostExecute matches this
				// exact string to show the no-network message.
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser spUser = ShortCut.getTheCurrentUser();
					NetResult nr = ne.sendTimeSettingInfo(spUser.getpNum(), spUser.getPsw(),
							startTime, endTime, selectedID);
					o = nr;

				} catch (NoConnectException e1) {
					// A lost connection is reported through the shared timeout marker, which gets
					// its own message in onPostExecute.
					o = NetUtils.TIME_OUT;
					
				}catch (ParserException ex) {
					o = ex.getMessage();
						
				}catch (IOException e) {
					// 保留默认的网络错误标记
				}

				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);  
				hideLoadToast();
				// A String result means an error: the default marker, the timeout marker, or a
				// parser message shown as it is. Any other non-null result is the NetResult.
				if ( result!= null && result.getClass().equals(String.class)) {
					if ( (String)result == "1985732875.234asdgw2351664643d")
						showErrorDialog("提示",getResources().getString(R.string.socool_no_net_message),false);
					else if ((String)result == NetUtils.TIME_OUT)
						showErrorDialog("提示",getResources().getString(R.string.socool_net_timeout_message),false);
					else showErrorDialog("提示", (String) result,false);
				} else if(null != result){
					// The server returns the new setting id as content. It is stored in
					// MyRingSetting together with the picked times and ring, so the settings page
					// sees the new period.
					String settingid =  ((NetResult)result).getRetContent();
					Log.d("time", "set id=="+settingid);
					SpecialTimeRing specialRing = new SpecialTimeRing(settingid
							, startTime, endTime, selectedID);
					Log.d("time", specialRing.getSettingId());
					
					MyRingSetting.add(specialRing);//更新数据
					
					Log.d("time", MyRingSetting.getSpecialTimeRing().get(0).getSongId());

					if (ifAdd == 1)
						showToast("时间段彩铃设置成功");
					else if (ifAdd == 0)
						showToast("时间段彩铃修改成功");
									
					
					// 设置成功返回到设置页面
					RingMainActivity.instance.goToSuperiorTab();

				}

			}

		};
		task.execute();
	}

	/**
	 * 
	 * @param errorMsg
	 * @功能 错误提示框
	 */
	public void showErrorDialog(String errorMsg) {
		// The title is always the login-error string, and the single button only dismisses the
		// dialog.
		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star)
				.setTitle(R.string.socool_login_error)
				.setMessage(errorMsg)
				.setNegativeButton(R.string.socool_login_dialog_confirm, null)

				.create();
		dialog.show();
	}

	/**
	 * @功能:将初始时、分改为两位数
	 */
	private String changeTime(int oneTime) {
		// Pads to two digits: 7 gives "07", while 23 stays "23".
		String reTime;
		if (oneTime < 10)
			reTime = "0" + oneTime;
		else
			reTime = oneTime + "";
		return reTime;
	}
	
	/**
	 * @功能：时间格式化
	 */
	private String formatTime(int hour,int minute){
		String timeString;
		// The seconds come from the clock at formatting time, not from the picker, so picking 9:05
		// at second 42 gives "09:05:42".
		Calendar c = Calendar.getInstance();
		int seconds = c.get(Calendar.SECOND);
		
		timeString = new StringBuilder().append(this.changeTime(hour))
        .append(":").append(changeTime(minute)).append(":").append(changeTime(seconds)).toString();
		return timeString;
		
	}
	
	public void deletSetting(final boolean flag){
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (flag)
					showLoadToast("正在删除时间段设置");
				else
					showLoadToast("正在准备修改时间段设置");

			}

			@Override
			protected Object doInBackground(Object... arg0) {
				new NetResult();
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser spUser = ShortCut.getTheCurrentUser();
					// The server delete targets the id of the first stored time ring, the same
					// entry that initTimeList loads.
					NetResult nr = ne.delRingSettings(spUser.getpNum(), spUser.getPsw(),
							MyRingSetting.getSpecialTimeRing().get(0).getSettingId());
					o = nr;

				} catch (ParserException ex) {
					o = ex.getMessage();
				} catch (NoConnectException e) {
					// A lost connection maps to the timeout marker; onPostExecute shows the
					// slow-network message for it.
					o = NetUtils.TIME_OUT;
				} catch (IOException e) {
					// 保留默认的网络错误标记
				}
				return o;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();

				if (result != null) {
					if (result.getClass().equals(String.class)) {
						if ( (String)result == "1985732875.234asdgw2351664643d")
							showErrorDialog("网络错误或者无法连接服务器，请检查网络设置");
						else if ((String)result == NetUtils.TIME_OUT)
							showErrorDialog("您的网络不太好，连接超时了！");
						else showErrorDialog((String)result);
					} else {
						// After the server delete, local state is cleared so that refreshBtn and
						// the confirm handler see no stored setting.
						deleteFlag = true;
						
						
						MyRingSetting.deleteSpecialTimeRing(settingID);//修改数据
						
						settingID = null;
						selectedRing = null;
	
						if (flag) {
							showToast("时间段彩铃设置已删除");
							RingMainActivity.instance.goToSuperiorTab();
						} else {

							// Edit path: the new period is added only after the old one has been
							// removed.
							sendTimeSet(0);
						}
					}
				}
			}
		};

		task.execute();
	}

}
