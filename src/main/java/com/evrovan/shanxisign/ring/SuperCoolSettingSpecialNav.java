/*
 * Shows the caller-specific ring settings as a list and routes taps to the editing screen
 * SuperCoolSettingSpecialNum. initSNList turns each CallerRing from MyRingSetting into a string
 * map (number, song id, song name, setting id, index) and binds the list to
 * SettingSpecialnumAdapter. The row click handler reads those same maps by position and sends them
 * to RingMainActivity.goToSecondaryTab; the add button sends placeholder values instead.
 * initSNList calls setAdapter on listview, which initContent assigns, so initContent must run
 * before it. getMyRingSetting queries the server in the background and rebuilds the list on
 * success or shows an error and leaves on failure.
 */
package com.evrovan.shanxisign.ring;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.CallerRing;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SettingSpecialnumAdapter;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolSettingSpecialNav extends BaseActivity{
	
	LinearLayout linearlayout = null;
	RelativeLayout relativeLayout =null;
	LinearLayout addnum = null;
	private Button addnumButton = null;
	ListView listview = null;
	String TAG = "special";
	List<CallerRing> mCallerRing;
	String selectedRing = null;
	SettingSpecialnumAdapter snAdapter = null; 
	ArrayList<Map<String, String>> snList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the inherited superiorActivity field to SuperCoolSettingNav before this activity
		// registers itself with RingMainActivity.
		superiorActivity = SuperCoolSettingNav.class;
		RingMainActivity.instance.switchActivity(this);
		initSNList();
		Bundle bundle = getIntent().getExtras();
		String from;
		if (bundle != null) {
			from = bundle.getString("from");
			if (from.equals("ringSetting")) {	
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void initContent() {
		super.initContent();
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout is inflated detached; only after setting_body is added to contentLayout can
		// the activity-level findViewById calls below find the list and add button.
		View addView = inflater.inflate(R.layout.sc_setting_special, null);
		linearlayout = (LinearLayout) addView.findViewById(R.id.setting_body);
		contentLayout.addView(linearlayout);
		listview = (ListView)findViewById(R.id.listview_special);
		addnum = (LinearLayout) findViewById(R.id.linear_add);
		addnumButton = (Button) findViewById(R.id.add_button);
		addnumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new entry gets "未设置" for number and song, with from set to addSpecial so it
				// differs from the specialNav edits of existing rows.
				Map<String, String> bundle = new HashMap<String, String>();
				bundle.put("from", "addSpecial");
				bundle.put("callerNum", "未设置");
				bundle.put("songName","未设置");
				RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingSpecialNum.class, bundle);
			}
		});	
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes snList directly, which lines up with the rows because the
				// adapter is built from that same list in the same order.
				Map<String, String> bundle = new HashMap<String, String>();
				bundle.put("from", "specialNav");
				bundle.put("callerNum",snList.get(position).get("title"));
				bundle.put("selectedID",snList.get(position).get("selectedID"));
				bundle.put("songName", snList.get(position).get("subtitle"));
				bundle.put("settingID", snList.get(position).get("settingID"));
				System.out.println(snList.get(position).get("settingID")+"-----");
				RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingSpecialNum.class, bundle);
			}
		});	
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.sc_setting_specialnumber);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingMainActivity.instance.goToSuperiorTab();
			}
		});	
	}
	/**
	 * 获取特殊的号码铃声
	 */
	private void initSNList() {
		// Replaces snList and the adapter on every call, so a later call, such as after a
		// successful query, discards the old rows rather than appending.
		snList = new ArrayList<Map<String, String>>();
		mCallerRing = MyRingSetting.getCallerRing();	
		for(int  i  = 0 ;i<mCallerRing.size(); i++){
			 Map<String, String> map = new HashMap<String, String>();
			 map.put("title",mCallerRing.get(i).getCallerNum());
			 map.put("selectedID", mCallerRing.get(i).getSongId());
			 map.put("subtitle",MyRingSetting.getSongName(mCallerRing.get(i).getSongId()));
			 map.put("settingID",mCallerRing.get(i).getSettingId());
			 // The row index is kept as a string because every map value is a String; index 0
			 // becomes "0".
			 map.put("position",String.valueOf(i));
			 snList.add(map);
		 }
		snAdapter = new SettingSpecialnumAdapter(this, snList);		
		listview.setAdapter(snAdapter);
	}
	private void getMyRingSetting() {
		AsyncTask<?, ?, ?> task = new AsyncTask() {
		protected void onPreExecute() {
			showLoadToast("正在获取特定号码设置内容...");
		};

		@Override
		protected Object doInBackground(Object... params) {
			// Result protocol: null on success, the parser message on ParserException,
			// NetUtils.TIME_OUT on IOException; the initial marker value stays only when
			// NoConnectException is caught.
			String result = "1985732875.234asdgw2351664643d";
			try {
				NetEngine ne = new NetEngine(getApplicationContext());
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				new MyRingSetting();
				// The query's return value is ignored, and success is signalled only by result
				// becoming null.
				ne.queryMyRingSettings(user.getpNum(), user.getPsw());	
				result = null;
				
			} catch (ParserException e) {
				result =e.getMessage();
			} catch(IOException e){
				result =NetUtils.TIME_OUT;
			} catch(NoConnectException e){
			
			}
			return result;
		}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				Log.d("dd","result=="+result);
				// Any non-null String means failure; the marker selects the no-network message,
				// TIME_OUT the timeout message, and anything else is shown as the parser's text.
				if (result != null&&(result.getClass().equals(String.class))) { // 出错
					if ((String) result ==("1985732875.234asdgw2351664643d")) {
						showErrorDialog(
								"提示",
								SuperCoolSettingSpecialNav.this.getResources()
										.getString(
												R.string.socool_no_net_message),
								false);

					}
					else if((String)result == (NetUtils.TIME_OUT)){
						showErrorDialog("提示",SuperCoolSettingSpecialNav.this.getResources()
										.getString(R.string.socool_net_timeout_message),
								false);	
					}
					else {
						showErrorDialog("提示", (String) result, false);
					}
					// After any error dialog the screen navigates back instead of showing a stale
					// list.
					RingMainActivity.instance.goToSuperiorTab();
				} else {
					// On success the list is rebuilt from MyRingSetting, so it shows the refreshed
					// settings.
					initSNList();
				}
			}

		};
		task.execute();
		
	}
	
	
}
