/*
 * Shows and edits one scene signature kept in the shared ShortCut.currentSceneSign object,
 * starting from the signID and signName extras this screen is launched with. Each onResume
 * rebuilds the displayed values from that shared object, so edits made in the name, contact and
 * signature screens it opens appear on return. The confirm button sends the scene to the server on
 * a background task. On success it makes the current scene the original, writes it to the local
 * database and posts a message to RefreshHandler, which shows a toast and closes the screen.
 */
package com.evrovan.shanxisign.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.baseinterface.DialogPriorityListener;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.DataShare;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.SetTimeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class ModeDetail extends BaseActivity {
	public static final String Tag = "ModeDetail";
	/**
	 * Set in onCreate and reset to null in onDestroy.
	 */
	public static ModeDetail instance = null;  //最新创建的情景详情

	private RelativeLayout body = null;
	private RelativeLayout rlModeName = null;
	private RelativeLayout rlModePeriod = null;
	private RelativeLayout rlActiveTarget = null;
	private RelativeLayout rlSignContent = null;
	private TextView periodTextView = null;
	private TextView signNameTextView = null;
	private TextView numberListTextView = null;
	private TextView signContentTextView = null;
	private ImageView modeNameIamgeView = null;
	private Button btnOk = null;

	private SetTimeDialog setTimeDlg = null;

	private Bundle bundle = null;
	/**
	 * Stays "0" when the extra is absent; only "5" makes the scene name editable, both here in
	 * initShowUI and in the name row click.
	 */
	private String signID = "0";
	private String signName = "";
	private DataShare mData;
	
	private RefreshHandler refreshHandler = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(ModeDetail.this);
		instance = this;
		getBundle();
		// The help overlay comes from the base class and is shown only while the "modedetail_help"
		// key is unset or empty.
		showHelpOrNot();
	}

	protected void showHelpOrNot(){
		mData = new DataShare(this);
		String helpTagStr = "modedetail_help";
		
		if (mData.read(helpTagStr)==null || mData.read(helpTagStr).equals("")){
			//显示大图
			mData.write(helpTagStr, "no");
			helpLayout.setImageResource(R.drawable.help01);
			helpLayout.setVisibility(View.VISIBLE);
			helpLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					helpLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	protected void getBundle() {
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The first if has no braces, so the signName check below runs whether or not signID
			// was present.
			if (bundle.containsKey("signID"))
				signID = bundle.getString("signID");
				if (bundle.containsKey("signName"))
				signName = bundle.getString("signName");
		}
	}

	@Override
	protected void onPause(){
		Log.e("Nav", "Pause");
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		Log.e(Tag, "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// A fresh handler per resume; initShowUI runs here rather than in onCreate so values
		// changed in sub-screens are redisplayed.
		refreshHandler = new RefreshHandler();
		initShowUI();
	}
	

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	@Override
	protected void initContent() {
		super.initContent();
		LayoutInflater f = LayoutInflater.from(this);
		body = (RelativeLayout) f.inflate(R.layout.act_modedetail, null).findViewById(R.id.act_modedetail_body);
		rlModePeriod = (RelativeLayout) body.findViewById(R.id.rl_mode_period);
		rlModeName = (RelativeLayout) body.findViewById(R.id.rl_mode_name);
		rlActiveTarget = (RelativeLayout) body.findViewById(R.id.rl_active_target);
		rlSignContent = (RelativeLayout) body.findViewById(R.id.rl_sign_content);
		periodTextView = (TextView) body.findViewById(R.id.tv_mode_period);
		signNameTextView = (TextView) body.findViewById(R.id.tv_mode_name);
		numberListTextView = (TextView) body.findViewById(R.id.tv_numberlist);
		signContentTextView = (TextView) body.findViewById(R.id.tv_sign_content);
		modeNameIamgeView = (ImageView) body.findViewById(R.id.iv_arrow_mode_name);
		btnOk = (Button) body.findViewById(R.id.btn_ok);
		// Each row gets its own ControlListener, but they all dispatch on the clicked view's id in
		// the same way.
		btnOk.setOnClickListener(new ControlListener());
		rlModeName.setOnClickListener(new ControlListener());
		rlModePeriod.setOnClickListener(new ControlListener());
		rlActiveTarget.setOnClickListener(new ControlListener());
		rlSignContent.setOnClickListener(new ControlListener());
		this.contentLayout.addView(body);
	}

	@Override
	protected void showBodyLayout() {
		super.showBodyLayout();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("情景详情");
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	public boolean isNeedLoadData() {
		return super.isNeedLoadData();
	}


	@Override
	public void showToast(String message) {
		super.showToast(message);
	}


	@Override
	protected void setLeftBtnOnClick() {
		super.setLeftBtnOnClick();
	}

	@Override
	public void hideLoadToast() {
		super.hideLoadToast();
	}
	@Override
	public boolean isLoadToastShowing() {
		return super.isLoadToastShowing();
	}

	@Override
	public void showErrorDialog(String title, String msg, boolean finishActivity) {
		super.showErrorDialog(title, msg, finishActivity);
	}

	protected void initShowUI() {
		//初始化设置UI
		//情景模式名称
		if (signID.equals("5"))
			modeNameIamgeView.setVisibility(View.VISIBLE);
		else
			modeNameIamgeView.setVisibility(View.GONE);
		
		// A name already stored on the scene wins over the launch extra; the chosen name is
		// written back so the value sent later matches what is displayed.
		String tempSignName = ShortCut.currentSceneSign.getSceneName();
		if (tempSignName != null && !tempSignName.equals("")){
			signNameTextView.setText(tempSignName);
			ShortCut.currentSceneSign.setSceneName(tempSignName);
		}
		else {
			signNameTextView.setText(signName);
			ShortCut.currentSceneSign.setSceneName(signName);
		}
		
		//情景持续时间
		String tempTimeStr = ShortCut.currentSceneSign.getTime();
		// A stored time must be a decimal integer string because Integer.valueOf parses it, e.g.
		// "3" shows "3小时", while null or "" shows "2小时".
		int tempTime = 2;//如果此项数据为空，默认为2小时
		if (tempTimeStr != null && !tempTimeStr.equals(""))
			tempTime = Integer.valueOf(tempTimeStr);
		periodTextView.setText(tempTime + "小时");
		
		//情景签名内容
		signContentTextView.setText(ShortCut.currentSceneSign.getSignature());
		
		//电话名单
		String namelist = ShortCut.currentSceneSign.getNameString();
		// getNameString must not return null since equals is called on it. Example: "#a,#b"
		// becomes "#a,b" after the first replace and " a,b" after the second.
		if (namelist.equals(""))
			namelist = "全部来电";
		else{
			namelist = namelist.replace(",#", ",");
			namelist = namelist.replace('#', ' ');
		}
		numberListTextView.setText(namelist);
	}

	public class ControlListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_mode_name:
				if (signID.equals("5")){
					Intent nameintent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("titleContent", "修改情景名称");
					bundle.putString("from", "ModeDetail");
					bundle.putString("hint", "请输入您自定义的情景名称");
					nameintent.putExtras(bundle);
					nameintent.setClass(ModeDetail.this, EditTextAct.class);
					startActivity(nameintent);
				}
				break;
			case R.id.rl_mode_period:
				// 弹出对话框
				setTimeDlg = new SetTimeDialog(ModeDetail.this, R.style.SetTimeDialog, new DialogPriorityListener() {
							@Override
							public void refreshPriorityUI() {
								periodTextView.setText((setTimeDlg.getHour()+1)+"小时");
								ShortCut.currentSceneSign.setTime((setTimeDlg.getHour()+1)+"");
							}
						});
				setTimeDlg.setCanceledOnTouchOutside(true);
				// 读取上次设置的时间(小时)，对话框中的位置为小时数减一
				String tempTimeStr = ShortCut.currentSceneSign.getTime();
				// Position 1 equals 2 hours, the same default initShowUI displays; a stored "4"
				// selects position 3.
				int tempTime = 1;//如果此项数据为空，默认选中位置1
				if (tempTimeStr != null && !tempTimeStr.equals(""))
					tempTime = Integer.valueOf(tempTimeStr)-1;
				setTimeDlg.setHour(tempTime);
				setTimeDlg.show();
				// ------修改对话框的宽为屏幕宽度、高为屏幕的一半，并置于底部-----------
				WindowManager m = ModeDetail.this.getWindowManager();
				Display d = m.getDefaultDisplay(); 
				android.view.WindowManager.LayoutParams params = setTimeDlg.getWindow().getAttributes(); // 获取对话框当前的参数值
				params.width =  d.getWidth(); 				 
				params.height =  (int) (d.getHeight() * 0.5); 	
				setTimeDlg.getWindow().setGravity(Gravity.BOTTOM);
				setTimeDlg.getWindow().setAttributes(params); 					
				break;
			case R.id.rl_active_target: // 选择接收方
				Intent intent = new Intent();
				intent.setClass(ModeDetail.this, ModeChooseContact.class);
				startActivity(intent);
				break;
			case R.id.rl_sign_content: // 选择签名内容
				Intent signIntent = new Intent();
				signIntent.setClass(ModeDetail.this, ModifySceneSign.class);
				startActivity(signIntent);
				break;
			case R.id.btn_ok: //确定后发送给服务器
				// Checks the displayed signature text, which initShowUI filled from the shared
				// scene.
				if (signContentTextView.getText().toString().equals(""))
					showToast("亲！您还没有选择彩印内容~");
				else
					sendCurrentSignDetails();
				break;
			default:
				break;
			}
		}
	}
	
	private void sendCurrentSignDetails(){
		// doInBackground returns either a NetResult or null for success, or a String holding the
		// error text; onPostExecute tells them apart by class.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			
			@Override
			protected Object doInBackground(Object... params) {
				NetResult result = null;
				// This starting value is returned unchanged when NoConnectException is caught, so
				// that case ends up on the network-error branch.
				Object o = "1985732875.234asdgw2351664643d";
				try{
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					// With no current user, result stays null and is returned as null.
					if (user != null){
						// An empty number list is sent as "0".
						result = ne.addSceneSignSetting(user.getpNum(), user.getPsw(), ShortCut.currentSceneSign.getSceneName(), ShortCut.currentSceneSign.getSignature(), 
								ShortCut.currentSceneSign.getNumberString().equals("")?"0":ShortCut.currentSceneSign.getNumberString(), ShortCut.currentSceneSign.getTime());
					}
					o = result;
				}catch(ParserException e){
					o = e.getMessage();
				}catch(IOException e){
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					
				}
				return o;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				// Anything that is not a String, null included, counts as success.
				if (result == null || !result.getClass().equals(String.class)){ //成功返回
					// Assigns the same object reference, so both fields then refer to one scene
					// instance.
					ShortCut.originalSecneSign = ShortCut.currentSceneSign;
					updateDataBase();
					Message msg = new Message();
					msg.what = 1;
					refreshHandler.sendMessage(msg);
				}else{ //返回错误信息
					if (ShortCut.getTheCurrentUser() != null){
						String str = (String)result;
						// Reference comparison works for these two cases because doInBackground
						// assigns exactly these string objects; parser messages fail both checks
						// and are shown as they are.
						if(str=="1985732875.234asdgw2351664643d" || str==NetUtils.TIME_OUT){
							str="您的网络不太好，没有有成功设置~";
						}
						showToast(str);
					}
					else
						showToast((String)result);
				} 
			}
		};
		task.execute();
	}
	
	/**
	 * 将sign 数据更新到本地数据库里面
	 */
	public void updateDataBase() {
		// Any exception from the update is logged and swallowed, and the database is closed
		// afterwards either way.
		SuperCoolDatabase database = new SuperCoolDatabase(this);
		try {
			if (database.updateSignDetails(ShortCut.currentSceneSign)) {
				Log.v(Tag, "成功更新数据库");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(Tag, "更新失败");
		}
		database.close();
	}
	
	/**
	 * Built on the main thread in onResume, so the no-argument constructor binds it to that
	 * thread's looper and finish runs there.
	 */
	private class RefreshHandler extends Handler {

		public RefreshHandler() {
			
		}

		public RefreshHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1, sent after a successful upload, has an effect; every other value
			// falls through the empty switch below.
			if (msg.what == 1) {
				ModeDetail.this.showToast("您已成功设置~");
				ModeDetail.this.finish();
			}
			
			
			switch (msg.what) {
			case 0:
			default:break;
			}
		}
	}

}
