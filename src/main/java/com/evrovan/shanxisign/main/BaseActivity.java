/*
 * Base for the app's activities: each instance joins a static activity stack in onCreate and
 * leaves it in onDestroy, and popActivityTo finishes the activities above a given one. onCreate
 * starts a one-time background refresh of local contacts, guarded by ShortCut flags. It then
 * inflates the shared basic_activity layout, wires the title bar and picks the loading or body
 * content. The remaining methods are shared helpers for a loading overlay, dialogs, setting a
 * ringtone, a progress dialog and stopping playback and downloads through ShortCut.
 */
package com.evrovan.shanxisign.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.main.adapter.ContactAdapter;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.UpdateDetail;
import com.evrovan.shanxisign.net.MusicDownPlayThread;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.util.DbUtil;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.LoadingDialog;
import com.evrovan.shanxisign.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序的所有Activity都需要继承本activity，注意super.onXXX操作
 *
 */
public class BaseActivity extends Activity {
	
	private String TAG = "BaseActivity";

	/**
	 * 这部分用于保存每个Activity的对象，
	 * Activity一经产生，立马进入activityStack集合
	 */
	private static ArrayList<BaseActivity> activityStack;
	
	/**
	 * Subclasses that show contacts assign this; updateContacts notifies it after each refill of
	 * ShortCut.contactslist.
	 */
	protected ContactAdapter contactAdapter;
	
	static{
		//初始化Stack集合
		activityStack = new ArrayList<BaseActivity>();
	}

	/**
	 * 返回当前Activity的上一个Activity，这样可以直接利用startActivity方法进行跳转
	 */
	protected Class superiorActivity = null;
	public Class<BaseActivity> getSuperiorActivity(){
		return superiorActivity;
	}
	
	/**
	 * 标题栏、内容区等布局和变量
	 */
	private boolean finishActivity;
	protected LinearLayout titleLayout = null;
	protected LinearLayout contentLayout = null;
	protected ImageView  helpLayout = null;
	protected RelativeLayout loadingLayout = null;
	protected RelativeLayout allLayout = null;

	protected TextView titleContent = null;
	protected Button rightBtn = null;
	protected Button leftBtn = null;
	protected Button titleBtn = null;
	protected Button contactAddBtn = null;
	protected Button contactDetailBtn = null;
	protected RelativeLayout TitleButton = null;
	
	protected TextView titleRightBtn = null;
	protected TextView titleLeftBtn = null;
	
	//loading layout component
	ProgressBar loadingBar;
	TextView loadingText;
	

	public Context mContext;
	/**
	 * Read by initContent during onCreate, so a subclass must set it before calling super.onCreate
	 * for the loading layout to be chosen.
	 */
	protected boolean isLoadData = false;
	
	private ToastView loadToast = null;
	
	private LoadingDialog loadingDlg = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before anything else so that popActivityTo and onDestroy see every created
		// activity.
		activityStack.add(this);
		
