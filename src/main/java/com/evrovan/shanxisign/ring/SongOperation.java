/*
 * Drives the action buttons of one song row in a ring list: it picks which buttons of a
 * SongViewHolder are shown and wires their click handlers. The constructor calls refreshBtn, which
 * hides every button and then shows one set, chosen by type and by the song's own music type.
 * Network actions (unsubscribe, fetch tone info, set or cancel the default ring) run in
 * AsyncTasks. Each doInBackground calls NetEngine with the current user's number and password and
 * returns either a non-String success result or a String that onPostExecute turns into an error
 * dialog. On success the local SuperCoolDatabase is updated and the buttons are refreshed or the
 * list activity reloads; setting a ring tone instead hands the song to a SettoneThread that
 * reports back through a Handler.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.AuditionOperation;
import com.evrovan.shanxisign.model.BasicRing;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SongViewHolder;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.net.SettoneThread;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.HashMap;

/**
 * One instance binds one song to one holder; setOnClickListener replaces earlier listeners, so a
 * newer instance built on the same holder takes over its buttons.
 */
public class SongOperation {
	
	Context context;
	BaseActivity activity;
	/**
	 * The song every action works on; the constructor logs its name at once, so it must not be
	 * null.
	 */
	private SongDetail playingSong = null; 

	SongViewHolder holder; 
	
	Button shitingBtn;
	Button zengsongBtn;
	Button deleteBtn;
	Button settoneBtn;
	Button defaultBtn;
	Button detailBtn;
	
	/**
	 * A value of 2 makes refreshBtn show the own-song button set; any other value shows the set
	 * from showNotMySong.
	 */
	int type;
	
	String TAG = "SongOperation";
	/**
	 * Sent to the server by delete and CancelDefault; it is kept apart from
	 * playingSong.getMusicType(), which only showMySong checks.
	 */
	int musicType;
	
	/**
	 * refreshBtn calls setOnClickListener on shitingBtn, zengsongBtn, setBtn and settoneBtn
	 * without null checks, so the holder must supply those buttons.
	 */
	public SongOperation(BaseActivity activity,Context con, SongDetail playsong,SongViewHolder viewHolder,int type,int musicType){
		context = con;
		playingSong = playsong;

		this.holder = viewHolder;
		this.type = type;
		this.musicType = musicType;
		this.activity = activity;
		
		shitingBtn = holder.shitingBtn;
		// Only a top drawable is set; 0 for the other three sides means no drawable there.
		shitingBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shiting_btn_bg, 0, 0);
		zengsongBtn = holder.zengsongBtn;
		deleteBtn = holder.deleteBtn;
		settoneBtn = holder.settoneBtn;
		defaultBtn = holder.setBtn;
		detailBtn = holder.detailBtn;
		
		Log.d(TAG, "new SongOperation song="+playingSong.getName());
		
