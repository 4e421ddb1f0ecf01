/*
 * Shows and manages the current user's ring settings for one category, picked by the SettingType
 * extra. Loading runs on an AsyncTask through NetEngine. The result is stored in ShortCut, then
 * split by type into per-category lists that are also published back to ShortCut. Rows are built
 * only for the all (default ring), time range and calling group categories. Long-pressing a row
 * stores its setting in setting2Operate and opens a RingDialog, whose tryout, edit and delete
 * callbacks all act on that stored setting. onResume reloads everything when ShortCut.changed is
 * set.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.OnOperateRing;
import com.evrovan.shanxisign.view.RingDialog;
import com.evrovan.shanxisign.view.RingTryDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnOperateRing so the activity itself can be the listener given to RingDialog. The
 * callbacks assume a long-click has already filled setting2Operate.
 */
public class SuperCoolPersonalSetting extends SuperCoolActivity implements OnOperateRing {
    
    private TextView tv;
    private ScrollView scrollView = null;

	/**
	 * Category codes carried in the SettingType extra. The same numbers come back as
	 * RingSetting.getSettingType strings, which refreshViewsData, onEdit and onDelete parse as
	 * integers.
	 */
	public static final String ALL_SETTING = "0";
	public static final String CALL_GROUP_SETTING = "8";
	public static final String CALL_NUM_SETTING = "7";
	public static final String TIME_SETTING = "6";
	public static final String MEMO_DAY_SETTING = "3";
    public static final String DEFAULT_RING = "9";
	
    /**
     * Per-category partitions of ShortCut.getTheSettings, rebuilt from scratch by
     * refreshViewsData. The row builders use them for the limit of 10 and to turn a button id back
     * into a setting.
     */
    private List<RingSetting> memoDateList = null;
    private	List<RingSetting> timeRangeList = null;
    private List<RingSetting> callingNumList = null;
    private List<RingSetting> callingGroupList = null;
    private List<RingSetting> defaultList = null;

    public void onCreate(Bundle savedInstanceState){

    	// Registers this activity with ShortCut; onDestroy clears the registration again.
    	ShortCut.setThePersonnalSettingView(this);

        // The extras are read before super.onCreate, so settingType is already set for whatever
        // runs during the base class's creation. Without extras it keeps its field default,
        // ALL_SETTING.
        Bundle bundle = this.getIntent().getExtras();

        if(bundle != null){
        	settingType = bundle.getString("SettingType");
        }  
        
        super.onCreate(savedInstanceState);
        superiorActivity = SuperCoolNav.class;
        // Hands this activity to the shared RingMainActivity instance so it is shown as the
        // current tab content.
        RingMainActivity.instance.switchActivity(this);
    }
    
    protected void onResume()
    {
    	super.onResume();
    	
    	// scrollView is non-null only after showContent has run. The group rows are therefore
    	// redrawn from ShortCut's group list only once the content view exists.
    	if(ShortCut.getCallingGroupList() != null && scrollView != null){
    		buildCallingGroupListView();
    	}
    	
    	// The flag is cleared right after the reload starts; onPostExecute also clears it when the
    	// load succeeds.
    	if(ShortCut.changed){
    		initContent();
    		ShortCut.changed = false;
    	}
    }
    
