/*
 * Screen for creating or deleting the user's default ring setting, starting from the setting held
 * in ShortCut, if there is one. With a setting, the action button deletes it; without one, the
 * button stays disabled until didFinishEditRingInfo receives an edited DIY, zone or TthType ring,
 * and then it submits a new setting. Both network requests share one AsyncTask field, which
 * onDestroy cancels. Each request hands back a result object: null or a RingSetting means success,
 * the preset marker string means no connection, NetUtils.TIME_OUT means a timeout, and any other
 * string is an error message to show.
 */
package com.evrovan.shanxisign.ring;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.evrovan.shanxisign.model.TthType;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.RingTryDialog;

import java.io.IOException;

public class SuperCoolDefaultRingTone extends SuperCoolActivity {

	private LinearLayout linearLayout = null;
	private EditText ringContextEdit = null;
	private ImageButton tryBtn = null;
	private ImageButton completeOrDelBtn = null;
	private RingSetting theSetting = null;
	/**
	 * Null until didFinishEditRingInfo runs. After that it is matched by exact class against
	 * DiyRingInfo, ZoneRingInfo and TthType, so a subclass of any of these would match no branch.
	 */
	private Object theEditedRingInfo = null;
	
	public void onCreate(Bundle savedInstanceState){
		// Assigned ahead of super.onCreate so it is already in place for any of this class's init
		// overrides that the superclass setup calls.
		theSetting = ShortCut.getTheEditingSetting();
		super.onCreate(savedInstanceState);
	}
	
