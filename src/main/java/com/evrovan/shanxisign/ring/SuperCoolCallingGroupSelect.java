/*
 * Lets the user pick one of their groups to receive the ring being edited as that group's calling
 * ring. Groups are fetched in the background into ShortCut and then listed. Tapping a group either
 * creates a new setting through setRingSetting or, when ShortCut's calling-group list already
 * holds one for that group, asks to overwrite it and then calls modifySetting. Each network call
 * runs in an AsyncTask whose doInBackground returns null or data on success and a String on
 * failure, which onPostExecute turns into a toast or an error dialog. theEditedRingInfo,
 * selectedGroupId and theSetting carry state between these steps.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.Group;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指定群组彩铃被叫
 * */
public class SuperCoolCallingGroupSelect extends SuperCoolActivity {
	private LinearLayout bodyLayout = null;
	private ListView groupList = null;
	/**
	 * Ring chosen for editing. Its runtime class picks the request: ZoneRingInfo, DiyRingInfo, or
	 * anything else treated as a String ring ID passed to copyRing.
	 */
	private Object theEditedRingInfo = null;
	/**
	 * Group targeted by the next create or modify request, set both by the overwrite branch of the
	 * click handler and by setRingSetting.
	 */
	private String selectedGroupId = null;
	/**
	 * Existing setting for the chosen group, taken from ShortCut.getCallingGroupList();
	 * modifySetting reads its setting ID and updates its content after success.
	 */
	RingSetting theSetting = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Captured once here; every later request uses this reference rather than reading ShortCut
		// again.
		theEditedRingInfo = ShortCut.getTheEditingRingInfo();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		titleContent.setText(R.string.socool_calling_group);
		rightBtn.setVisibility(View.GONE);
	}
	@Override
	protected void initContent(){
		super.initContent();
		bodyLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.sc_calling_group_select, null).findViewById(R.id.sc_calling_group_body);
		contentLayout.addView(bodyLayout);
		
		groupList  = (ListView) bodyLayout.findViewById(R.id.group_list);
		
		// Rows are only built after the background load succeeds, so the list starts empty.
		loadGroups();
	}
	
	private void buildGroupList(){
		List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();  
		// Rows follow the order of ShortCut.getTheChaoXuanGroups(), so a clicked position indexes
		// the same group in that list; only the group name is shown, stored under key ItemNum and
		// bound to num_text.
		for(int i=0; i<ShortCut.getTheChaoXuanGroups().size(); i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemNum", ShortCut.getTheChaoXuanGroups().get(i).getGroupName());
			listItem.add(map);
		}

		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.sc_calling_num_arrow_item,
				new String[] {"ItemNum"},
				new int[] {R.id.num_text});
		groupList.setAdapter(listItemAdapter);
		
		groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		groupList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves long presses unconsumed.
				return false;
			}
		});
		
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				String id=ShortCut.getTheChaoXuanGroups().get(position).getGroupId();
				// When ShortCut reports no existing setting for the group, a new one is created
				// directly. Otherwise the matching setting is found by comparing its group ID as a
				// string, so for example groupId 12 matches id "12".
				if(ShortCut.noChaoXuanGroup(id)){
					setRingSetting(id);
				}else{
					for(RingSetting rs : ShortCut.getCallingGroupList()){
						if(new StringBuilder(String.valueOf(rs.getGroupId())).toString().equals(id)){
							theSetting=rs;
							selectedGroupId = id;
							// Nothing is sent until the user confirms; cancelling leaves
							// theSetting and selectedGroupId set but makes no request.
							new AlertDialog.Builder(SuperCoolCallingGroupSelect.this).setMessage("您选定的群组已经存在超炫，是否覆盖？")
							.setPositiveButton("覆盖", new DialogInterface.OnClickListener() {          
                				@Override
                				public void onClick(DialogInterface dialog, int which) {
                					modifySetting();          
                				}
            				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {          
                				@Override
                				public void onClick(DialogInterface dialog, int which) { }
            				}).create().show(); 
						}
					}
				}
			}
		});
	}
	
	
	private void loadGroups() {
		showLoadToast("正在载入...");
		
		AsyncTask<Object, Object, Object> task=new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				// Returns an ArrayList of groups, which is empty when the engine gives null, or a
				// String on failure: parser errors become their message, I/O errors become
				// NetUtils.TIME_OUT, and a lost connection becomes a fixed marker string.
				NetEngine ne = new NetEngine(getApplicationContext());
				List<Group> result=null;
				try {
					result = ne.getGroups(ShortCut.getTheCurrentUser().getpNum());
				} catch (ParserException e) {
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return "1985732875.234asdgw2351664643d";
				}
				ArrayList<Group> d = new ArrayList<Group>();
				if(result != null)
					d.addAll(result);
				return d;
			}			
			@Override
			protected void onPostExecute(Object result){
				super.onPostExecute(result);
				hideLoadToast();
					
				// Any non-String result is the group list. It replaces ShortCut's groups before
				// the list is built, and an empty list ends in a prompt to create a group instead.
				if(result==null||(!result.getClass().equals(String.class))){
					@SuppressWarnings("unchecked")
					ArrayList<Group> data = (ArrayList<Group>)result;
					ShortCut.setTheChaoXuanGroups(data);
					if(ShortCut.getTheChaoXuanGroups().size()<=0)
						showErrorDialog("提示", "您还没有创建群组，请创建群组后再试",true);
					else{
						buildGroupList();
					}
				}else{
					// The marker and TIME_OUT select resource messages for no network and timeout;
					// any other String is a parser message shown as is.
					if(((String)result)=="1985732875.234asdgw2351664643d"){
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					}else if(((String)result)==NetUtils.TIME_OUT){
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
					}else{
						showErrorDialog("提示", (String)result, true);
					}
				}
			}
		};
		task.execute();
	}
	
	private void setRingSetting(String groupId) {
		showLoadToast("正在设置...");
		
		this.selectedGroupId = groupId;
		// The group-count limit is only checked for group IDs that checkGroupId rejects; if
		// ShortCut reports the limit is reached, no request is sent.
		if(!ShortCut.checkGroupId(this.selectedGroupId)){
			if(ShortCut.CheckGroupSize()){
				showErrorDialog("提示", "群组数量已经达到上限，请删除后再试", false);
				return;
			}
		}
		
		AsyncTask<?, ?, ?> task=new AsyncTask<Object, Object, Object> (){
			@Override
			protected Object doInBackground(Object... params) {
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				NetEngine ne = new NetEngine(getApplicationContext());
				try {
					if(theEditedRingInfo.getClass().equals(ZoneRingInfo.class)){
						ZoneRingInfo r = (ZoneRingInfo)theEditedRingInfo;
						// String.format("%02d", 8) yields "08", which each create call passes
						// along with the selected group ID.
						ne.addSettingZone(user.getpNum(), user.getPsw(),r.getId(), String.format("%02d", 8), selectedGroupId);
					}else if(theEditedRingInfo.getClass().equals(DiyRingInfo.class)){
						DiyRingInfo diy = (DiyRingInfo)theEditedRingInfo;
						ne.addSettingDiy(user.getpNum(), user.getPsw(), diy.getContent(), 
								new Integer(diy.getTtyInfo().getVoiceType()).toString(),
								new Integer(diy.getTtyInfo().getVoiceSpeed()).toString(),
								new Integer(diy.getTtyInfo().getVoiceVolume()).toString(), 
								new Integer(diy.getTtyInfo().getVoiceStallStyle()).toString(),
								String.format("%02d", 8), selectedGroupId);
					}else{
						// Any other ring info is cast to String and treated as a ring ID to copy.
						ne.copyRing(user.getpNum(), (String)theEditedRingInfo,String.format("%02d", 8), selectedGroupId);
					}
				} catch (ParserException e) {
					return e.getMessage();
				} catch (IOException e) {
					return NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					return "1985732875.234asdgw2351664643d";
				}
				// null means success; only the failure paths return a String.
				return null;
			}			
			
			@Override
			protected void onPostExecute(Object result){
				super.onPostExecute(result);
				hideLoadToast();
				
				// On success the flow returns to the activity recorded in ShortCut through
				// popActivityTo.
				if(result==null||result.getClass().equals(RingSetting.class)){
					Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
					BaseActivity.popActivityTo(ShortCut.getTheEditingActivity());
				}else{
					if(((String)result)=="1985732875.234asdgw2351664643d"){
						showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
					}else if(((String)result)==NetUtils.TIME_OUT){
						showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
					}else{
						showErrorDialog("提示", (String)result, false);
					}
				}
			}
		};
		task.execute();
	}
	
	
	
	private void modifySetting() {
		// Does nothing when no ring is being edited.
		if(theEditedRingInfo != null){
			showLoadToast("正在修改群组超炫...");
			
			AsyncTask<Object, Object, Object> task=new AsyncTask<Object, Object, Object>(){
				@Override
				protected Object doInBackground(Object... params) {
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					NetEngine ne = new NetEngine(getApplicationContext());
					try {
						if(theEditedRingInfo.getClass().equals(ZoneRingInfo.class)){
							ZoneRingInfo r = (ZoneRingInfo)theEditedRingInfo;
							// Modification sends the existing setting's ID rather than the group
							// ID, so theSetting must already have been chosen by the overwrite
							// dialog.
							ne.modifySettingRingzone(user.getpNum(), user.getPsw(),theSetting.getSettingID(),r.getId());
						}else if(theEditedRingInfo.getClass().equals(DiyRingInfo.class)){
							DiyRingInfo diy = (DiyRingInfo)theEditedRingInfo;
							ne.modifySettingRingDIY(user.getpNum(), user.getPsw(),theSetting.getSettingID(), diy.getContent(), 
									new Integer(diy.getTtyInfo().getVoiceType()).toString(),
									new Integer(diy.getTtyInfo().getVoiceSpeed()).toString(),
									new Integer(diy.getTtyInfo().getVoiceVolume()).toString(), 
									new Integer(diy.getTtyInfo().getVoiceStallStyle()).toString());
						}else{
							// A String ring ID has no modify call here, so it is copied to the
							// selected group again, the same way a new setting is created.
							ne.copyRing(user.getpNum(), (String)theEditedRingInfo,String.format("%02d", 8), selectedGroupId);
						}
					} catch (ParserException e) {
						return e.getMessage();
					} catch (NoConnectException e) {
						// Failures map to the same marker, TIME_OUT or parser message as in the
						// other tasks, so onPostExecute can share their handling.
						return "1985732875.234asdgw2351664643d";
					} catch (IOException e) {
						return NetUtils.TIME_OUT;
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result){
					super.onPostExecute(result);
					hideLoadToast();
					if(result == null){
						// theSetting came from ShortCut.getCallingGroupList(), so updating its
						// content here shows the new ring without fetching the settings again.
						theSetting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
						showErrorDialog("提示", "已成功修改群组超炫",true);
					}
					else{
						// Every failure dialog here passes false, unlike the empty-group and
						// parser cases in loadGroups.
						if(((String)result)=="1985732875.234asdgw2351664643d"){
							showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
						}else if(((String)result)==NetUtils.TIME_OUT){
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
}