    protected void initTitleBar() {
    	super.initTitleBar();
    	
    	leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button returns to the parent tab instead of finishing this activity.
				RingMainActivity.instance.goToSuperiorTab();
			}
    		
    	});
    	
    	// Only the calling group category gets a right button, which opens group management; every
    	// other category hides it.
    	if(CALL_GROUP_SETTING.equals(settingType))
    	{
    		rightBtn.setText(getResources().getString(R.string.socool_manage_group));
        	rightBtn.setOnClickListener(new OnClickListener(){
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(SuperCoolPersonalSetting.this, SuperCoolCallingGroupList.class);
    				startActivity(intent);
    			}   		
        	});
    	}
    	else
    	{
    		rightBtn.setVisibility(View.GONE);
    	}
	}
    
    protected void onDestroy()
    {
    	Log.v("Personal", "Destroyed");
    	ShortCut.setThePersonnalSettingView(null);
    	super.onDestroy();
    }
	
	@Override
	protected void initContent() {
		super.initContent();
		
		loadSettings();
	}

	/**
	 * Fetches the settings for settingType in the background, then builds the content on the UI
	 * thread. The String held in result tells failures apart from a successful List.
	 */
	private void loadSettings(){
		
		showLoadToast("正在载入...");
		
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params) {
				
				SuperCoolUser user = ShortCut.getTheCurrentUser();
        	
            	NetEngine ne = new NetEngine(getApplicationContext());
            	
            	// sentinel value meaning "no network connection"
            	Object result = "1985732875.234asdgw2351664643d";
            	
            	try {
            		
            		// The type is sent as two digits, so "8" becomes "08" and "0" becomes "00".
            		// parseInt requires settingType to be numeric.
            		List<RingSetting> settings = ne.queryRingSettings(user.getpNum(), String.format("%02d",Integer.parseInt(settingType)));
            		
            		result = settings;
            		
				} 
            	catch (ParserException e){
            		// The parser's message is carried through as the result and later shown to the
            		// user as-is.
            		result = e.getMessage();
            	}
            	catch (IOException e){
            		result = NetUtils.TIME_OUT;
            	} 
            	catch (NoConnectException e) {
            		//Do nothing, the result stays the no-network sentinel
				} 
            	
				return result;
				
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				hideLoadToast();
				
				// Any result that is not a String is taken as the list from queryRingSettings. It
				// is copied into a new ArrayList before being stored in ShortCut.
				if(result == null || !result.getClass().equals(String.class)){
					
					ArrayList<RingSetting> settings = new ArrayList<RingSetting>();
					settings.addAll((List<RingSetting>)result);
					ShortCut.setTheSettings(settings);
					
					showContent();
					ShortCut.changed = false;
					
				}
				else{
					 // Each error String picks a dialog: the sentinel gives the no-network
					 // message, TIME_OUT gives the timeout message, and anything else, such as a
					 // parser message, is shown verbatim.
					 if((String)result == "1985732875.234asdgw2351664643d"){
						 showErrorDialog("提示",getResources().getString(R.string.socool_no_net_message), false);
					 }
					 else if((String)result == NetUtils.TIME_OUT){
						 showErrorDialog("提示",getResources().getString(R.string.socool_net_timeout_message), false);
					 }
					 else{
						 showErrorDialog("提示", (String)result, false);
					 }
				}
				
			}
		};
		
		task.execute();
	}
	
	/**
	 * Inflates the personal-setting layout and keeps only its ScrollView, which is added to the
	 * base class's contentLayout. It must run before refreshSettings, because every row builder
	 * looks up its container through scrollView.
	 */
	private void showContent(){
		scrollView = (ScrollView)LayoutInflater.from(this).inflate(R.layout.sc_personal, null).findViewById(R.id.sc_personal_setting_body);
        
		contentLayout.addView(scrollView);
        
        LinearLayout mainLayout = (LinearLayout)scrollView.findViewById(R.id.sc_personal);
        
        // A plain TextView inserted at index 0 of the main layout, used as the category
        // description that refreshSettings fills in.
        tv = new TextView(getApplicationContext());
        tv.setPadding(15, 15, 15, 15);
        tv.setTextColor(Color.BLACK);
        
        mainLayout.addView(tv, 0);
        
        refreshSettings();
        
	}
	
	/**
	 * Re-partitions the shared settings, then sets the title and description for the current
	 * category. Only the all, time and group categories rebuild rows, and only the all category
	 * shows the default-ring section.
	 */
	public void refreshSettings(){
		refreshViewsData();
		
		LinearLayout defaultLayout = (LinearLayout)scrollView.findViewById(R.id.default_layout);
		if(ALL_SETTING.equals(settingType) )
		{
			titleContent.setText(R.string.sc_my_sc);
			tv.setText(R.string.socool_my_desc);
			defaultLayout.setVisibility(View.VISIBLE);
			
			buildDefaultRingListView();
		}
		else if(MEMO_DAY_SETTING.equals(settingType))
		{
			titleContent.setText(R.string.sc_memo_day);
			tv.setText(R.string.socool_day_desc);
		}
		else if(TIME_SETTING.equals(settingType)) 
		{
			titleContent.setText(R.string.sc_time);
			tv.setText(R.string.socool_time_desc);
			buildTimeRangeListView();
		}
		else if(CALL_NUM_SETTING.equals(settingType)) 
		{
			titleContent.setText(R.string.sc_find);
			tv.setText(R.string.socool_peop_desc);
		} 
		else if(CALL_GROUP_SETTING.equals(settingType))
		{
			titleContent.setText(R.string.sc_group);
			tv.setText(R.string.socool_group_desc);
			buildCallingGroupListView();
		}
	}
	
	/**
	 * Replaces all five lists with new empty ones before filling them. Views built earlier
	 * therefore keep references to the old lists until they are rebuilt.
	 */
	private void refreshViewsData()
	{
		memoDateList = new ArrayList<RingSetting>();
	    timeRangeList = new ArrayList<RingSetting>();
	    callingNumList = new ArrayList<RingSetting>();
	    callingGroupList = new ArrayList<RingSetting>();
	    defaultList = new ArrayList<RingSetting>();
	    
		List<RingSetting> settings = ShortCut.getTheSettings();
				
		// Each setting is placed by its parsed numeric type: 7 calling number, 6 time range, 3
		// memorial day, 8 calling group, 9 default. Any other value, for example 0, is dropped. A
		// non-numeric type throws NumberFormatException.
		for(int i = 0;i < settings.size();i++){
			RingSetting obj = settings.get(i);
			int settingType = Integer.parseInt(obj.getSettingType());
			if(7 == settingType)
			{
				callingNumList.add(obj);					
			}
			else if(6 == settingType)
			{
				timeRangeList.add(obj);
			}
			else if(3 == settingType)
			{
				memoDateList.add(obj);
			}
			else if(8 == settingType)
			{
				callingGroupList.add(obj);
			}
			else if( 9 == settingType)
			{
				defaultList.add(obj);
			}
		}
		
		// Publishes the fresh partitions so other screens, and onResume's group rebuild, read the
		// same lists.
		ShortCut.setDefaultList(defaultList);
		ShortCut.setCallingNumList(callingNumList);
		ShortCut.setTimeRangeList(timeRangeList);
		ShortCut.setMemoDateList(memoDateList);
		ShortCut.setCallingGroupList(callingGroupList);
		
	}
	
	/**
	 * Rebuilds the memorial-day section: first a blue "add" row, then a divider and a row for each
	 * memorial-day setting.
	 */
	private void buildMemoDayListView(){
		LinearLayout memBody = (LinearLayout)scrollView.findViewById(R.id.day_list);		
		memBody.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(SuperCoolPersonalSetting.this);
		RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(R.layout.sc_person_item, null).findViewById(R.id.item_body);
		itemLayout.setClickable(true);
		
		TextView tv = (TextView)itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_add_new_memo_day);
		tv.setTextColor(Color.BLUE);
		
		Button bt = (Button)itemLayout.findViewById(R.id.click_btn);
		
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Ten entries is the cap. With 10 or more the user gets an error dialog and the
				// editor is not opened for a new entry.
				if(memoDateList.size() >= 10)
				{
					showErrorDialog("提示", "纪念日超炫数量已经达到上限，请删除后再试", false);
				}
				else
				{
					intent.setClass(SuperCoolPersonalSetting.this, SuperCoolMemoDay.class);
					startActivity(intent);
				}
			}   		
    	});
		
		memBody.addView(itemLayout);
		
		for(int i = 0;i < memoDateList.size(); i++)
		{
			View divider = new View(this);  
			divider.setBackgroundResource(R.drawable.divider); 
			memBody.addView(divider);
			
			RingSetting ring = memoDateList.get(i);			
			
			RelativeLayout itemLayout1 = (RelativeLayout)inflater.inflate(R.layout.sc_person_item, null).findViewById(R.id.item_body);
			itemLayout1.setClickable(true);
			TextView tv1 = (TextView)itemLayout1.findViewById(R.id.click_list_item_txt);
			
			// The first two rows get fixed labels; from the third row on, the label is the
			// setting's ring content.
			if(i == 0)	
			{
				tv1.setText("会议时");
			}
			else if(i == 1)
			{
				tv1.setText("不方便接听时");
			}
			else
			{
				tv1.setText(ring.getRingContent());  
			}
			
			
			Button bt1 = (Button)itemLayout1.findViewById(R.id.click_btn);
			// The button id is set to the row index (0, 1, 2 …), and the shared click handlers
			// read it back to find the matching setting in memoDateList.
			bt1.setId(i);
			bt1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					int position = arg0.getId();
					Intent intent = new Intent();
					if(position < memoDateList.size())
					{
						ShortCut.setTheEditingSetting(memoDateList.get(position));
					}		
					intent.setClass(SuperCoolPersonalSetting.this, SuperCoolMemoDay.class);
					startActivity(intent);
				}   		
	    	});
			
			bt1.setOnLongClickListener(new View.OnLongClickListener(){  
		           
	            public boolean onLongClick(View v) {  
	            	int position = v.getId();
	            					
					RingSetting ring = (RingSetting)memoDateList.get(position);

					// The dialog title is the memorial day padded to four, two and two digits;
					// year 7, month 5, day 3 gives "0007-05-03".
					String title = String.format("%04d-%02d-%02d", ring.getMemorialDayYear(),ring.getMemorialDayMonth(), ring.getMemorialDayDay());
					setting2Operate = memoDateList.get(position);
					openMenuDlg(title);
	                return true;
	            }  
	            
	        });  
			
			memBody.addView(itemLayout1);
		}
	}

	/**
	 * Rebuilds the time-range section in the same pattern: an add row capped at 10 entries, then
	 * one row per range with its index stored as the button id.
	 */
	private void buildTimeRangeListView(){
		LinearLayout timebody = (LinearLayout)scrollView.findViewById(R.id.time_list);
		
		timebody.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(SuperCoolPersonalSetting.this);
		RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(R.layout.sc_person_item, null).findViewById(R.id.item_body);
		itemLayout.setClickable(true);
		
		TextView tv = (TextView)itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_add_new_period);
		tv.setTextColor(Color.BLUE);
		
		Button bt = (Button)itemLayout.findViewById(R.id.click_btn);
		
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				if(timeRangeList.size() >= 10)
				{
					showErrorDialog("提示", "分时超炫数量已经达到上限，请删除后再试", false);
				}
				else
				{
					intent.setClass(SuperCoolPersonalSetting.this, SuperCoolTimeRange.class);
					startActivity(intent);
				}
			}   		
    	});
		
		timebody.addView(itemLayout);
		
		for(int i = 0;i < timeRangeList.size(); i++)
		{
			View divider = new View(this);  
			divider.setBackgroundResource(R.drawable.divider); 
			timebody.addView(divider);
			
			RingSetting ring = timeRangeList.get(i);			
			
			RelativeLayout itemLayout1 = (RelativeLayout)inflater.inflate(R.layout.sc_person_item, null).findViewById(R.id.item_body);
			itemLayout1.setClickable(true);
			TextView tv1 = (TextView)itemLayout1.findViewById(R.id.click_list_item_txt);
			// Start and end are zero-padded to two digits; hour 8, minute 0 to hour 17, minute 30
			// shows "08:00-17:30".
			tv1.setText(String.format("%02d:%02d-%02d:%02d", ring.getStartTimeHour(),ring.getStartTimeMinute(),ring.getEndTimeHour(),ring.getEndTimeMinute()));  
			
			Button bt1 = (Button)itemLayout1.findViewById(R.id.click_btn);
			bt1.setId(i);
			bt1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					int position = arg0.getId();
					Intent intent = new Intent();
					if(position < timeRangeList.size())
					{
						ShortCut.setTheEditingSetting(timeRangeList.get(position));
					}		
					intent.setClass(SuperCoolPersonalSetting.this, SuperCoolTimeRange.class);
					startActivity(intent);
				}   		
	    	});
			
			bt1.setOnLongClickListener(new View.OnLongClickListener(){  
		           
	            public boolean onLongClick(View v) {  
	            	
	            	int position = v.getId();
	            	
	            	// An id equal to the list size matches no row, so the long-click is reported
	            	// as not consumed and no dialog opens.
	            	if(position == timeRangeList.size()){
	            		return false;
	            	}
	            	else{
	            					
						setting2Operate = (RingSetting) timeRangeList.get(position);
						RingSetting ring = (RingSetting)timeRangeList.get(position);
						
						String title = String.format("%02d:%02d-%02d:%02d", ring.getStartTimeHour(),ring.getStartTimeMinute(),ring.getEndTimeHour(),ring.getEndTimeMinute());
						openMenuDlg(title);
						
						return true;
	            	}
					
	            }  
	            
	        });  
			
			timebody.addView(itemLayout1);
		}
	}
	
	/**
	 * Rebuilds the calling-group section. onResume also calls it directly, so it rereads the list
	 * from ShortCut rather than relying on refreshViewsData.
	 */
	private void buildCallingGroupListView(){
		LinearLayout groupBody = (LinearLayout)scrollView.findViewById(R.id.group_list);
		groupBody.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(SuperCoolPersonalSetting.this);
		RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(R.layout.sc_person_item, null).findViewById(R.id.item_body);
		itemLayout.setClickable(true);
		
		TextView tv = (TextView)itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_new_group_chaoxuan);
		tv.setTextColor(Color.BLUE);
		
		Button bt = (Button)itemLayout.findViewById(R.id.click_btn);
		
		// Rebinding the field to ShortCut's list makes the limit check and the row handlers below
		// use the group list ShortCut currently holds.
		callingGroupList = ShortCut.getCallingGroupList(); 
		
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				if(callingGroupList.size() >= 10)
				{
					showErrorDialog("提示", "群组超炫数量已经达到上限，请删除后再试", false);
				}
				else
				{
					intent.setClass(SuperCoolPersonalSetting.this, SuperCoolCallingGroupPicker.class);
					startActivity(intent);
				}
			}   		
    	});
		
		groupBody.addView(itemLayout);
		
		for(int i = 0;i < callingGroupList.size();i++)
		{
			View divider = new View(this);  
			divider.setBackgroundResource(R.drawable.divider); 
			groupBody.addView(divider);
			
			RingSetting ring = callingGroupList.get(i);			
			
			RelativeLayout itemLayout1 = (RelativeLayout)inflater.inflate(R.layout.sc_person_item, null).findViewById(R.id.item_body);
			itemLayout1.setClickable(true);
			TextView tv1 = (TextView)itemLayout1.findViewById(R.id.click_list_item_txt);
			String name = ring.getGroupName();
			// Names of 7 or more characters are cut to their first 7 plus "...". An 8-character
			// "ABCDEFGH" shows "ABCDEFG...", and a 7-character name also gets the suffix.
			// getGroupName must not return null here.
			if(name.length() >= 7)
			{
				name = name.substring(0, 7) + "...";
			}
			tv1.setText(name);  
			
			Button bt1 = (Button)itemLayout1.findViewById(R.id.click_btn);
			bt1.setId(i);
			bt1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					
					int position = arg0.getId();
					
					Intent intent = new Intent();
					if(position < callingGroupList.size())
					{
						ShortCut.setTheEditingSetting(callingGroupList.get(position));
					}		
					intent.setClass(SuperCoolPersonalSetting.this, SuperCoolCallingGroupPicker.class);
					startActivity(intent);
				}   		
	    	});
			
			bt1.setOnLongClickListener(new View.OnLongClickListener(){  
		           
	            public boolean onLongClick(View v) {  
	            	
	            	int position = v.getId();
								
					setting2Operate = (RingSetting) callingGroupList.get(position);
	            	openMenuDlg(((RingSetting)callingGroupList.get(position)).getGroupName());
					
					return true;
	            }  
	            
	        });  
			
			groupBody.addView(itemLayout1);
		}
		
	}
	
	/**
	 * Builds the single default-ring row. It has no per-setting rows, unlike the other sections.
	 */
	private void buildDefaultRingListView()
	{
		LinearLayout defaultBody = (LinearLayout)scrollView.findViewById(R.id.default_list);
		defaultBody.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(SuperCoolPersonalSetting.this);
		RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(R.layout.sc_person_item, null).findViewById(R.id.item_body);
		itemLayout.setClickable(true);
		
		TextView tv = (TextView)itemLayout.findViewById(R.id.click_list_item_txt);
		tv.setText(R.string.socool_view_or_modi_default);
		tv.setTextColor(Color.BLUE);
		
		Button bt = (Button)itemLayout.findViewById(R.id.click_btn);
		
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// When a default setting exists, the first one becomes the editing setting. The
				// ring list tab is opened either way, with ringlist=box as its parameter.
				if(defaultList.size() > 0){
					ShortCut.setTheEditingSetting(defaultList.get(0));
				}		
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ringlist", "box");
				RingMainActivity.instance.goToSecondaryTab(RingList.class, params);
			}   		
    	});
		defaultBody.addView(itemLayout);
	}
	
	private void openMenuDlg(String title) 
	{  
		// This activity is passed as the OnOperateRing listener, so the dialog's actions come back
		// to onTryout, onEdit and onDelete. The dialog is kept in ringDlg so each callback can
		// dismiss it.
		ringDlg = new RingDialog(this, this, title);
		ringDlg.setTitle("title");
		ringDlg.show();
    }
	
	/**
	 * Initialized at construction, so it already holds ALL_SETTING before onCreate looks at the
	 * extras.
	 */
	private String settingType = ALL_SETTING;
    private RingDialog ringDlg = null;
    /**
     * The setting chosen by the most recent long-click. Every dialog callback and the delete task
     * read it.
     */
    private RingSetting setting2Operate = null;

	/**
	 * Previews the selected setting's ring. A null URL only produces a toast asking the user to
	 * reload the settings.
	 */
	@Override
	public void onTryout(int index) {
		
		ringDlg.dismiss();

		String url = setting2Operate.getRingUrl();
		
		
		if(url == null){
			showToast("未找到铃音文件，请重新载入设置");
		}
		else{
			// Any failure while creating or showing the preview dialog is logged and otherwise
			// ignored, so the activity stays open.
			try{
				RingTryDialog mp = new RingTryDialog(this, url);
				mp.show();
			}
			catch (Exception e) {
				Log.e("MusicPlayerDialog", "Error", e);
			}
		}
		
		
		
	}

	/**
	 * Marks setting2Operate as the editing setting in ShortCut before starting an editor. The
	 * editor is chosen by type: 7 calling number, 6 time range, 3 memorial day, 8 group picker.
	 */
	@Override
	public void onEdit(int index) {
		ringDlg.dismiss();
		
		ShortCut.setTheEditingSetting(setting2Operate);
		
		Intent intent = new Intent();

		switch(Integer.parseInt(setting2Operate.getSettingType())){
		
			case 7:
				intent.setClass(this, SuperCoolCallingNumber.class);
				break;
				
			case 6:
				intent.setClass(this, SuperCoolTimeRange.class);
				break;
				
			case 3:
				intent.setClass(this, SuperCoolMemoDay.class);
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
		
		// Picks the category label used in the success toast. Types other than 7, 6, 3 and 8 leave
		// it empty.
		String settingName = "";
		switch(Integer.parseInt(setting2Operate.getSettingType())){
			case 7:
				settingName = "主叫号码超炫";
				break;
				
			case 6:
				settingName = "分时超炫";
				break;
				
			case 3:
				settingName = "纪念日超炫";
				break;
				
			case 8:
				settingName = "群组超炫";
				break;
		}
		
		// Copied into a final local so the anonymous AsyncTask can use it in onPostExecute.
		final String name = settingName;
		
		showLoadToast("正在删除...");
		
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params) {
				
            	
            	NetEngine ne = new NetEngine(getApplicationContext());
            	
            	// sentinel value meaning "no network connection"
            	Object result = "1985732875.234asdgw2351664643d";
            	
            	try {
            		// Deletion sends the current user's number and password with the setting's ID.
            		// Success is signalled by setting result to null.
            		ne.delRingSettings(ShortCut.getTheCurrentUser().getpNum(), ShortCut.getTheCurrentUser().getPsw(), setting2Operate.getSettingID());
            		
            		result = null;
            		
				} 
            	catch (ParserException e){
            		result = e.getMessage();
            	}
            	catch (IOException e){
            		result = NetUtils.TIME_OUT;
            	} 
            	catch (NoConnectException e) {
            		//Do nothing, the result stays the no-network sentinel
				} 
            	
				return result;
				
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				hideLoadToast();
				
				// Only a null result counts as success. Errors go through the same three-way
				// dialog choice that loadSettings uses.
				if(result == null){
					Toast.makeText(getApplicationContext(), "已成功删除"+name, Toast.LENGTH_LONG).show();
					// Passes the deleted setting to ShortCut; no view is rebuilt here.
					ShortCut.didDeleteRingSetting(setting2Operate);
					
				}
				else{
					 if((String)result == "1985732875.234asdgw2351664643d"){
						 showErrorDialog("提示",getResources().getString(R.string.socool_no_net_message), false);
					 }
					 else if((String)result == NetUtils.TIME_OUT){
						 showErrorDialog("提示",getResources().getString(R.string.socool_net_timeout_message), false);
					 }
					 else{
						 showErrorDialog("提示", (String)result, false);
					 }
				}
				
			}
		};
		
		task.execute();
	}

	/**
	 * Logs every key code and returns false without calling the superclass, reporting each key as
	 * not handled by this method.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.e("SuperCoolPersonalSetting", "" + keyCode);
		
		return false;
		
	}
	
}
