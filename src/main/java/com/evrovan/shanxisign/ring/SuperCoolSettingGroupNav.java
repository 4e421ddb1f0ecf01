/*
 * Shows the group ring settings held in MyRingSetting's cop ring: the chosen weekdays, a start
 * time and an end time. onCreate fills the three text views that initContent finds, but only when
 * the extras carry "from" equal to "ringSetting". getWeekDay turns a seven-character day mask into
 * weekday names, and getTimePeriod inserts a colon into a time string.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.CopRing;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.umeng.analytics.MobclickAgent;

public class SuperCoolSettingGroupNav extends BaseActivity {
	
	private LinearLayout group = null;
	private TextView weekInfo = null;
	private TextView startTime = null;
	private TextView endTime = null;
	
	String groupDay = null;
	String weekDay = "";
	/**
	 * Static, so every instance shares it; it keeps the last formatted weekday text and starts as
	 * the "not set" label.
	 */
	static String groupSettings = "未设置";
	
	private CopRing mCopRing;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		superiorActivity = SuperCoolSettingNav.class;
        RingMainActivity.instance.switchActivity(this);
        
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
			String from = bundle.getString("from");  
			System.out.println("+++++++++" + from);    
			if(from.equals("ringSetting")) {
				mCopRing = MyRingSetting.getcopRing();
				// A null mask and an all-'0' mask both mean no days were chosen, so the no-days
				// message is shown and getWeekDay is not called.
				if(mCopRing.getDay() == null || mCopRing.getDay().equals("0000000")) {
					weekInfo.setText("您没有设置天数");
				} else {
					groupSettings = getWeekDay(mCopRing.getDay());
					weekInfo.setText(groupSettings);
				}
				startTime.setText(getTimePeriod(mCopRing.getStartTime()));
				endTime.setText(getTimePeriod(mCopRing.getEndTime()));
				
				System.out.println(groupSettings);
			}
		}
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.sc_setting_group_ring);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				RingMainActivity.instance.goToSuperiorTab();				
			}
		});
	}	
	
	@Override
	public void onResume() {
		super.onResume();	
		
		MobclickAgent.onResume(this);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	protected void initContent() {
		super.initContent();

		LayoutInflater inflater = LayoutInflater.from(this);
		View m_view1 = inflater.inflate(R.layout.sc_setting_groupinfo, null);
		group = (LinearLayout) m_view1.findViewById(R.id.group_info);
		
		contentLayout.addView(group);
		
		// These views are looked up on the activity, not on m_view1, after group is added to
		// contentLayout; onCreate writes to them, so they must be set before it does.
		weekInfo = (TextView) findViewById(R.id.group_setting);
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		
	}
	
	//时间格式化为 HH:mm
	private String getTimePeriod(String time) {
		// Splits after the second character, so "0830" becomes "08" + ":" + "30"; a string shorter
		// than two characters throws StringIndexOutOfBoundsException.
		return  new StringBuilder(String.valueOf(time.substring(0, 2))).append(":").
		        append(time.substring(2)).toString();
	}
	
	//拼接标记为 '1' 的星期
	private String getWeekDay(String day) {
		// Position 0 is Monday and position 6 is Sunday; each '1' appends that day's name and a
		// space, so "1010000" yields "周一 周三 ". Other characters, and indices past 6, add nothing.
		for(int at = 0; at < day.length(); at ++) {
			if(day.charAt(at) == '1') {
				switch(at) {
					case 0:
						weekDay = new StringBuilder(String.valueOf(weekDay)).append("周一").append(" ").toString();
						break;
						
					case 1:
						weekDay = new StringBuilder(String.valueOf(weekDay)).append("周二").append(" ").toString();
						break;
						
					case 2:
						weekDay = new StringBuilder(String.valueOf(weekDay)).append("周三").append(" ").toString();
						break;
						
					case 3:
						weekDay = new StringBuilder(String.valueOf(weekDay)).append("周四").append(" ").toString();
						break;
						
					case 4:
						weekDay = new StringBuilder(String.valueOf(weekDay)).append("周五").append(" ").toString();
						break;
						
					case 5:
						weekDay = new StringBuilder(String.valueOf(weekDay)).append("周六").append(" ").toString();
						break;
						
					case 6:
						weekDay = new StringBuilder(String.valueOf(weekDay)).append("周日").append(" ").toString();
						break;
				}
			}
		}
		// The result builds on the weekDay field rather than a local, so it also contains whatever
		// weekDay held before this call.
		return weekDay;
	}

}