		if (!ShortCut.hasUpdateContacts && !ShortCut.isUpdateTaskRunning) {
			// Marked running before the task starts, so activities created while it runs do not
			// start a second refresh; once hasUpdateContacts is set, no further refresh starts.
			ShortCut.isUpdateTaskRunning = true;
			updateContacts();
		}
		
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_activity);
		mContext = this;
		
		loadToast = new ToastView(this);
		
		contentLayout = (LinearLayout) findViewById(R.id.main_conten);
		titleLayout = (LinearLayout) findViewById(R.id.title_bar);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		helpLayout = (ImageView) findViewById(R.id.help_tip);
		TitleButton =  (RelativeLayout)findViewById(R.id.context);
		allLayout = (RelativeLayout)findViewById(R.id.all_layout);
		// initTitleBar must run before the rightBtn check below, since it is what looks the button
		// up.
		initTitleBar();
		initContent();
		// A right title button that the screen gives no word stays hidden.
		if (rightBtn.getText().length() == 0)
			rightBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Calls userLogin on whatever thread runs it.
	 */
	Runnable downloadTheard = new Runnable(){

		@Override
		public void run() {
			
			userLogin();
		}
		
	};
	
	/**
	 * Start and end times of the contacts refresh, used only for the elapsed-time log.
	 */
	private long pretime = 0, nowtime = 0;
	
	/**
	 * Runs in two passes. The background step reads the stored contacts and publishes them at
	 * once, so screens can show the old list. It then updates the stored contacts and reads them
	 * again. The UI-thread callbacks copy each list into ShortCut.contactslist and notify the
	 * adapter, clearing the shared list first so it never holds both copies.
	 */
	protected void updateContacts() {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object> (){

			@Override
			protected Object doInBackground(Object... params) {
				Log.i(TAG, "更新数据库中。。。");
				pretime = System.currentTimeMillis();
				List<LocalContact> list = DbUtil.getLocalContacts(BaseActivity.this);
				
				// Created here so that it exists before onProgressUpdate clears it.
				if (ShortCut.contactslist == null) {
					ShortCut.contactslist = new ArrayList<LocalContact>();
				}
				// The shared list is refilled on the UI thread, in onProgressUpdate and onPostExecute.
				publishProgress(list);
				
				DbUtil.updateLocalContacts(BaseActivity.this);
				
				return DbUtil.getLocalContacts(BaseActivity.this);
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				List<LocalContact> list = (List<LocalContact>) values[0];
				ShortCut.contactslist.clear();
				for (int i = 0; i < list.size(); i++) {
					ShortCut.contactslist.add(list.get(i));
				}
				Log.i(TAG, "读取到shortcut中。。。" + ShortCut.contactslist.size());
				if (contactAdapter != null)
					contactAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				List<LocalContact> list = (List<LocalContact>) result;
				ShortCut.contactslist.clear();
				for (int i = 0; i < list.size(); i++) {
					ShortCut.contactslist.add(list.get(i));
				}
				// Affects this activity's detail button, the one whose onCreate started the task.
				if (ShortCut.isContactsActiviyRunning) {
					contactDetailBtn.setVisibility(View.VISIBLE);
				} else {
					contactDetailBtn.setVisibility(View.INVISIBLE);
				}
				nowtime = System.currentTimeMillis();
				Log.i(TAG, "更新完成。。。用时：" + (nowtime - pretime) + "毫秒。");
				ShortCut.hasUpdateContacts = true;
				// Setting hasUpdateContacts and clearing the running flag together keeps the
				// onCreate guard from starting another refresh.
				ShortCut.isUpdateTaskRunning = false;
				if (contactAdapter != null)
					contactAdapter.notifyDataSetChanged();
			}
			
		};
		
		task.execute();
	}
	
	/**
	 * Acts only when no user is current. A stored user whose autologin setting equals "1" becomes
	 * current, and that user's subscribed songs and public data are fetched. With no stored user,
	 * only public data is fetched. A stored user without autologin changes nothing. Errors from
	 * the network calls are printed and swallowed.
	 */
	public void userLogin(){
		
		if(ShortCut.getTheCurrentUser() == null) {
			
			SuperCoolDatabase sd = new SuperCoolDatabase(this.getApplicationContext());
			
			SuperCoolUser userFromDb = sd.getLastestUser();
			String autoLogin = sd.getSetting("supercool.autologin");
			
			// The database is closed before any network call, which uses only the values already
			// read.
			sd.close();
			
			if(userFromDb != null && autoLogin != null && autoLogin.equals("1")){
				
				ShortCut.setTheCurrentUser(userFromDb);
				NetEngine ne = new NetEngine(this.getApplicationContext());
				
				try {
					ne.getSubcribedSongsAndPubData(userFromDb.getpNum(),userFromDb.getPsw(),"0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if (userFromDb == null){
				NetEngine ne = new NetEngine(this);
				
				try {
					ne.getPublicData();
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		activityStack.remove(this);
		// Passing null skips the per-song teardown but still clears the playing list and stops
		// every download thread, so destroying any activity ends playback app-wide.
		this.endMusic(null);
		super.onDestroy();
	}

	/**
	 * isLoadData is false unless a subclass sets it, so by default the body layout is chosen; both
	 * choices are empty hooks here.
	 */
	protected void initContent() {
		if (isNeedLoadData()) {
			showLoadingLayout();
		} else {
			showBodyLayout();
		}
	}

	protected void showBodyLayout() {
		
	}

	protected void showLoadingLayout() {
	}

	/**
	 * Buttons are looked up inside the title bar layout; setLeftBtnOnClick then turns the left one
	 * into a return button.
	 */
	protected void initTitleBar() {
		leftBtn = (Button) titleLayout.findViewById(R.id.title_left);
		titleContent = (TextView) titleLayout.findViewById(R.id.title_content);
		rightBtn = (Button) titleLayout.findViewById(R.id.title_right);
		titleBtn = (Button) titleLayout.findViewById(R.id.title_btn);
		contactAddBtn = (Button) titleLayout.findViewById(R.id.title_add);
		contactDetailBtn = (Button) titleLayout.findViewById(R.id.title_detail);
		titleRightBtn = (TextView) titleLayout.findViewById(R.id.yinyuehe_btn);
		titleLeftBtn = (TextView) titleLayout.findViewById(R.id.lingyin_btn);
		setLeftBtnOnClick();
	}
	
	/**
	 * Need to implemented in subactivities
	 */
	protected void setRightBtnNowPlay() {
		
	}
	
	
	public boolean isNeedLoadData() {
		return isLoadData;
	}

	public void setNeedLoadDate(boolean isLoadData) {
		this.isLoadData = isLoadData;
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	

	protected void setLeftBtnOnClick() {
		leftBtn.setText(getResources()
				.getString(R.string.title_btn_return));
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBackThings();
			}
		});
	}
	
	/**
	 * Looks up the favorite song by id, registers its stored file in the MediaStore as a ringtone,
	 * makes the new entry the default phone ringtone, then shows a success dialog. The id must
	 * match a stored favorite, since the returned song is used directly.
	 */
	protected void setMyRingtone(String songId){
		
		SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
		
		
		SongDetail song = database.getFavoriteSong(songId);
		database.close();
		
		String filePath = song.getFileStorgePath(song.getPlayURL(),this);
		Log.v("ringtone file",filePath);
		
		ContentValues values = new ContentValues();  
        values.put(MediaStore.MediaColumns.DATA, filePath);  
        values.put(MediaStore.MediaColumns.TITLE, song.getRingtoneTitle());  
        values.put(MediaStore.MediaColumns.SIZE, song.getLength());  
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");  
        values.put(MediaStore.Audio.Media.ARTIST, song.getSingerName());  
        // Duration is fixed at 40 * 1000 = 40000 ms rather than read from the file.
        values.put(MediaStore.Audio.Media.DURATION, 40*1000);  
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);  
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);  
        values.put(MediaStore.Audio.Media.IS_ALARM,false);  
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);  
          
        //插入到媒体数据库  
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);     
        Log.v("ringtone uri",uri.getPath());
        // getContentUriForPath picks the internal or external audio table from the file path; the
        // inserted row's uri is what becomes the ringtone.
        Uri newUri = this.getContentResolver().insert(uri, values);   
        Log.v("ringtone new uri",newUri.getPath());
          
        //设置默认电话铃声  
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
        showErrorDialog("设置成功","成功将("+song.getRingtoneTitle()+")设置为您的铃声",false);
	}
	
	
	/**
	 * Subclasses needing cleanup on back override finishHook rather than this method, so finish
	 * still runs.
	 */
	protected void doBackThings(){
		
		Log.d("qq","base do back");
		//hook for sub
		finishHook();
		
		finish();
		
	}
	
	

	/**
	 * Shows the in-layout loading overlay with its spinner; the text and bar views are looked up
	 * again on each call.
	 */
	public void showLoadToast(String message) {
		
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText = (TextView)findViewById(R.id.loading_text);
    	loadingBar = (ProgressBar)findViewById(R.id.loading_bar);
    	loadingBar.setVisibility(View.VISIBLE);
    	loadingText.setText(message);
		return;
	}

	public void hideLoadToast() {
		
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Same overlay as showLoadToast but with the spinner hidden, for a plain message.
	 */
	public void showInfo(String info) {

       loadingLayout.setVisibility(View.VISIBLE);
       loadingText = (TextView)findViewById(R.id.loading_text);
   	   loadingBar = (ProgressBar)findViewById(R.id.loading_bar);
   	   loadingBar.setVisibility(View.GONE);
		loadingText.setText(info);
		
	}
	
	public boolean isLoadToastShowing() {
		return loadingDlg != null && loadingDlg.isShowing();
	}
	
	/**
	 * Hides the overlay only when the ToastView created in onCreate reports that it is showing.
	 */
	protected void finishHook() {
		
		if(loadToast.isShowing()) {
			
			hideLoadToast();
		}
		return;
	}
	
	/**
	 * The flag is only stored in the finishActivity field; the confirm button just dismisses the
	 * dialog.
	 */
	public void showErrorDialog(String title, String msg, boolean finishActivity) {
		this.finishActivity = finishActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setNegativeButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	protected void showUpdateDialog(UpdateDetail detail) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.question);
        builder.setTitle("检查到有新版本， 要更新吗？");
        builder.setMessage(detail.desc);
        builder.setPositiveButton("确定",  new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int which) {
        		Uri uri = null;
        		try{
        			// Absolute http links are used as given; anything else is appended to
        			// NetEngine.BSAE_URL, so "/app.apk" becomes BSAE_URL + "/app.apk". A parse
        			// failure leaves uri null and nothing is opened.
        			if (detail.durl.startsWith("http"))
        				uri = Uri.parse(detail.durl);
        			else
        				uri = Uri.parse(NetEngine.BSAE_URL+detail.durl);
        		}catch (Exception e) {}
        		if (uri != null) {
        			Intent it = new Intent(Intent.ACTION_VIEW, uri );
        			startActivity(it);
        		}
        	}
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
        builder.create().show();
	}
	
	public void didFinishEditRingInfo(Object ringInfo){
		
	}
	
	
	/**
	 * Pops from the top until obj is on top, so for stack [A, B, C], popActivityTo(A) finishes C
	 * then B. If obj is not in the stack, every activity is finished. Each is removed before
	 * finish, so its later onDestroy remove finds nothing.
	 */
	public static void popActivityTo(BaseActivity obj) {
		while (activityStack.size() > 0) {
			BaseActivity act = activityStack.get(activityStack.size() - 1);
			if (act == obj)
				break;
			activityStack.remove(act);
			act.finish();
		}
	}
	
	/**
	 * With a song, detaches its download thread's handler, stops that thread's loop and releases
	 * its player. With or without a song, it then empties the playing list, stops all download
	 * threads and clears ShortCut.threadflag.
	 */
	public void endMusic(SongDetail playingSong) {
		if (playingSong != null) {
			Log.d(TAG, "结束音乐播放=="+playingSong.getName());
			MusicDownPlayThread download = ShortCut.getDownloadThread(playingSong.getId());
			if (download != null){
				download.setPlayHandler(null);
				download.isContinue = false;
				if (download.mMediaPlayer != null){
					download.mMediaPlayer.release();
				}
				download.mMediaPlayer = null;
			}	
		}
		
		ShortCut.emptyPlayingSongList();
		ShortCut.stopAllDownloadThread();
		ShortCut.threadflag = false;
	}

	public static final int MAX_READPROCESS = 100;
	public ProgressDialog mReadProcessDia = null;
	/**
	 * Each call builds a new horizontal dialog running from 0 to MAX_READPROCESS (100) and keeps
	 * it in mReadProcessDia so callers can update progress; cancelling it stops every tone
	 * download.
	 */
	public void showProcess(String title) {
		mReadProcessDia = new ProgressDialog(this);
		mReadProcessDia.setProgress(0);
		mReadProcessDia.setTitle(title);
		mReadProcessDia.setCancelable(true);
		mReadProcessDia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mReadProcessDia.setMax(MAX_READPROCESS);
		mReadProcessDia.show();
		mReadProcessDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ShortCut.stopAllToneDown();
				Toast.makeText(BaseActivity.this, "取消振铃下载", Toast.LENGTH_SHORT).show();
			} }
		);
	}
}