		// The buttons are shown and wired as soon as the object exists, so callers need no extra
		// call.
		refreshBtn();
	}
	
	/**
	 * The null checks allow holders whose layout lacks some buttons. Hiding everything first means
	 * each refresh starts from nothing, and the show methods only add buttons.
	 */
	void setAllBtnInvisible(){
		if(holder.shoucangBtn!=null)holder.shoucangBtn.setVisibility(View.GONE);
		if(holder.shitingBtn!=null)holder.shitingBtn.setVisibility(View.GONE);
		if(holder.shoucangBtn!=null)holder.shoucangBtn.setVisibility(View.GONE);
		if(holder.setBtn!=null)holder.setBtn.setVisibility(View.GONE);
		if(holder.zengsongBtn!=null)holder.zengsongBtn.setVisibility(View.GONE);
		if(holder.settoneBtn!=null)holder.settoneBtn.setVisibility(View.GONE);
		if(holder.deleteBtn!=null)holder.deleteBtn.setVisibility(View.GONE);
		if(holder.detailBtn!=null)holder.detailBtn.setVisibility(View.GONE);
		
	}

	
	/**
	 * BOX songs get only detail and delete; other songs get listen, set tone, delete and gift.
	 * Only the delete button gets its listener here; the others get theirs in refreshBtn.
	 */
	public void showMySong(){
		if(playingSong.getMusicType() == playingSong.BOX){
			detailBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
		else{
			holder.shitingBtn.setVisibility(View.VISIBLE);
			holder.settoneBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			zengsongBtn.setVisibility(View.VISIBLE);
		}
		
		deleteBtn.setOnClickListener(SetDeleteListener);
	}
	
	/**
	 * Songs outside the own-song list get listen, set tone, gift and the set button, whose click
	 * handler in refreshBtn checks subscription again.
	 */
	public void showNotMySong(){
		holder.shitingBtn.setVisibility(View.VISIBLE);
		holder.settoneBtn.setVisibility(View.VISIBLE);
		zengsongBtn.setVisibility(View.VISIBLE);
		defaultBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens a database for each call and closes it before returning, so each click reads the
	 * current subscription state.
	 */
	public boolean ifMySong(){
		SuperCoolDatabase database = new SuperCoolDatabase(context.getApplicationContext());
		boolean subscribed =database.isSubscribedSong(playingSong);
		database.close();
		return subscribed;
	}
	
	public void refreshBtn(){
		Log.d(TAG, "refreshBtn song="+playingSong.getName());
		
		setAllBtnInvisible();
		if(type==2)showMySong();
		else showNotMySong();

		
		holder.zengsongBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d(TAG, "赠送 song="+playingSong.getName());
				// Gifting needs a logged-in user. Without one, the login screen is started through
				// the activity for a result, whereas openLogin starts it through the context.
				if(ShortCut.getTheCurrentUser() == null){
					Intent intent = new Intent();
					Bundle aBundle = new Bundle();
					aBundle.putInt("ringlist", 8);
					intent.putExtras(aBundle);
					intent.setClass(context, GansuLogin.class);
					activity.startActivityForResult(intent,0);
				}else{
					ZengSong();
				}

			}
		});
		
		holder.setBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A subscribed song is set as the default directly when a user is logged in. Any other
				// song opens the detail screen as the single entry of a fresh playing list.
				if(ifMySong()){
					if(ShortCut.getTheCurrentUser() == null){
						openLogin();
					}else setDefault();
				}
				else {
					// Resets the shared playing list in ShortCut to this song alone, at position 0
					// with the playing flag off, before the detail screen is started.
					ShortCut.emptyPlayingSongList();	
					ShortCut.addPlayingSong(playingSong);
					ShortCut.setPlayingListPosition(0);
					ShortCut.setplaying(false);
					
					Intent intent = new Intent();
					intent.putExtra("commom", true);
					intent.putExtra("type","LINGYIN");
					intent.setClass(context, SongDetailActivity.class);
					context.startActivity(intent);
				}

			}
		});
		

		
		holder.shitingBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new AuditionOperation is made for each click, and the clicked button is passed
				// on to playMusic.
				AuditionOperation auditionOperation = new AuditionOperation(context, playingSong);
				auditionOperation.playMusic((Button)v);

			}
		});
		
		Log.d(TAG, "refresh end");

		

		
		holder.settoneBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Setting a ring tone needs a logged-in user; otherwise only the login screen
				// opens.
				if(ShortCut.getTheCurrentUser() == null){
					openLogin();
				}else{
					setRingTone();
				}
				
			}
		});
		
	}
	
	/** Opens the login screen with ringlist=8, for a button that needs a logged-in user. */
	private void openLogin(){
		Intent intent = new Intent();
		Bundle aBundle = new Bundle();
		aBundle.putInt("ringlist", 8);
		intent.putExtras(aBundle);
		intent.setClass(context, GansuLogin.class);
		context.startActivity(intent);
	}
	
	/**
	 * Fetches the tone info for the song in the background. A non-String result is passed to
	 * showDialog, whose confirm button calls setRingTone.
	 */
	public void getToneInfo(){
		AsyncTask<?,?,?> task=new AsyncTask<Object,Object,Object>(){
			protected void onPreExecute() {
				activity.showLoadToast("正在获取振铃信息...");
			}
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne;
				// The result starts as a sentinel string and stays so only when NoConnectException
				// is caught; onPostExecute maps it to the no-network message. A ParserException
				// yields its message, and an IOException yields NetUtils.TIME_OUT.
				Object o="1985732875.234asdgw2351664643d";
				try {
					ne = new NetEngine(context.getApplicationContext());
					// Needs a logged-in user, since the user's number and password are read
					// without a null check.
					SuperCoolUser user=ShortCut.getTheCurrentUser();
					o=ne.ToneDownloaded(user.getpNum(), user.getPsw(), playingSong.getId());
				} catch (ParserException e) {
					o=e.getMessage();
				} catch (IOException e) {
					o=NetUtils.TIME_OUT;	
				} catch (NoConnectException e) {
				}
				return o;
			}
			
			@Override
		    protected void onPostExecute(Object result) {
		        super.onPostExecute(result);
		        activity.hideLoadToast();
		        // Success test shared by every task here: a result that is null or not exactly a
		        // String counts as success, and each String is an error marker or message.
		        if(result == null ||!result.getClass().equals(String.class)){
		        	showDialog((HashMap<String, Object>)result);
		        }
		        else {	
		        	// Reference comparison matches because doInBackground returns the very same
		        	// sentinel literal and TIME_OUT constant. Any other String is shown as the
		        	// error text.
		        	if((String)result=="1985732875.234asdgw2351664643d")activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_no_net_message), false);
		        	else if((String)result==NetUtils.TIME_OUT )activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_net_timeout_message), false);
		        	else	activity.showErrorDialog("提示", (String)result, false);        	
		        }
		        
		    }
		};
		task.execute();
	}
	
	/**
	 * The dialog title is the song's own tone hint, or the map's ToneHint entry when the song has
	 * none.
	 */
	public void showDialog(HashMap<String, Object> toneMap){
		String hintStr = playingSong.getToneHint();
		if(hintStr==null){
			hintStr = toneMap.get("ToneHint").toString();
		}
		
		new AlertDialog.Builder(context)
		.setTitle(hintStr)
		.setIcon(R.drawable.question)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						setRingTone();
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}
	
	/**
	 * Shows the progress dialog, stores the song in ShortCut.settoneSong, registers the thread
	 * with ShortCut, attaches the handler and starts the thread. It then calls setMyRingtone on
	 * the caller's thread.
	 */
	public void setRingTone(){
		activity.showProcess("正在努力下载歌曲中..(demo)");	
		
		ShortCut.settoneSong = playingSong;
		Log.d(TAG, "setRingTone");
		final SettoneThread thread = new SettoneThread(context.getApplicationContext(),playingSong,false,true);
		
		ShortCut.addToneThread(thread);
		
		// The no-argument Handler binds to the Looper of the thread that creates it, here the UI
		// thread of a click, so handleMessage can touch dialogs and toasts.
		Handler hands = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Copies thread.downProgress into the dialog; when progress equals the dialog's
				// max, for example 100 of 100, the dialog closes with a success toast.
				case 22:
					activity.mReadProcessDia.setProgress(thread.downProgress);
					if(activity.mReadProcessDia.getProgress() == activity.mReadProcessDia.getMax()){
						activity.mReadProcessDia.dismiss();							
						Toast.makeText(context, "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
						//只有下载完成才执行这一下
					}
					// falls through to hide the loading toast
				case 11111:
					activity.hideLoadToast();
					break;
				// Both failure codes show an error toast, hide the load toast and close the
				// progress dialog.
				case 2:
					Toast.makeText(context, "对不起，振铃下载错误", Toast.LENGTH_SHORT).show();
					activity.hideLoadToast();
					activity.mReadProcessDia.dismiss();
					break;
				case 3:
					Toast.makeText(context, "对不起，无法获取当前振铃下载信息", Toast.LENGTH_SHORT).show();
					activity.hideLoadToast();
					activity.mReadProcessDia.dismiss();
					break;
 					
				}

				super.handleMessage(msg);
			}
		};
		
		thread.setPlayHandler(hands);
		// The flags are set before start() so the thread sees them from its first step.
		thread.running = true;
		thread.isContinue = true;
		thread.start();
		
		thread.setMyRingtone();
	}
	
	/**
	 * Passes the song id, name and singer to PresentColorRing with tag "player".
	 */
	public void ZengSong(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("tag", "player");
		bundle.putString("musicID", playingSong.getId());
		bundle.putString("title", playingSong.getName());
		bundle.putString("subtitle", playingSong.getSingerName());
		intent.putExtras(bundle);
		intent.setClass(context, PresentColorRing.class);
		context.startActivity(intent);		
	}
	
	/**
	 * Unsubscribes the song on the server using the musicType field. On success in DEMO mode it
	 * also removes the local subscription, then shows a toast and calls the activity's onResume to
	 * reload the list. The cast requires the owning activity to be a MyRingList.
	 */
	private void delete(){
		AsyncTask<?,?,?> task=new AsyncTask<Object,Object,Object>(){
			protected void onPreExecute() {
				activity.showLoadToast("正在退订...");
			}
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne;
				Object o="1985732875.234asdgw2351664643d";
				try {
					ne = new NetEngine(context.getApplicationContext());
					SuperCoolUser user=ShortCut.getTheCurrentUser();
					o=ne.deltRingTong(user.getpNum(), user.getPsw(), musicType, playingSong.getId());
				} catch (ParserException e) {
					o=e.getMessage();
				} catch (IOException e) {
					o=NetUtils.TIME_OUT;	
				} catch (NoConnectException e) {
				}
				return o;
			}
			
			
			@Override
		    protected void onPostExecute(Object result) {
		        super.onPostExecute(result);
		        activity.hideLoadToast();
		        if(result == null ||!result.getClass().equals(String.class)){
		        	if (ShortCut.DEMO) {
		        		SuperCoolDatabase database = new SuperCoolDatabase(context.getApplicationContext());
		        		database.unsubscribeSong(playingSong);
						database.close();
					}
		        	Toast.makeText(context, "成功退订当前铃音", Toast.LENGTH_SHORT).show();
		        	((MyRingList)activity).onResume();
		        }
		        else {	
		        	if((String)result=="1985732875.234asdgw2351664643d")activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_no_net_message), false);
		        	else if((String)result==NetUtils.TIME_OUT )activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_net_timeout_message), false);
		        	else	activity.showErrorDialog("提示", (String)result, false);        	
		        }
		        
		    }
		};
		task.execute();
		
	}
	
	/**
	 * Songs recorded as default cannot be deleted and only get a toast. Other songs are deleted
	 * only after the user confirms the dialog.
	 */
	View.OnClickListener SetDeleteListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {			
			SuperCoolDatabase database = new SuperCoolDatabase(context.getApplicationContext());
			Boolean isDefault=false;
			if(database.isDefaultSong(playingSong)) isDefault=true;
			
			if(isDefault){				
				Toast.makeText(context, "系统铃音，不可删除！", Toast.LENGTH_SHORT).show();
			}
			else{
				String hintStr ="删除之后再次使用需要重新购买，是否确定删除？";
				new AlertDialog.Builder(context)
				.setTitle(hintStr)
				.setIcon(R.drawable.question)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {								
								delete();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
				
			}
			
		}
	};
	
	/**
	 * Reuses the cached setting id when it is non-empty; otherwise the settings are queried first.
	 * For example, a null basic ring leaves settingid as "", so getMyRingSetting runs.
	 */
	public void setDefault(){
		
		BasicRing basicRing = MyRingSetting.getBasicRing();
		String settingid="";
		if(basicRing!=null) settingid = basicRing.getSettingId();
		
		if( settingid!=null&&!settingid.equals("")){
			OnlyDefault();
		}else{
			getMyRingSetting();
		}
		
		
		
	}
	
	private void getMyRingSetting(){
		AsyncTask<?,?,?> task=new AsyncTask<Object,Object,Object>(){
			protected void onPreExecute() {
				activity.showLoadToast("正在获取设置内容...");
			}
			@Override
			protected Object doInBackground(Object... arg0) {
				Object myringsetting = "1985732875.234asdgw2351664643d";
				NetEngine engine;
				try {
					engine = new NetEngine(context.getApplicationContext());
				 	SuperCoolUser user=ShortCut.getTheCurrentUser();
					// The query's return value is not used; reaching the next line sets the result
					// to null, which onPostExecute treats as success and continues with
					// OnlyDefault.
					engine.queryMyRingSettings(user.getpNum(), user.getPsw());
					myringsetting=null;
				} catch (ParserException e) {
					myringsetting=e.getMessage();
				} catch (IOException e) {
					myringsetting=NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					 
				}
				return myringsetting;
			}
			
			@Override
		    protected void onPostExecute(Object result) {
		        super.onPostExecute(result);
		        activity.hideLoadToast();
		        Log.d("dd", "result=="+result);
		        if(result == null ||!result.getClass().equals(String.class)){
		        	OnlyDefault();
		        }
		        else {	
		        	if((String)result=="1985732875.234asdgw2351664643d")activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_no_net_message), false);
		        	else if((String)result==NetUtils.TIME_OUT )activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_net_timeout_message), false);
		        	else	activity.showErrorDialog("提示", (String)result, false);   
		    		// After any error dialog, the main activity is switched to its superior tab
		    		// through its static instance.
		    		RingMainActivity.instance.goToSuperiorTab();
		        }
		    }

		};
		task.execute();	
	}
	
	/**
	 * Sends the song id and setting id to setBasicRing. On success it records the song as default
	 * in the local database, shows the custom toast and re-runs refreshBtn.
	 */
	private void OnlyDefault(){
		AsyncTask<?,?,?> task=new AsyncTask<Object,Object,Object>(){
			protected void onPreExecute() {
				activity.showLoadToast("正在设为默认音...");
			}
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne;
				Object o="1985732875.234asdgw2351664643d";
				try {
					ne = new NetEngine(context.getApplicationContext());
					SuperCoolUser user=ShortCut.getTheCurrentUser();
					String[] musicIds=new String[]{playingSong.getId()};
					// Reads the setting id again from MyRingSetting, so getBasicRing must be
					// non-null when this runs.
					String settingID = MyRingSetting.getBasicRing().getSettingId();
					o=ne.setBasicRing(user.getpNum(), user.getPsw(), playingSong.getId(),settingID);
				} catch (ParserException e) {
					o=e.getMessage();
				} catch (IOException e) {
					o=NetUtils.TIME_OUT;	
				} catch (NoConnectException e) {
				}
				return o;
			}
			
			@Override
		    protected void onPostExecute(Object result) {
		        super.onPostExecute(result);
		        activity.hideLoadToast();
		        if(result == null ||!result.getClass().equals(String.class)){
		        	SuperCoolDatabase database = new SuperCoolDatabase(context.getApplicationContext());		
		        	database.setDefaultSong(playingSong);
					database.close(); 
					showToasts("成功设为默认音");
		        	refreshBtn();
		        }
		        else {	
		        	if((String)result=="1985732875.234asdgw2351664643d")activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_no_net_message), false);
		        	else if((String)result==NetUtils.TIME_OUT )activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_net_timeout_message), false);
		        	else	activity.showErrorDialog("提示", (String)result, false);        	
		        }
		        
		    }
		};
		task.execute();
	}
	
	
	/**
	 * Sends the musicType field as a string with a null id to setDefaultRing. On success it
	 * deletes the song's local default record, shows a toast and refreshes the buttons.
	 */
	private void CancelDefault(){
		AsyncTask<?,?,?> task=new AsyncTask<Object,Object,Object>(){
			protected void onPreExecute() {
				activity.showLoadToast("正在取消默认音...");
			}
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne;
				Object o="1985732875.234asdgw2351664643d";
				try {
					ne = new NetEngine(context.getApplicationContext());
					SuperCoolUser user=ShortCut.getTheCurrentUser();
					int musicType = SongOperation.this.musicType;
					o=ne.setDefaultRing(user.getpNum(), user.getPsw(), String.valueOf(musicType), null);
				} catch (ParserException e) {
					o=e.getMessage();
				} catch (IOException e) {
					o=NetUtils.TIME_OUT;	
				} catch (NoConnectException e) {
				}
				return o;
			}
			
			@Override
		    protected void onPostExecute(Object result) {
		        super.onPostExecute(result);
		        activity.hideLoadToast();
		        if(result == null ||!result.getClass().equals(String.class)){
		        	SuperCoolDatabase database = new SuperCoolDatabase(context.getApplicationContext());		
					
					database.delDefaultSong(playingSong.getId()); 
					database.close();
					
					Toast.makeText(context, "成功取消当前音乐为默认音", Toast.LENGTH_SHORT).show();
					refreshBtn();
		        }
		        else {	
		        	if((String)result=="1985732875.234asdgw2351664643d")activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_no_net_message), false);
		        	else if((String)result==NetUtils.TIME_OUT )activity.showErrorDialog("提示", context.getResources().getString(R.string.socool_net_timeout_message), false);
		        	else	activity.showErrorDialog("提示", (String)result, false);        	
		        }
		        
		    }
		};
		task.execute();
	}
	
	/**
	 * Cancels the default at once, with no confirmation dialog.
	 */
	View.OnClickListener SetCancelDefaultListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CancelDefault();		
		}
	};

	/**
	 * Inflates the my_toast layout and writes the text into its toast_tv view, using the
	 * application context for the Toast itself.
	 */
	private void showToasts(String text){
		LayoutInflater inflater = activity.getLayoutInflater();
		View toastRoot = inflater.inflate(R.layout.my_toast,null);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(toastRoot);
		TextView tv= (TextView)toastRoot.findViewById(R.id.toast_tv);
		tv.setText(text);
		toast.show();
	}


}
