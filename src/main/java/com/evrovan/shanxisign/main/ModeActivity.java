/*
 * Shows and edits the phone's scene mode, one of the five entries in itemResourceIds, each stored
 * as a row in SuperCoolDatabase with a ring volume, a shake flag, a match flag and a scene ring.
 * initContent wires the views, seeds the database on first run and loads the current mode into
 * ShortCut's shared static state. It also starts background fetches of the scene ring lists and of
 * the user's signature. A mode picked in the choice dialog is applied to the AudioManager, saved
 * and, for a logged-in user, sent to the server together with that mode's signature. Each network
 * task returns either a payload object or a String, and a String always ends up as an error toast.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.AuditionOperation;
import com.evrovan.shanxisign.model.Mode;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.WidgetSwitch;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModeActivity extends BaseActivity{
	/**
	 * Same object as this; showToast and every SuperCoolDatabase in this class are built on it.
	 */
	public Context 							MAIN_CONTEXT 				=   this;	
	
	public static final String				Tag							=	"ModeActivity_Log";
		
	//----------静音震动-------------//
	private AudioManager 					audiomanage;
	/**
	 * Stream type passed to every getStreamMaxVolume and setStreamVolume call, so the seek bar
	 * range and the saved mode volumes all refer to this one stream.
	 */
	public static final int 				STREAM_TYPE 				= 5;
	
	private Vibrator						vibrator;
	
	//--------------界面相关变量---------------//
	private LinearLayout 					ll_body						=	null;
	//------模式-----//
	private RelativeLayout					rl_mode						=	null;
		//---模式图片---//
		private TextView 					tv_mode						=	null;
		private ImageView 					iv_mode						=	null;
		//---音量大小---//
		private SeekBar 					seekbar_volume				=	null;
		//---静音震动---//
		private WidgetSwitch 				switch_shake				=	null;		
	//------个性签名-----//
	private RelativeLayout					rl_match					=	null;
		//---隐私设置----//
		private WidgetSwitch					switch_match				=	null;
	//------配置彩铃-----//
	private RelativeLayout					rl_ring						=	null;
	private TextView 						tv_sign						=	null;//个性签名
	private TextView						loginTextView				=	null;
		//---录彩铃---//
		private TextView					tv_ring						=	null;//显示-歌名-和-歌手-
		private Button 						iv_shiting					=	null;//试听按钮
		//---列表项---//
		private List<ArrayList<HashMap<String, Object>>>	modeDefaultRinglist	=	null;
	
	/**
	 * Flipped by each tap on the audition button; true after a play was started.
	 */
	private boolean							isShiting					=	false;//彩铃试听
						
	/**
	 * Indexed by mode id 0 to 4, both for the mode picture and for the icons in the choice dialog.
	 */
	public static int[] 					itemResourceIds 			= 	new int[]{
		R.drawable.mode_normal, R.drawable.mode_busy, R.drawable.mode_meeting,
		R.drawable.mode_drive, R.drawable.mode_rest};// 模式图标
	public static int[] 					itemStringIds 				= 	new int[]{
		R.string.mode_normal, R.string.mode_busy, R.string.mode_meeting, 
		R.string.mode_drive, R.string.mode_rest};// 模式名称
	/**
	 * Has no entry for the normal mode, so it is indexed by mode id minus one: mode id 2 reads
	 * index 1, the meeting signature.
	 */
	public static int[] 					itemSignatures 				= 	new int[]{
		R.string.mode_busy_sign, R.string.mode_meeting_sign,R.string.mode_drive_sign ,R.string.mode_rest_sign};// 忙碌等模式的个性签名
	
	private ListView 						singleList					= 	null;
	private ModeSimpleAdapter       		modeSimpleAdapter   		= 	null;
	
	/**
	 * Set in onCreate and cleared in onDestroy, giving other code a handle to the live activity.
	 */
	public static ModeActivity    			instance			        =	null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		
		//----------         获取实例                 -----------//
		instance									=	 this;
	}

	@Override
	protected void onDestroy() {
		Log.e(Tag, "onDestroy");
		//----------     清空实例                  -----------//
		instance							=	 null;
		super.onDestroy();
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("情景模式");
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
	}
	@Override
	protected void initContent() {
		super.initContent();
		
		ll_body							=	(LinearLayout) LayoutInflater.from(this).inflate(R.layout.mode_nav, null).findViewById(R.id.ll_modebody);
		
		contentLayout.addView(ll_body);
		
		// initalResources must run first: it fetches the AudioManager that initalModeDataBaseData
		// reads for default volumes, and it finds the views that the later show and listener steps
		// touch.
		initalResources();		
		initalModeDataBase();
		// Runs in the background; when the list arrives, its result updates the ring fields of the
		// stored modes.
		getModeDefaultRingList();
		// With a user, the mode is derived from the server signature and shown once that query
		// returns; without one, the stored mode is shown at once along with the login entry.
		if(ShortCut.getTheCurrentUser()!=null)
			getCurrentSign(1);//参数1表示获取当前模式对应的个性签名
										//参数0表示获取当前用户的个性签名
		else
			showCurrentModeLocalValue(1);//未登录：显示当前模式和登录入口
		// When showCurrentModeLocalValue runs synchronously above, the volume listener isn't
		// attached yet; when it runs later from a callback or the dialog, a moved bar also reaches
		// that listener.
		buildLayoutModeListener();	
		buildSeekBarVolumeListener();	
		buildSwitchListener();
		buildLayoutRingListener();
	}
	
	@Override
	protected void onPause() {
		Log.e("Nav","Pause");
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		Log.e(Tag, "onResume");
		super.onResume();
		
		MobclickAgent.onResume(this);
		// currentMenuIdx 0 makes MainActivity switch to this activity; any other index hands
		// control back through goToTab.
		if(MainActivity.instance.currentMenuIdx==0){
			MainActivity.instance.switchActivity(this);			
		}
		else{
			MainActivity.instance.goToTab();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(Tag+"_KEY_DOWN", keyCode+"");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back asks for confirmation; confirming ends the whole process with System.exit(0),
			// not just this activity.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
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
			}).create().show();
			return true;

		}
		// Only Back is consumed here; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void showToast(String message) {
		Toast.makeText(MAIN_CONTEXT, message, Toast.LENGTH_SHORT).show();
	}
	
	//-------------数据库相关操作-----------/
	public void writeSharedPreferences(String strTableName,String strKey,int keyValue){
		// commit writes synchronously, so a read later in the same flow sees the value.
		SharedPreferences.Editor modePre	=	getSharedPreferences(strTableName, MODE_PRIVATE).edit();
		modePre.putInt(strKey, keyValue);
		modePre.commit();
	}
	
	public int readSharedPreferences(String strTableName,String key){
		SharedPreferences modePre	=	getSharedPreferences(strTableName, MODE_PRIVATE);
		// A missing key reads as 0, which is why isFirstSetMode and isPure read as not yet set on
		// a fresh install.
		return modePre.getInt(key, 0);
	}
	
	/**
	 * Seeds the mode table once, then loads the current mode id and its row into ShortCut. On
	 * first run currentModeId is written as 0, so the normal mode starts as current.
	 */
	public void initalModeDataBase(){
		// 首次使用时初始化模式数据库，是否已初始化记录在SharedPreferences中
		if(readSharedPreferences("MODE_PRE", "isFirstSetMode")==0){
			writeSharedPreferences("MODE_PRE", "isFirstSetMode", 1);
			writeSharedPreferences("MODE_PRE", "currentModeId", 0);
			
			initalModeDataBaseData();
		}
		
		SuperCoolDatabase database				=	new SuperCoolDatabase(MAIN_CONTEXT);
		// Runs on every call, so ShortCut.currentModeId and currentMode reflect the stored choice
		// before any view is filled.
		ShortCut.currentModeId					=	readSharedPreferences("MODE_PRE", "currentModeId");
		ShortCut.currentMode					=	database.getCurrentMode(ShortCut.currentModeId);
		database.close();
	}
	
	/**
	 * Builds one Mode per entry in ShortCut.arrayModeName, with the id equal to its index. Volumes
	 * are fractions of the stream max in integer math: for a max of 15 that gives normal 12, busy
	 * 3, meeting 3, drive 15, rest 3. Ids past 4 get no volume or shake set here.
	 */
	public void initalModeDataBaseData(){
		SuperCoolDatabase database			=	new SuperCoolDatabase(MAIN_CONTEXT);
		Mode[] arrayMode					=	new Mode[ShortCut.arrayModeName.length];
		for(int i=0;i<arrayMode.length;i++){
			arrayMode[i]					=	new Mode();
			arrayMode[i].setModeId(i);
			arrayMode[i].setModeName(ShortCut.arrayModeName[i]);
			if(i==0){//正常模式
				arrayMode[i].setModeVolume(audiomanage.getStreamMaxVolume(STREAM_TYPE)*4/5);
				arrayMode[i].setModeShake(false);
			}
			else if(i==1){//忙碌
				arrayMode[i].setModeVolume(audiomanage.getStreamMaxVolume(STREAM_TYPE)*1/4);
				arrayMode[i].setModeShake(true);
			}
			else if(i==2){//会议
				arrayMode[i].setModeVolume(audiomanage.getStreamMaxVolume(STREAM_TYPE)*1/5);
				arrayMode[i].setModeShake(false);
			}
			else if(i==3){//驾车
				arrayMode[i].setModeVolume(audiomanage.getStreamMaxVolume(STREAM_TYPE));
				arrayMode[i].setModeShake(true);
			}
			else if(i==4){//休息
				arrayMode[i].setModeVolume(audiomanage.getStreamMaxVolume(STREAM_TYPE)*1/5);
				arrayMode[i].setModeShake(false);
			}
		}
		// A failed insert is only printed; initalModeDataBase has already marked the first run as
		// done, so the seeding is not repeated on the next start.
		try {
			database.setMode(arrayMode);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the recommended ring of each scene list into the mode with the same index: the entry
	 * of list i whose recommand value is yes sets the ring name and song id of mode i.
	 */
	public void updateModeDataBase(){
		SuperCoolDatabase database				=	new SuperCoolDatabase(MAIN_CONTEXT);
		//更新数据库中的值
		if (ShortCut.defaultSceneRingList != null && !ShortCut.defaultSceneRingList.isEmpty()){
			int i = 0;
			for (List<HashMap<String, Object>> listmap : ShortCut.defaultSceneRingList){
				Mode mode = database.getCurrentMode(i);
				for (HashMap<String, Object> map : listmap){
					// If several entries say yes, each is written in turn and the last one stays.
					if (map.get("recommand").equals("yes")){
						mode.setModeRingName((String) map.get("name"));
						mode.setModeRingId((String) map.get("songid"));	
						try {
							database.updateCurrentMode(mode);
							database.close();
						} catch (Exception e) {
							e.printStackTrace();
						}					
					}
				}
				i++;
			}
		}
		//更新当前模式值
		ShortCut.currentMode					=	database.getCurrentMode(ShortCut.currentModeId);
		database.close();
	}
	
	/**
	 * Looks up every view inside ll_body, so initContent must inflate and attach it first. The
	 * seek bar max is the stream max, so progress counts volume steps.
	 */
	public void initalResources(){
		rl_mode										= 	(RelativeLayout) 		ll_body.findViewById(R.id.rl_mode);
			tv_mode								= 	(TextView) 				ll_body.findViewById(R.id.tv_mode);
			iv_mode 							= 	(ImageView) 			ll_body.findViewById(R.id.iv_mode_pic);
			seekbar_volume 						= 	(SeekBar) 				ll_body.findViewById(R.id.seekbar_volume);
				audiomanage						= 	(AudioManager) 			getSystemService(Context.AUDIO_SERVICE);
				seekbar_volume.setMax(audiomanage.getStreamMaxVolume(STREAM_TYPE));
			switch_shake 						= 	(WidgetSwitch) 			ll_body.findViewById(R.id.switch_shake);
				vibrator						=	(Vibrator)				getSystemService(Context.VIBRATOR_SERVICE);
		tv_sign										= 	(TextView) 				ll_body.findViewById(R.id.match_sign);
		loginTextView								=	(TextView)				ll_body.findViewById(R.id.login);
		rl_match									= 	(RelativeLayout)		ll_body.findViewById(R.id.rl_match);
			switch_match						= 	(WidgetSwitch) 			ll_body.findViewById(R.id.switch_match);
		rl_ring										= 	(RelativeLayout) 		ll_body.findViewById(R.id.rl_ring);
			tv_ring								= 	(TextView) 				ll_body.findViewById(R.id.tv_ring);
			iv_shiting							= 	(Button) 				ll_body.findViewById(R.id.iv_shiting_ring);
			// The audition button starts hidden; the failure paths of the ring-list and mode tasks
			// hide it again.
			iv_shiting.setVisibility(View.GONE);
	}
	
	/**
	 * Refreshes the signature area for a logged-in user. With isPure 0 it fetches and stores the
	 * user's own signature. Otherwise it shows the saved normalSign, sends it to the server and
	 * also queries the signature in mode-matching form. Without a user it hides the match row and
	 * shows the login entry.
	 */
	public void showCurrentModeNetValue(){
		//==========================     显示 私人签名            ===================================//
		if(ShortCut.getTheCurrentUser()!=null){
			switch_match.setChecked(ShortCut.currentMode.isModeMatch());
			//---+++-------------获取用户的私人签名----------------------+++-//
			SharedPreferences signPre		=	getSharedPreferences("Signature", MODE_PRIVATE);
			if(readSharedPreferences("MODE_PRE", "isPure")==0){//表示还未设置过状态彩印
				getCurrentSign(0);// 参数0表示获取用户的个性签名
			}
			else{
				getCurrentSign(1);// 参数1表示获取当前模式对应的个性签名
				
				ShortCut.currentSign			=	signPre.getString("normalSign", "");
				tv_sign.setText(ShortCut.currentSign);
				
				sendNewSign(ShortCut.currentSign);
			}
		}
		else{
			rl_match.setVisibility(View.GONE);
			loginTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Applies the current mode to the views and the device, then handles the signature. flag 0,
	 * used after the user picks a mode, also sends the mode's ring and signature to the server and
	 * sets isPure. flag 1, used after the mode was read back from the server, only shows.
	 */
	public void showCurrentModeLocalValue(int flag){//flag==0时发送彩印状态
		tv_mode.setText(ShortCut.currentMode.getModeName());
		// Mode ids index itemResourceIds, so only ids 0 to 4 fit here.
		iv_mode.setBackgroundResource(itemResourceIds[ShortCut.currentMode.getModeId()]);
		//调节音量
		seekbar_volume.setProgress(ShortCut.currentMode.getModeVolume());
		// The direct volume call covers a progress that did not come out equal to the stored
		// volume after setProgress, for example a value clamped to the bar's max.
		if(seekbar_volume.getProgress()!=ShortCut.currentMode.getModeVolume()){
			audiomanage.setStreamVolume(STREAM_TYPE,ShortCut.currentMode.getModeVolume(), AudioManager.FLAG_PLAY_SOUND);
		}
		//设置震动
		switch_shake.setChecked(ShortCut.currentMode.isModeShake());
		// The shake flag becomes 1 or 0 for the vibrate setting, the same pair of states the shake
		// switch listener writes.
		audiomanage.setVibrateSetting(0,ShortCut.currentMode.isModeShake()?1:0);
		//---+++-------------获取用户的私人签名----------------------+++-//
		if(ShortCut.getTheCurrentUser() != null){
			if(flag == 0){
				sendCurrentMode();
			}
			//当前所用的是正常模式
			if(ShortCut.currentMode.getModeId() == 0){
				SharedPreferences signPre		=	getSharedPreferences("Signature", MODE_PRIVATE);
				if(readSharedPreferences("MODE_PRE", "isPure")==0){//表示还未设置过状态彩印
					getCurrentSign(0);// 参数0表示获取用户的个性签名
				}
				else{
					ShortCut.currentSign			=	signPre.getString("normalSign", "");
					tv_sign.setText(ShortCut.currentSign);
					
					if(flag == 0){
						sendNewSign(ShortCut.currentSign);
					}
				}
				//当前使用的不是正常模式
			}else{
				// Scene modes show their fixed signature; for example, mode id 4 reads
				// itemSignatures[3], the rest signature.
				tv_sign.setText(itemSignatures[ShortCut.currentMode.getModeId()-1]);
				
				if(flag == 0){
					//设置当前模式对应的个性签名
					sendNewSign(tv_sign.getText().toString());
					//保存状态
					writeSharedPreferences("MODE_PRE", "isPure", 1);
				}
			}
		}else{
			// Without a user, the volume and shake above are still applied locally; only the
			// server part is replaced by the login entry and a toast.
			rl_match.setVisibility(View.GONE);
			loginTextView.setVisibility(View.VISIBLE);
			showToast("亲！您还没有登录，享受不到状态彩印的服务哦~");
		}
	}
	
	 /**
     * 发送新的彩印
     * @param sign
     */
    private void sendNewSign(final String sign){
    	// The result starts as a marker string. If an IOException leaves it unchanged,
    	// onPostExecute reports no network. NoConnectException maps to the timeout text, a parse
    	// error maps to its message, and a NetResult means success.
    	AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				NetResult nr 		= 	new NetResult();
				Object result		=	"1985732875.234asdgw2351664643d";
				
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					// 获取自己的彩印时,用户名密码为自己的,而不是被选择彩印的对象的
					SuperCoolUser spUser = ShortCut.getTheCurrentUser();
					// Sends with the logged-in user's number and password; getTheCurrentUser must
					// not be null when this task runs.
					nr = ne.sendSignSet(spUser.getpNum(), spUser.getPsw(), sign);
					result = nr;
				} catch (NoConnectException e) {
					result = NetUtils.TIME_OUT;
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (IOException e) {
					// 保持无网络的结果
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// In this task a String result is always an error: the marker, the timeout
				// constant or a parser message shown as it is.
				if (result != null && result.getClass().equals(String.class)) {
					if((String)result=="1985732875.234asdgw2351664643d"){
						showToast(getResources().getString(R.string.socool_no_net_message));
					}
					else if((String)result==NetUtils.TIME_OUT){
						showToast(getResources().getString(R.string.socool_net_timeout_message));
					}
					else{
						showToast((String)result);
					}
				}else if(result != null){
					showToast("状态彩印设置成功！");
				}
			}
		};
		task.execute();
    }
	
	 /**
     * 获取该用户的私人签名
     * flag为1时根据查询到的彩印确定当前模式并更新界面，
     * flag为0时把查询到的彩印保存为普通彩印。
     */
    private void getCurrentSign(final int flag) {
		// Unlike sendNewSign, here an IOException maps to the timeout text and a
		// NoConnectException keeps the no-network marker.
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Placeholder text, shown until onPostExecute replaces it.
				tv_sign.setText("正在查询您的彩印...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				NetResult nr 		= 	new NetResult();
				Object result		=	"1985732875.234asdgw2351664643d";
				
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					// Needs a logged-in user; each call site in this class starts the task only
					// when getTheCurrentUser is not null.
					List<String> mySignString = ne.querySignature(ShortCut.getTheCurrentUser().getpNum());
					result = mySignString;
				} catch (ParserException e) {
					result = e.getMessage();
				}catch (IOException e) {
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					// 保持无网络的结果
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Log.d("dd", "result=="+result);
				if (result != null && result.getClass().equals(String.class)) {
					if((String)result=="1985732875.234asdgw2351664643d"){
						showToast(getResources().getString(R.string.socool_no_net_message));
					}
					else if((String)result==NetUtils.TIME_OUT){
						showToast(getResources().getString(R.string.socool_net_timeout_message));
					}
					else{
						showToast((String)result);
					}
				}else if(result != null){
					// Only the first element is read: it holds either a status code or the
					// signature text. 20001 and 20005 become the messages below, and flag 0 saves
					// any other text as normalSign.
					List<String> tempSign = (List<String>) result;
					if(tempSign.get(0).equals("20001")){
						tv_sign.setText("您还未开通彩印业务！");
					}
					else if(tempSign.get(0).equals("20005")){
						tv_sign.setText("您还没有设置默认彩印");
					}
					else{
						tv_sign.setText(tempSign.get(0));
						if(flag==0){
							SharedPreferences.Editor sign = getSharedPreferences(
									"Signature", MODE_PRIVATE)
									.edit();
							sign.putString("normalSign", tv_sign.getText()
									.toString());
							sign.commit();
						}
						else if(flag==1){
							// The mode is recovered by comparing the signature with the fixed
							// scene signatures; for example, text equal to mode_rest_sign sets
							// mode 4. Any other text means the normal mode and is kept as the
							// user's normalSign.
							String noStateSign	=	tempSign.get(0);
							if(noStateSign.equals(getResources().getString(R.string.mode_busy_sign))){
								ShortCut.currentModeId	=	1;
							}
							else if(noStateSign.equals(getResources().getString(R.string.mode_meeting_sign))){
								ShortCut.currentModeId	=	2;
							}
							else if(noStateSign.equals(getResources().getString(R.string.mode_drive_sign))){
								ShortCut.currentModeId	=	3;
							}
							else if(noStateSign.equals(getResources().getString(R.string.mode_rest_sign))){
								ShortCut.currentModeId	=	4;
							}else{
								ShortCut.currentModeId	=	0;
								
								SharedPreferences.Editor sign = getSharedPreferences(
										"Signature", MODE_PRIVATE)
										.edit();
								sign.putString("normalSign", tv_sign.getText()
										.toString());
								sign.commit();
							}
							// The derived id is saved and its row loaded, so the show below and
							// later sessions use it.
							writeSharedPreferences("MODE_PRE", "currentModeId", ShortCut.currentModeId);

							SuperCoolDatabase database	=	new SuperCoolDatabase(MAIN_CONTEXT);
							ShortCut.currentMode		=	database.getCurrentMode(ShortCut.currentModeId);
							database.close();
						}
					}
					
					// Flag 1 shows the mode without sending the signature back to the server,
					// because it was just read from there. Flag 0 is asked by showCurrentModeLocalValue
					// itself, so showing the mode again would query the signature without end.
					if(flag == 1){
						showCurrentModeLocalValue(1);//把当前模式对应的值显示
					}
				}
			}
		};
		task.execute();
	}
	
    //----------------------------自定义的监听器--------------------------//
	public void buildLayoutModeListener(){
		rl_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showModeChoiceDialog();
			}
		});
	}
	
	/**
	 * Shows the mode picker. The adapter marks the current mode with an icon and the tentative
	 * choice with a checked box. Tapping a row only moves the checkbox; the change takes effect on
	 * OK.
	 */
	public void showModeChoiceDialog(){
		
		LayoutInflater inflater						= 	getLayoutInflater();
		View layout									= 	inflater.inflate(R.layout.mode_list_view,(ViewGroup) findViewById(R.id.modelist_body));

		ListView singleListView 					= 	(ListView) layout.findViewById(R.id.lv_modelist);
		//图片＋文字＋勾选框
		ArrayList<HashMap<String, Object>> lstImageItem 	= 	getGridItem();
		modeSimpleAdapter    								= 	new ModeSimpleAdapter(this, 
		    	lstImageItem, 
			    R.layout.mode_list_item,
			    new String[] { "ItemTag", "ItemText" },
			    new int[] { R.id.iv_tag, R.id.tv_name });
		modeSimpleAdapter.setCurrendModePos(ShortCut.currentModeId);
		// Both positions start at the current mode, so OK without a tap applies the same mode
		// again.
		modeSimpleAdapter.setSelectedPos(ShortCut.currentModeId);
		singleListView.setAdapter(modeSimpleAdapter);
		singleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The redraw makes the checkbox follow the tap, because getView checks only the
				// row at selectedPos.
				modeSimpleAdapter.setSelectedPos(position);
				modeSimpleAdapter.notifyDataSetChanged();
			}
		});
		AlertDialog alertDialog		=	new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.mode_dialog_title))
			.setView(layout)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int currentModeId			=	ShortCut.currentModeId;
					ShortCut.currentModeId		=	modeSimpleAdapter.getSelectedPos();
					// Save the id, reload the row, then show with flag 0 so the device settings
					// change and the server gets the new mode and signature.
					writeSharedPreferences("MODE_PRE", "currentModeId", ShortCut.currentModeId);

					SuperCoolDatabase database	=	new SuperCoolDatabase(MAIN_CONTEXT);
					ShortCut.currentMode		=	database.getCurrentMode(ShortCut.currentModeId);
					database.close();
					showCurrentModeLocalValue(0);
				}
			})
			.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		singleList 					=	alertDialog.getListView();
		alertDialog.show();
		
	}
	/**
	 * One map per mode, keyed ItemTag for the icon id and ItemText for the name, matching the from
	 * array given to ModeSimpleAdapter.
	 */
	private ArrayList<HashMap<String, Object>> getGridItem() {
		Resources res 						= 	getResources();
		ArrayList<HashMap<String, Object>> lstImageItem 	= 	new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemStringIds.length; i++) {
			HashMap<String, Object> map 	= 	new HashMap<String, Object>();
			map.put("ItemTag", itemResourceIds[i]);
			map.put("ItemText", res.getString(itemStringIds[i]));
			lstImageItem.add(map);
		}
		return lstImageItem;
	}
	//绑定事件监听器
	public void buildSeekBarVolumeListener(){
		seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Every progress change, from a drag or from setProgress in
				// showCurrentModeLocalValue, sets the stream volume and writes it into the current
				// mode row.
				audiomanage.setStreamVolume(STREAM_TYPE, progress, AudioManager.FLAG_PLAY_SOUND);
				seekbar_volume.setProgress(progress);
				
				//将当前调整的值更新到当前模式中
				ShortCut.currentMode.setModeVolume(progress);
				//更新当前模式对应的数据库中的值
				SuperCoolDatabase database	=	new SuperCoolDatabase(MAIN_CONTEXT);
				try {
					database.updateCurrentMode(ShortCut.currentMode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void buildSwitchListener(){
		switch_shake.setOnCheckedChangeListener(new WidgetSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(WidgetSwitch switchView,boolean isChecked) {
				// When the switch is on, it vibrates for 400 ms as feedback and turns the vibrate
				// setting on; when it is off, it cancels vibration and turns the setting off.
				// Either way the flag is saved in the current mode row.
				if(switch_shake.isChecked()){
					vibrator.vibrate(400);
					audiomanage.setVibrateSetting(0, AudioManager.VIBRATE_SETTING_ON);
					
					ShortCut.currentMode.setModeShake(true);
					SuperCoolDatabase database				=	new SuperCoolDatabase(MAIN_CONTEXT);
					try {
						database.updateCurrentMode(ShortCut.currentMode);
						database.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					vibrator.cancel();
					audiomanage.setVibrateSetting(0, AudioManager.VIBRATE_SETTING_OFF);
					
					ShortCut.currentMode.setModeShake(false);		
					SuperCoolDatabase database				=	new SuperCoolDatabase(MAIN_CONTEXT);
					try {
						database.updateCurrentMode(ShortCut.currentMode);
						database.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		switch_match.setOnCheckedChangeListener(new WidgetSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(WidgetSwitch switchView,boolean isChecked) {
				SuperCoolDatabase database				=	new SuperCoolDatabase(MAIN_CONTEXT);
				if(switch_match.isChecked()){
					ShortCut.currentMode.setModeMatch(true);
					// While match is on, the ring row stops accepting clicks; turning it off makes
					// the row clickable again.
					rl_ring.setClickable(false);
				}
				else{
					ShortCut.currentMode.setModeMatch(false);
					rl_ring.setClickable(true);
				}
				try {
					database.updateCurrentMode(ShortCut.currentMode);
					database.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void buildLayoutRingListener(){
		loginTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens GansuLogin only when nobody is logged in, with a ringlist extra of 7.
				if(ShortCut.getTheCurrentUser()==null){
					Intent intent = new Intent();
					Bundle aBundle = new Bundle();
					aBundle.putInt("ringlist", 7);
					intent.putExtras(aBundle);
					intent.setClass(ModeActivity.this, GansuLogin.class);
					startActivity(intent);
				}
			}
		});
		iv_shiting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while isShiting is true shows the pause toast and clears the flag; the
				// next tap starts a play again.
				if(isShiting){
					showToast("暂停试听~");
					isShiting					=	false;
				}
				else{
					showToast("正在试听~");
					SongDetail songDetail		=	new SongDetail();
					songDetail.setId(ShortCut.currentMode.getModeRingId());
					songDetail.setName(ShortCut.currentMode.getModeRingName());
					// The URL comes from the scene list at the current mode id; getPlayUrl gives
					// null if the lists haven't arrived or the song isn't in that list.
					songDetail.setPlayURL(getPlayUrl(ShortCut.currentModeId, ShortCut.currentMode.getModeRingId()));
					
					AuditionOperation auditionOperation	=	new AuditionOperation(MAIN_CONTEXT, songDetail);
					auditionOperation.playMusic((Button)v);
					isShiting						=	true;
				}
			}
		});
	}
	
	/**
	 * Fetches the scene ring lists, which updateModeDataBase and getPlayUrl index by mode id.
	 * Errors are reported only to a logged-in user and clear the ring text. On success the lists
	 * are stored in ShortCut and the recommended rings are written into the mode rows.
	 */
	private void getModeDefaultRingList(){
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				Object result = "1985732875.234asdgw2351664643d";
				try {
					List<ArrayList<HashMap<String, Object>>> list = ne.getSceneRingList();
					Log.d("cc", "rank list===="+list.size());
					
					result = list;
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (IOException e) {
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					// 保持无网络的结果
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null && result.getClass().equals(String.class)) {
					if(ShortCut.getTheCurrentUser()!=null){
						// The marker and the timeout both count as a network problem; any other
						// String is a parser message, shown as a server-busy toast.
						if(((String)result)=="1985732875.234asdgw2351664643d"||(String)result==NetUtils.TIME_OUT){
							showToast("您的网络不太好，没有获得相应的状态彩铃信息哦~");
						}
						else{
							showToast("亲！服务器满负荷了，请容它缓一会~");
						}
						tv_ring.setText("");
						iv_shiting.setVisibility(View.GONE);
					}
				}else{
					ShortCut.defaultSceneRingList = (List<ArrayList<HashMap<String, Object>>>) result;
					updateModeDataBase();//更新数据库
				}
			}
		};
		task.execute();
	}
	/**
	 * Sends the current mode's id as a decimal string and its ring id, with the user's
	 * credentials. Called only from showCurrentModeLocalValue with flag 0 and a logged-in user.
	 */
	private void sendCurrentMode(){
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				Object result = "1985732875.234asdgw2351664643d";
				try {
					NetResult nresult = ne.setSceneRingTong(user.getpNum(),
							user.getPsw(),
							ShortCut.currentMode.getModeId()+"",
							ShortCut.currentMode.getModeRingId());
					result = nresult;
				} catch (ParserException e) {
					result = e.getMessage();
				} catch (IOException e) {
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					// 保持无网络的结果
				}
				return result;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null && result.getClass().equals(String.class)) {//未能设置成功
					if(ShortCut.getTheCurrentUser()!=null){
						if(((String)result)=="1985732875.234asdgw2351664643d"||(String)result==NetUtils.TIME_OUT){
							showToast("您的网络不太好，没有有成功设置"+ShortCut.currentMode.getModeName()+"下的情景彩铃哦~");
						}
						else{
							showToast("亲！服务器满负荷了，请容它缓一会~");
						}
						// A failure clears the ring text and hides the audition button, the same
						// as a failed ring-list fetch.
						tv_ring.setText("");
						iv_shiting.setVisibility(View.GONE);
					}
				}else{//已成功设置
					showToast("您已成功设置为"+ShortCut.currentMode.getModeName()+"模式！");
				}
			}
		};
		task.execute();
	}
	/**
	 * Adapter for the mode picker: super.getView binds the icon and the name, then the row at
	 * currendModePos shows the current-mode icon and only the row at selectedPos shows a checked
	 * box.
	 */
	public class ModeSimpleAdapter extends SimpleAdapter{
		private LayoutInflater  						layoutInflater		=	null;
		private int  					selectedPos			=	0;
		private int										currendModePos		=	0;
		private Context										mContext;
		
		public ModeSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			mContext											=	context;
			layoutInflater 										= 	LayoutInflater.from(mContext);
			// 初始化时指定默认的选中项
			currendModePos												=	0;
			selectedPos											=	0;
		}
		
		// 设置当前模式的位置
		public void setCurrendModePos(int pos) {
			currendModePos			=	pos;
		}
		// 改变当前的选中项
		public void setSelectedPos(int pos) {
			selectedPos				=	pos;
		}
		public int getSelectedPos() {
			return selectedPos;
		}
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view 								=	super.getView(position, convertView, parent);
			ImageView iv_set						=	(ImageView) view.findViewById(R.id.iv_set);
			CheckBox checkbox					=	(CheckBox) view.findViewById(R.id.checkbox);
			
			if(position==currendModePos){
				iv_set.setVisibility(View.VISIBLE);
				iv_set.setBackgroundResource(R.drawable.icon_mode_current);
			}
			else{
				iv_set.setVisibility(View.GONE);
			}
			
			if(position==selectedPos){
				checkbox.setChecked(true);
			}
			else{
				checkbox.setChecked(false);
			}
			return view;
		}
	}
	
	/**
	 * 获得试听的地址
	 * @param listType 状态彩铃列表的序号
	 * @param songid 歌曲id
	 * @return 找不到时返回null
	 */
	public String getPlayUrl(int listType,String songid){
		String url = null;
		if (ShortCut.defaultSceneRingList != null && !ShortCut.defaultSceneRingList.isEmpty()){
			List<HashMap<String, Object>> listData =  ShortCut.defaultSceneRingList.get(listType);
			
			for (HashMap<String, Object> map : listData) {
				if(map.get("songid").equals(songid)==true){		
					url = (String) map.get("playURL");
					break;
				}
			}
		}
		
		return url;
	}
}
