/*
 * Lists the signed-in user's ring settings by type (memorial day, time range, calling number,
 * calling group, default ring) and lets the user add, open, try out, edit or delete them. onCreate
 * reads which type to show; initContent either sends the user to GansuLogin or runs loadSettings,
 * whose background task fetches the settings through NetEngine and stores them in ShortCut before
 * showContent builds the scroll view. refreshSettings splits ShortCut's list into per-type lists
 * and rebuilds each visible section. A long press stores the chosen entry in setting2Operate, and
 * the RingDialog callbacks onTryout, onEdit and onDelete then act on that entry.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.TthLoader;
import com.evrovan.shanxisign.view.OnOperateRing;
import com.evrovan.shanxisign.view.RingDialog;
import com.evrovan.shanxisign.view.RingTryDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyRingNav extends BaseActivity  implements OnOperateRing {
	/**
	 * Static handle to the live screen. It is set in onCreate and cleared in onDestroy, so other
	 * code sees null whenever no such screen exists.
	 */
	public static MyRingNav instance = null;
	private LinearLayout linearLayout = null;
	private RelativeLayout itemLayout = null;
	private Timer timer = null;
	private TimerTask tthTask = null;
	private Handler handler = null;
	private TextView tv;
	
	private ViewFlipper viewFlipper = null;
	private TextView titleTv = null;
	private TextView dateTv = null;
	private TextView contentTv = null;
	private TthLoader tthLoader = null;
	
	/**
	 * Setting-type codes kept as strings. refreshViewsData, onEdit and onDelete parse each
	 * RingSetting's type to an int and compare it with the same numbers 3, 6, 7, 8 and 9.
	 * ALL_SETTING selects every section at once.
	 */
	public static final String ALL_SETTING = "0";
	public static final String MEMO_DAY_SETTING = "3";
	public static final String TIME_SETTING = "6";
	public static final String CALL_NUM_SETTING = "7";
	public static final String CALL_GROUP_SETTING = "8";
	public static final String DEFAULT_RING = "9";

	/**
	 * Chooses which sections refreshSettings shows. It starts as ALL_SETTING and is replaced by
	 * the "SettingType" extra whenever the launching intent carries extras.
	 */
	private String settingType = ALL_SETTING;
	/**
	 * Stays null until showContent inflates the settings body. onResume relies on that null to
	 * skip rebuilding before the first load.
	 */
	private ScrollView scrollView = null;
	/**
	 * Per-type lists, recreated by refreshViewsData on every refresh. Click listeners read these
	 * fields at click time, using the button id as the index.
	 */
	private List<RingSetting> memoDateList = null;
	private List<RingSetting> timeRangeList = null;
	private List<RingSetting> callingNumList = null;
	private List<RingSetting> callingGroupList = null;
	private List<RingSetting> defaultList = null;
	
	private RingDialog ringDlg = null;
	
	/**
	 * The entry picked by the most recent long press. It must be set before openMenuDlg, because
	 * every RingDialog callback reads it.
	 */
	private RingSetting setting2Operate = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onError(this);
		// settingType and instance are assigned before super.onCreate, so both are already in
		// place if the base class calls back into this class during its own setup.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			settingType = bundle.getString("SettingType");
		}		
		instance = this;
		super.onCreate(savedInstanceState);
		// The daily-change types and rings (SuperCoolTthMenu) load in the background from here.
		tthLoader = new TthLoader(this);
		tthLoader.load();
	}
	
    @Override 
    protected void onStart() {
    	super.onStart();
    }  
    
    @Override 
    protected void onRestart() {
    	super.onRestart();
    }
 
    @Override 
    protected void onStop() {
    	super.onStop();
    } 
    
    
    @Override
    protected void onDestroy() {
    	// Clears the static handle and the view reference that ShortCut holds, so neither points
    	// at a destroyed screen.
    	Log.e("Nav", "onDestroy");
    	instance = null;
    	ShortCut.setThePersonnalSettingView(null);
    	super.onDestroy();
	}
    
    @Override
    protected void initContent() {
    	super.initContent();
    	// Settings are fetched only when a current user exists. Otherwise the login screen opens,
    	// with an intent whose bundle carries no data.
    	SuperCoolUser theUser = ShortCut.getTheCurrentUser();
    	if (theUser == null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			intent.setClass(this, GansuLogin.class);
			startActivity(intent);
		} else {
			loadSettings();
		}
    }
    
    private void loadSettings() {
    	// Shows a loading toast, fetches the settings off the main thread, then either shows an
    	// error dialog or stores the list and builds the views.
    	showLoadToast("正在载入...");
    	AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				NetEngine engine = new NetEngine(MyRingNav.this);
				Object output = null;
				if (engine != null) {
					try {
						// The type code is sent as two digits: "7" becomes "07", and ALL_SETTING
						// "0" becomes "00".
						output = engine.queryRingSettings(user.getpNum(), String.format("%02d", Integer.parseInt(settingType)));
					} catch (ParserException e) {
						// Each failure becomes a String so that onPostExecute can tell it apart
						// from a successful list result.
						output = e.getMessage();
					} catch (IOException e) {
						output = NetUtils.TIME_OUT;
					} catch (NoConnectException e) {
						// marker for "no network connection"
						output = "1985732875.234asdgw2351664643d";
					}
				}
				return output;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// Any String result is an error. It is checked by reference against the same
				// literal and constant used above; Java interns identical literals, so the
				// no-network case matches.
				if (result != null && result.getClass().equals(String.class)) {
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog("提示",
								getResources().getString(R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示",
								getResources()
										.getString(R.string.socool_net_timeout_message), false);
					} else {
						showErrorDialog("提示", (String) result, false);
					}
				} else {
					// The result is copied into a new ArrayList before being handed to ShortCut,
					// which keeps it as the shared settings list.
					ArrayList<RingSetting> settingList = new ArrayList<RingSetting>();
					settingList.addAll((List<RingSetting>)result);
					ShortCut.setTheSettings(settingList);
					showContent();
					// Clearing the flag after a successful load stops the next onResume from
					// reloading straight away.
					ShortCut.changed = false;
				}
			}};
			task.execute();
    }
    
    
    @Override
    protected void onPause() {
    	Log.e("Nav", "Pause");
    	super.onPause();
    	MobclickAgent.onPause(this);
		// The timer is stopped only when flipper items, the flipper and the timer all exist. After
		// cancel and purge the field is nulled, so a new Timer must be created before it is used
		// again.
		if (ShortCut.getFlipperItems() != null && viewFlipper != null
				&& timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
		// Reports this screen to the host RingMainActivity each time it comes to the front.
		RingMainActivity.instance.switchActivity(this);
		// The settings can be added or edited on other screens (which update ShortCut's list), so
		// the views are rebuilt on every resume. scrollView stays null until showContent has run,
		// and this check skips the rebuild before the first load.
		if (ShortCut.getCallingGroupList() != null && scrollView != null) {
			refreshSettings();
		}
		// Another screen can set ShortCut.changed. When it does, initContent repeats the user
		// check and the network load, and the flag is then cleared.
		if (ShortCut.changed) {
			initContent();
			ShortCut.changed = false;
		}
    }
    
    @Override
    protected void initTitleBar() {
    	super.initTitleBar();
    	titleContent.setText(R.string.my_sc);
    	leftBtn.setVisibility(View.GONE);
    	rightBtn.setVisibility(View.GONE);
    	// The group-management button appears only when this screen shows calling-group settings
    	// alone.
    	if (CALL_GROUP_SETTING.equals(settingType)) {
    		rightBtn.setVisibility(View.VISIBLE);
    		rightBtn.setText(getResources().getString(R.string.socool_manage_group));
    		rightBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyRingNav.this, SuperCoolCallingGroupList.class);
					startActivity(intent);
				}});
    	} else {
    		rightBtn.setVisibility(View.GONE);
    	}
    }
   

	private void buildNavGrid() {
		contentLayout.addView(linearLayout);
	}
    
    
    private void showContent(){
    	// Inflates the sc_personal layout, adds its scroll body to contentLayout, puts a
    	// description TextView at the top of the inner layout, and then fills the sections.
    	LayoutInflater inflater = LayoutInflater.from(this);
    	scrollView = (ScrollView) inflater.inflate(R.layout.sc_personal, null).findViewById(R.id.sc_personal_setting_body);
    	contentLayout.addView(scrollView);
    	LinearLayout mainLayout = (LinearLayout)scrollView.findViewById(R.id.sc_personal);
    	tv=new TextView(getApplicationContext());
		tv.setPadding(15, 15, 15, 15);
		tv.setTextColor(Color.BLACK);
    	mainLayout.addView(tv, 0);
		refreshSettings();
    }
    
    @SuppressWarnings("deprecation")
	public void refreshSettings() {
    	refreshViewsData();
    	LinearLayout dayLayout = (LinearLayout)scrollView.findViewById(R.id.day_layout);
    	LinearLayout timeLayout = (LinearLayout)scrollView.findViewById(R.id.time_layout);
    	LinearLayout numLayout = (LinearLayout)scrollView.findViewById(R.id.number_layout);
    	LinearLayout groupLayout = (LinearLayout)scrollView.findViewById(R.id.group_layout);
    	LinearLayout defaultLayout = (LinearLayout)scrollView.findViewById(R.id.default_layout);
    	if (ALL_SETTING.equals(settingType)) {
    		titleContent.setText(R.string.sc_my_sc);
    		tv.setText(R.string.socool_my_desc);
    		dayLayout.setVisibility(View.VISIBLE);
    		timeLayout.setVisibility(View.VISIBLE);
    		numLayout.setVisibility(View.VISIBLE);
    		groupLayout.setVisibility(View.VISIBLE);
    		defaultLayout.setVisibility(View.VISIBLE);
    		buildMemoDayListView();
    		buildTimeRangeListView();
    		buildCallingNumListView();
    		buildCallingGroupListView();
    		buildDefaultRingListView();
    	} else if (MEMO_DAY_SETTING.equals(settingType)) {
    		titleContent.setText(R.string.sc_memo_day);
    		tv.setText(R.string.socool_day_desc);
    		dayLayout.setVisibility(View.VISIBLE);
    		buildMemoDayListView();
    	} else if (TIME_SETTING.equals(settingType)) {
    		titleContent.setText(R.string.sc_time);
    		tv.setText(R.string.socool_time_desc);
    		timeLayout.setVisibility(View.VISIBLE);
    		buildTimeRangeListView();
    	} else if (CALL_NUM_SETTING.equals(settingType)) {
    		titleContent.setText(R.string.sc_find);
    		tv.setText(R.string.socool_peop_desc);
    		numLayout.setVisibility(View.VISIBLE);
    		buildCallingNumListView();
    	} else if (CALL_GROUP_SETTING.equals(settingType)) {
    		titleContent.setText(R.string.sc_group);
    		tv.setText(R.string.socool_group_desc);
    		groupLayout.setVisibility(View.VISIBLE);
    		buildCallingGroupListView();
    	}
    }
    
    private void refreshViewsData() {
    	// Regroups ShortCut's full settings list into fresh per-type lists. Entries whose type is
    	// not 3, 6, 7, 8 or 9 are dropped. Example: types "07", "03", "07" give two calling-number
    	// entries and one memorial-day entry, because parseInt("07") is 7.
    	memoDateList = new ArrayList<RingSetting>();
    	timeRangeList = new ArrayList<RingSetting>();
    	callingNumList = new ArrayList<RingSetting>();
    	callingGroupList = new ArrayList<RingSetting>();
    	defaultList = new ArrayList<RingSetting>();
    	List<RingSetting> datas = null;
    	datas = ShortCut.getTheSettings();
    	// This local int hides the String field of the same name, so inside this method the name
    	// means each entry's parsed type.
    	int settingType = -1;
    	RingSetting obj;
    	for (int i = 0; i < datas.size(); i++) {
    		obj = datas.get(i);
    		settingType = Integer.parseInt(obj.getSettingType());
    		if (7 == settingType) {
    			callingNumList.add(obj);
    		} else if (6 == settingType) {
    			timeRangeList.add(obj);
    		} else if (3 == settingType) {
    			memoDateList.add(obj);
    		} else if (8 == settingType) {
    			callingGroupList.add(obj);
    		} else if(9 == settingType){
    			defaultList.add(obj);
    		}
    	}
    	// Four of the lists are pushed back to ShortCut for other screens to use; the default-ring
    	// list stays here only.
    	ShortCut.setCallingNumList(callingNumList);
    	ShortCut.setTimeRangeList(timeRangeList);
    	ShortCut.setMemoDateList(memoDateList);
    	ShortCut.setCallingGroupList(callingGroupList);
    }
    
    private void buildMemoDayListView(){
    	// Clears day_list and adds an "add new" row first. Each memorial day then gets a divider
    	// and a row, and the row's button id holds the entry's list index.
    	LinearLayout memBody = (LinearLayout)scrollView.findViewById(R.id.day_list);
    	memBody.removeAllViews();
    	LayoutInflater inflater = LayoutInflater.from(this);

    	View v = inflater.inflate(R.layout.sc_person_item, null);
    	RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
    	itemLayout.setClickable(true);
		
		TextView tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_add_new_memo_day);
		tv.setTextColor(Color.RED);
		Button bt = (Button) itemLayout.findViewById(R.id.click_btn);
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Adding is refused once ten or more memorial days exist. With exactly ten, size
				// 10 >= 10 shows the limit dialog and returns before the editor opens.
				if(memoDateList.size() >=10){
					showErrorDialog("提示", "纪念日超炫数量已经达到上限，请删除后再试", false);
					return;
				}
          	  	intent.setClass(MyRingNav.this, SuperCoolMemoDay.class);
          	  	startActivity(intent);
			}});
		
		memBody.addView(itemLayout);


    	View divider;
		
    	for(int i=0;i<memoDateList.size();i++){
    		//add divider
    		divider = new View(this);
    		divider.setBackgroundResource(R.drawable.divider);
    		memBody.addView(divider);
    		
    		RingSetting ring = memoDateList.get(i);
    		inflater = LayoutInflater.from(this);
        	v = inflater.inflate(R.layout.sc_person_item, null);
    		itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
        	itemLayout.setClickable(true);
    		
    		tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
    		// The year is padded to four digits and the month and day to two, matching the
    		// long-press dialog title.
    		tv.setText(String.format("%04d-%02d-%02d", ring.getMemorialDayYear(), ring.getMemorialDayMonth(), ring.getMemorialDayDay()));
    		bt = (Button) itemLayout.findViewById(R.id.click_btn);
    		// The index stored in the button id is how both listeners below find their entry. Ids
    		// 0..n-1 repeat across sections, but each listener reads only the view that was
    		// clicked.
    		bt.setId(i);
        	bt.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			int position = v.getId();
        			Intent intent = new Intent();
        			// The editing setting is stored only when the index still falls inside the
        			// current list; the editor screen opens in either case.
        			if(position < memoDateList.size()){
        				ShortCut.setTheEditingSetting(memoDateList.get(position));
        			}
              	  	intent.setClass(MyRingNav.this, SuperCoolMemoDay.class);
              	  	startActivity(intent);
        		}});
        	bt.setOnLongClickListener(new OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					int position = v.getId();
					RingSetting setting = memoDateList.get(position);
					String txt = String.format("%04d-%02d-%02d", setting.getMemorialDayYear(), setting.getMemorialDayMonth(), setting.getMemorialDayDay());
					setting2Operate = memoDateList.get(position);
					// The dialog title uses the same date text as the row. Returning true consumes
					// the long press, so no click is delivered after it.
					openMenuDlg(txt);
					return true;
				}});
        	memBody.addView(itemLayout);
    	}
    }
    
    private void buildTimeRangeListView(){
    	// Same structure as the memorial-day section, for time ranges: an add row capped at ten
    	// entries, then one row per range, each opening SuperCoolTimeRange.
    	LinearLayout timebody = (LinearLayout)scrollView.findViewById(R.id.time_list);
    	timebody.removeAllViews();
    	LayoutInflater inflater = LayoutInflater.from(this);

    	View v = inflater.inflate(R.layout.sc_person_item, null);
    	RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
    	itemLayout.setClickable(true);
		
		TextView tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_add_new_period);
		tv.setTextColor(Color.RED);
		Button bt = (Button) itemLayout.findViewById(R.id.click_btn);
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(timeRangeList.size() >= 10){
					showErrorDialog("提示", "分时超炫数量已经达到上限，请删除后再试", false);
					return;
				}
          	  	intent.setClass(MyRingNav.this, SuperCoolTimeRange.class);
          	  	startActivity(intent);
			}});	
		timebody.addView(itemLayout);

    	View divider;
    	for(int i=0;i
    	<timeRangeList.size();i++){
    		//add divider
    		divider = new View(this);
    		divider.setBackgroundResource(R.drawable.divider);
    		timebody.addView(divider);
    		
    		RingSetting ring = timeRangeList.get(i);
    		inflater = LayoutInflater.from(this);
        	v = inflater.inflate(R.layout.sc_person_item, null);
    		itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
        	itemLayout.setClickable(true);
    		
    		tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
    		// Shows start and end as hours and minutes; for example 8:05 to 17:30 displays as
    		// "08:05-17:30".
    		tv.setText(String.format("%02d:%02d-%02d:%02d", ring.getStartTimeHour(), ring.getStartTimeMinute(), ring.getEndTimeHour(), ring.getEndTimeMinute()));
    		bt = (Button) itemLayout.findViewById(R.id.click_btn);
    		bt.setId(i);
        	bt.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			int position = v.getId();
        			Intent intent = new Intent();
        			if(position < timeRangeList.size()){
        				ShortCut.setTheEditingSetting(timeRangeList.get(position));
        			}
              	  	intent.setClass(MyRingNav.this, SuperCoolTimeRange.class);
              	  	startActivity(intent);
        		}});
        	bt.setOnLongClickListener(new OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					int position = v.getId();
					// An index equal to the list size returns false and leaves the long press
					// unconsumed instead of opening the menu.
					if (position == timeRangeList.size()) {
						return false;
					}
					setting2Operate = timeRangeList.get(position);
					RingSetting setting = timeRangeList.get(position);
					String txt = String.format("%02d:%02d-%02d:%02d", setting.getStartTimeHour(), setting.getStartTimeMinute(), setting.getEndTimeHour(), setting.getEndTimeMinute());
					openMenuDlg(txt);
					return true;
				}});
        	timebody.addView(itemLayout);
    	}
    }
    
    private void buildCallingNumListView(){
    	// Same structure for calling numbers, with the number itself as the row label and a cap of
    	// ten entries.
    	LinearLayout numBody = (LinearLayout)scrollView.findViewById(R.id.num_list);
    	numBody.removeAllViews();
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View v = inflater.inflate(R.layout.sc_person_item, null);
    	RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
    	itemLayout.setClickable(true);
		
		TextView tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_add_new_num);
		tv.setTextColor(Color.RED);
		Button bt = (Button) itemLayout.findViewById(R.id.click_btn);
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(callingNumList.size() >= 10){
					showErrorDialog("提示", "主叫号码数量已经达到上限，请删除后再试", false);
					return;
				}
          	  	intent.setClass(MyRingNav.this, SuperCoolCallingNumber.class);
          	  	startActivity(intent);
			}});
		
		numBody.addView(itemLayout);
    	
    	View divider;
    	for(int i=0;i<callingNumList.size();i++){
    		//add divider
    		divider = new View(this);
    		divider.setBackgroundResource(R.drawable.divider);
    		numBody.addView(divider);
   
    		
    		RingSetting ring = callingNumList.get(i);
    		inflater = LayoutInflater.from(this);
        	v = inflater.inflate(R.layout.sc_person_item, null);
    		itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
        	itemLayout.setClickable(true);
        	
    		
    		tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
    		tv.setText(ring.getCallingNumber());
    		bt = (Button) itemLayout.findViewById(R.id.click_btn);
    		bt.setId(i);
        	bt.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			int position = v.getId();
        			Intent intent = new Intent();
        			if (position < callingNumList.size()) {
        				ShortCut.setTheEditingSetting(callingNumList.get(position));
        			}
              	  	intent.setClass(MyRingNav.this, SuperCoolCallingNumber.class);
              	  	startActivity(intent);
        		}});
        	bt.setOnLongClickListener(new OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					int position = v.getId();
					setting2Operate = callingNumList.get(position);
					openMenuDlg(callingNumList.get(position).getCallingNumber());
					return true;
				}});
        	numBody.addView(itemLayout);
    	}
    }

    @SuppressWarnings("deprecation")
	private void buildCallingGroupListView(){
    	// Same structure for calling groups. Here callingGroupList is reread from ShortCut, which
    	// refreshViewsData has just filled with this same grouping.
    	LinearLayout groupBody = (LinearLayout)scrollView.findViewById(R.id.group_list);
    	groupBody.removeAllViews();
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View v = inflater.inflate(R.layout.sc_person_item, null);
    	RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
    	itemLayout.setClickable(true);
		
		TextView tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_new_group_chaoxuan);
		tv.setTextColor(Color.RED);
		Button bt = (Button) itemLayout.findViewById(R.id.click_btn);
		callingGroupList = ShortCut.getCallingGroupList();
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (callingGroupList.size() >= 10) {
					showErrorDialog("提示", "群组超炫数量已经达到上限，请删除后再试", false);
					return;
				}
          	  	intent.setClass(MyRingNav.this, SuperCoolCallingGroupPicker.class);
          	  	startActivity(intent);
			}});
		
		groupBody.addView(itemLayout);
    	
    	View divider;
    	for(int i=0;i<callingGroupList.size();i++){
    		//add divider
    		divider = new View(this);
    		divider.setBackgroundResource(R.drawable.divider);
    		groupBody.addView(divider);
   
    		
    		RingSetting ring = callingGroupList.get(i);
    		inflater = LayoutInflater.from(this);
        	v = inflater.inflate(R.layout.sc_person_item, null);
    		itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
        	itemLayout.setClickable(true);
        	
    		
    		tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
    		String name = ring.getGroupName();
    		// Names of seven or more characters are cut to the first seven plus "...". A
    		// nine-character name keeps seven, and an exactly seven-character name also gains
    		// "...".
    		if (name.length() >= 7) {
    			name = name.substring(0, 7)+"...";
    		}
    		tv.setText(name);
    		bt = (Button) itemLayout.findViewById(R.id.click_btn);
    		bt.setId(i);
        	bt.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			int position = v.getId();
        			Intent intent = new Intent();
        			if (position < callingGroupList.size()) {
        				ShortCut.setTheEditingSetting(callingGroupList.get(position));
        			}
              	  	intent.setClass(MyRingNav.this, SuperCoolCallingGroupPicker.class);
              	  	startActivity(intent);
        		}});
        	bt.setOnLongClickListener(new OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					int position = v.getId();
					setting2Operate = callingGroupList.get(position);
					openMenuDlg(callingGroupList.get(position).getGroupName());
					return true;
				}});
        	groupBody.addView(itemLayout);
    	}
    }
    
    private void buildDefaultRingListView(){
    	// The default-ring section has only one row. It stores the first default setting as the
    	// editing setting when one exists, then opens SuperCoolDefaultRingTone either way.
    	LinearLayout defaultBody = (LinearLayout)scrollView.findViewById(R.id.default_list);
    	defaultBody.removeAllViews();
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View v = inflater.inflate(R.layout.sc_person_item, null);
    	RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.item_body);
    	itemLayout.setClickable(true);
		
		TextView tv = (TextView) itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_view_or_modi_default);
		tv.setTextColor(Color.RED);
		Button bt = (Button) itemLayout.findViewById(R.id.click_btn);
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (defaultList.size() > 0) {
					ShortCut.setTheEditingSetting(defaultList.get(0));
				}
				Intent intent = new Intent();
          	  	intent.setClass(MyRingNav.this, SuperCoolDefaultRingTone.class);
          	  	startActivity(intent);
			}});
		
		defaultBody.addView(itemLayout);
    }
    
    private void openMenuDlg(String title) {
		// A new RingDialog is built for each long press, with this screen as its OnOperateRing
		// listener. The field keeps it so the callbacks can dismiss it.
		ringDlg = new RingDialog(this, this, title);
		ringDlg.setTitle("title");
		ringDlg.show();
	}
    
    @Override
	public void onTryout(int index) {
    	// The index argument is not used; the ring comes from setting2Operate. A null URL shows a
    	// toast asking the user to reload, and errors while building or showing the player dialog
    	// are only logged.
    	ringDlg.dismiss();
    	String url = setting2Operate.getRingUrl();
    	if (url == null) {
			showToast("未找到铃音文件，请重新载入设置");
		} else {
			try {
				RingTryDialog tryDialog = new RingTryDialog(this, url);
				tryDialog.show();
			} catch (Exception e) {
				Log.e("MusicPlayerDialog", "Error", e);
			}
		}
	}

	@Override
	public void onEdit(int index) {
		// Hands setting2Operate to ShortCut as the editing setting, then picks the editor screen
		// by type. Types 3, 6, 7 and 8 map to the same screens the add rows open.
		ringDlg.dismiss();
		ShortCut.setTheEditingSetting(setting2Operate);
		Intent intent = new Intent();
		switch (Integer.parseInt(setting2Operate.getSettingType())) {
			case 3:
			  	intent.setClass(this, SuperCoolMemoDay.class);
				break;
			case 6:
			  	intent.setClass(this, SuperCoolTimeRange.class);
				break;
			case 7:
			  	intent.setClass(this, SuperCoolCallingNumber.class);
				break;
			case 8:
			  	intent.setClass(this, SuperCoolCallingGroupPicker.class);
				break;

			default:
				break;
		}
  	  	startActivity(intent);
	}

	@Override
	public void onDelete(int index) {
		ringDlg.dismiss();
		// Picks a type name for the success toast; any other type leaves it empty. The remote
		// delete sends the user's phone number, password and the setting's ID.
		String message = "";
		switch (Integer.parseInt(setting2Operate.getSettingType())) {
			case 3:
				message = "纪念日超炫";
				break;
			case 6:
				message = "分时超炫";
				break;
			case 7:
				message = "主叫号码超炫";
				break;
			case 8:
				message = "群组超炫";
				break;

			default:
				break;
		}
		
		final String typeName = message;
		showLoadToast("正在删除...");
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine engine = new NetEngine(getApplicationContext());
				// stays as the "no network connection" marker unless the call succeeds or fails otherwise
				String result = "1985732875.234asdgw2351664643d";
				try {
					engine.delRingSettings(ShortCut.getTheCurrentUser().getpNum(), ShortCut.getTheCurrentUser().getPsw(), setting2Operate.getSettingID());
					// A null result marks success; the catches below replace it with an error
					// string.
					result = null;
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (IOException e) {
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// On success, ShortCut removes the entry locally and refreshSettings rebuilds the
				// sections from that updated list without another fetch.
				if (result == null) {
					Toast.makeText(getApplicationContext(), "已成功删除" + typeName, Toast.LENGTH_LONG).show();
					ShortCut.didDeleteRingSetting(setting2Operate);
					refreshSettings();
				} else {
					// Error strings are told apart here in the same way as in loadSettings.
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog("提示",
								getResources().getString(R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示",
								getResources()
										.getString(R.string.socool_net_timeout_message), false);
					} else {
						showErrorDialog("提示", (String) result, false);
					}
				}
			}};
			task.execute();
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		Log.e("NavnKeyDown", ""+keyCode);
		switch(keyCode) { 
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.question)
				.setTitle("确认退出")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        System.exit(0);  
                    }  
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
				break;
			default:
				break;
				
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