	protected void onDestroy(){
		// Cancelling a pending request means its onPostExecute does not run, so it cannot touch
		// views or ShortCut after the screen has gone.
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
			task.cancel(true);
			task = null;
		}
		// Clears the shared editing setting so the next screen opened does not reuse this one.
		// A configuration change (rotation) recreates this screen, which still needs it.
		if (getChangingConfigurations() == 0) {
			ShortCut.setTheEditingSetting(null);
		}
		super.onDestroy();
	}
	
	protected void initTitleBar(){
		super.initTitleBar();
		titleContent.setText(R.string.socool_default_ringtone_title);
		rightBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the edited ring's display text and switches the action button to create mode (tag 1,
	 * complete image). It then wires the try button for the ring's type. TthType rings have no
	 * preview, so the try button is disabled for them.
	 */
	public void didFinishEditRingInfo(Object ringInfo){
		super.didFinishEditRingInfo(ringInfo);
		theEditedRingInfo = ringInfo;
		
		String content = this.getEditingRingInfoContentShowStyle(theEditedRingInfo);
		// trim() makes whitespace-only text count as empty, so "  " also shows the placeholder in
		// opaque red (ARGB 0xffff0000).
		if(content.trim().length() == 0){
			ringContextEdit.setTextColor(0xffff0000);
			content = this.getResources().getString(R.string.socool_no_content_display_text);
		}else{
			ringContextEdit.setTextColor(0xff000000);
		}
		ringContextEdit.setText(content);
		completeOrDelBtn.setEnabled(true);
		completeOrDelBtn.setTag(new Integer(1));
		completeOrDelBtn.setBackgroundResource(R.drawable.wancheng);
		tryBtn.setEnabled(theEditedRingInfo.getClass().equals(TthType.class) ? false : true);
		
		if(theEditedRingInfo.getClass().equals(DiyRingInfo.class)){
			final DiyRingInfo info = (DiyRingInfo)theEditedRingInfo;
			tryBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// A DIY ring is previewed from its info plus the user's phone number, while a
					// zone ring below plays from its URL.
					RingTryDialog mp = new RingTryDialog(SuperCoolDefaultRingTone.this, info, ShortCut.getTheCurrentUser().getpNum());
					mp.show();
				}				
			});
		}else if(theEditedRingInfo.getClass().equals(ZoneRingInfo.class)){
			final ZoneRingInfo info = (ZoneRingInfo)theEditedRingInfo;
			tryBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					RingTryDialog mp = new RingTryDialog(SuperCoolDefaultRingTone.this, info.getRingUrl());
					mp.show();
				}				
			});
		}
	}
	
	protected void initContent(){
		super.initContent();
		linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.sc_default_ring, null).findViewById(R.id.sc_default_ringtone_body);
		contentLayout.addView(linearLayout);
		ringContextEdit = (EditText)linearLayout.findViewById(R.id.ring_text);
		// Without an existing setting, the field keeps the layout's own text until a ring is
		// edited.
		if(theSetting != null){
			String content = theSetting.getRingContent();
			if(content.trim().length() == 0){
				ringContextEdit.setTextColor(0xffff0000);
				content = this.getResources().getString(R.string.socool_no_content_display_text);
			}else{
				ringContextEdit.setTextColor(0xff000000);
			}
			ringContextEdit.setText(content);
		}
		buildTryBtn();
		buildCompleteOrDelBtn();
	}
	
	private void buildTryBtn(){
		tryBtn = (ImageButton)linearLayout.findViewById(R.id.try_btn);
		if(theSetting != null){
			// Preview is only enabled when the stored setting has a non-null, non-empty URL.
			tryBtn.setEnabled(theSetting.getRingUrl() != null && theSetting.getRingUrl().length() > 0);
			tryBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					RingTryDialog mp = new RingTryDialog(SuperCoolDefaultRingTone.this, theSetting.getRingUrl());
					mp.show();
				}
			});
		}else{
			tryBtn.setEnabled(false);
		}
	}
	
	private void buildCompleteOrDelBtn(){
		completeOrDelBtn = (ImageButton)linearLayout.findViewById(R.id.complete_or_del_btn);
		// With no setting, the button is in create mode but disabled until an edited ring arrives.
		// With a setting, it is in delete mode with the delete image.
		if(theSetting == null){
			completeOrDelBtn.setEnabled(false);
			completeOrDelBtn.setTag(new Integer(1));
		}else{
			completeOrDelBtn.setTag(new Integer(2));
			completeOrDelBtn.setBackgroundResource(R.drawable.delete_btn_bg);
			completeOrDelBtn.setEnabled(true);
		}
		completeOrDelBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				if(((Integer)view.getTag()).intValue() == 1){//1:新建 2:删除
					// Create mode with nothing edited yet shows a prompt and sends no request.
					if(theEditedRingInfo == null){
						showErrorDialog("提示", "请编辑铃音内容", false);
					}else{
						newDefaultRing();
					}
				}else{
					deleteSetting();
				}
			}
		});
	}
	
	/**
	 * Shared by the create and delete requests; each onPostExecute clears it.
	 */
	private AsyncTask<?, ?, ?> task;
	private void newDefaultRing(){
		showLoadToast("正在设置...");
		task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				NetEngine ne = new NetEngine(getApplicationContext());
				RingSetting result = null;
				// The result keeps this starting value when NoConnectException is caught, because
				// that catch assigns nothing. onPostExecute compares against the same literal, and
				// Java interns both to one reference, so the == test matches.
				Object o = "1985732875.234asdgw2351664643d";
				try{
					if(theEditedRingInfo.getClass().equals(DiyRingInfo.class)){
						DiyRingInfo info = (DiyRingInfo)theEditedRingInfo;
						// The voice settings are sent as decimal strings, and
						// String.format("%02d", 9) yields "09".
						result = ne.addSettingDiy(user.getpNum(), 
														 user.getPsw(), 
														 info.getContent(), 
														 new Integer(info.getTtyInfo().getVoiceType()).toString(), 
														 new Integer(info.getTtyInfo().getVoiceSpeed()).toString(), 
														 new Integer(info.getTtyInfo().getVoiceVolume()).toString(), 
														 new Integer(info.getTtyInfo().getVoiceStallStyle()).toString(), String.format("%02d", 9), "0");
					}else if(theEditedRingInfo.getClass().equals(ZoneRingInfo.class)){
						ZoneRingInfo info = (ZoneRingInfo)theEditedRingInfo;
						result = ne.addSettingZone(user.getpNum(), user.getPsw(), info.getId(), String.format("%02d", 9), "0");
					}else if(theEditedRingInfo.getClass().equals(TthType.class)){
						// The TthType reply is not kept, so result stays null and success is
						// signalled by null.
						ne.tth(user.getpNum(), user.getPsw(), ((TthType)theEditedRingInfo).getTypeId());
					}
					o = result;
				}catch(ParserException e){
					o = e.getMessage();
				}catch(IOException e){
					o = NetUtils.TIME_OUT;
				}catch(NoConnectException e){
				}
				return o;
			}
			protected void onPostExecute (Object result){
				super.onPostExecute(result);
				task = null;
				hideLoadToast();
				// Null (a TthType request or a null reply) and a returned RingSetting both count
				// as success. Either way, a local setting with the edited ring's display text and
				// type "9" is registered through ShortCut, and ShortCut.changed is set.
				if(result == null){
					RingSetting setting = new RingSetting();
					setting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
					setting.setSettingType(String.format("%d", 9));
					ShortCut.didAddRingSetting(setting);
					showErrorDialog("提示", "设置成功", true);
					ShortCut.changed = true;
				}else if(result.getClass().equals(RingSetting.class)){
					RingSetting setting = (RingSetting)result;
					setting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
					setting.setSettingType(String.format("%d", 9));
					ShortCut.didAddRingSetting(setting);
					showErrorDialog("提示", "设置成功", true);
					ShortCut.changed = true;
				}else if((String)result == "1985732875.234asdgw2351664643d"){
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
				}else if((String)result == NetUtils.TIME_OUT){
					showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
				}else{
					showErrorDialog("提示", (String)result, false);
				}
			}
		};
		task.execute();
	}
	
	private void tryRing(){
		
	}
	
	private void deleteSetting(){
		showLoadToast("正在删除...");
		task = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				NetEngine ne = new NetEngine(getApplicationContext());
				Object o = "1985732875.234asdgw2351664643d";
				try{
					// theSetting is non-null here, because delete mode (tag 2) is only set when a
					// setting exists.
					Log.v("Default:", theSetting.getSettingID());
					ne.delRingSettings(user.getpNum(), user.getPsw(), theSetting.getSettingID());
					o = null;
				}catch(ParserException e){
					o = e.getMessage();
				}catch(IOException e){
					o = NetUtils.TIME_OUT;
				}catch(NoConnectException e){
				}
				return o;
			}
			protected void onPostExecute(Object result){
				super.onPostExecute(result);
				task = null;
				hideLoadToast();
				if(result == null){
					// On success the setting is also removed from ShortCut's local records.
					ShortCut.didDeleteRingSetting(theSetting);
					showErrorDialog("提示", "删除成功", true);
				}else if((String)result == "1985732875.234asdgw2351664643d"){
					showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
				}else if((String)result == NetUtils.TIME_OUT){
					showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
				}else{
					showErrorDialog("提示", (String)result, false);
				}
			}
		};
		task.execute();
	}
}
