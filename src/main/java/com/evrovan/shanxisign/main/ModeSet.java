/*
 * Runs the scene-mode screen, where one of six mode tiles is highlighted and either the active
 * scene signature or the standard signature is shown beneath them. Static state in ShortCut
 * (currentModeId, currentSign, originalSecneSign, currentSceneSign) ties the parts together.
 * Background AsyncTasks query or change the server state and write results into ShortCut, the
 * MODE_PRE and Signature preferences and the local SuperCoolDatabase. They then post a message to
 * MyHandler, which redraws through showCurrentModeLocalValue. initContent must bind the views
 * before anything renders, and it seeds the database on first run; tapping the normal tile clears
 * the server scene, while the other tiles open ModeDetail.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SceneSign;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

 /**
  * Relies on inherited members (contentLayout, titleContent, leftBtn, rightBtn, showToast) and
  * builds its content in initContent rather than in onCreate.
  */
 public class ModeSet extends BaseActivity {
	public static final String Tag = "ModeSet";
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no ModeSet is alive;
	 * callers must check it before use.
	 */
	public static ModeSet instance = null;
	/**
	 * Highlighted icons indexed by mode id in the order normal, busy, rest, drive, meeting, self;
	 * index k pairs with mode(k+1)ImageView, so mode 3 uses mode4ImageView with
	 * itemResourceIds[3].
	 */
	public static int[] itemResourceIds = { R.drawable.mode_normal_chose,
			R.drawable.mode_busy_chose, R.drawable.mode_rest_chose,
			R.drawable.mode_drive_chose, R.drawable.mode_meeting_chose,
			R.drawable.mode_self_chose };

	/**
	 * Unselected icons in the same index order as itemResourceIds; clearBackGround applies all six
	 * before one of them is swapped for its highlighted version.
	 */
	public static int[] itemResourceIdsBlue = { R.drawable.mode_normal,
			R.drawable.mode_busy, R.drawable.mode_rest, R.drawable.mode_drive,
			R.drawable.mode_meeting, R.drawable.mode_self };

	/**
	 * Default signature texts for scenes 1 to 5, offset by one: scene i takes itemSignatures[i -
	 * 1], so scene 5 takes mode_lesson_sign. Scene 0 has no entry here.
	 */
	public static int[] itemSignatures = { R.string.mode_busy_sign,
			R.string.mode_rest_sign, R.string.mode_drive_sign,
			R.string.mode_meeting_sign, R.string.mode_lesson_sign, };

	/**
	 * The state_body view from the inflated state_sign layout; every lookup in initalResources
	 * goes through it.
	 */
	private LinearLayout linearLayout = null;

	/**
	 * Block shown only in mode 0, holding the standard signature and its edit link.
	 */
	private RelativeLayout normaSignLayout = null;
	private TextView tv_normal_sign = null;
	private TextView modifyNormalSign = null;

	private RelativeLayout normalLayout = null;
	private RelativeLayout lessonLayout = null;
	private RelativeLayout restLayout = null;
	private RelativeLayout busyLayout = null;
	private RelativeLayout meetingLayout = null;
	private RelativeLayout driveLayout = null;
	private ImageView mode1ImageView = null;
	private ImageView mode2ImageView = null;
	private ImageView mode3ImageView = null;
	private ImageView mode4ImageView = null;
	private ImageView mode5ImageView = null;
	private ImageView mode6ImageView = null;
	private ImageView[] imageViews = { mode1ImageView, mode2ImageView,
			mode3ImageView, mode3ImageView, mode4ImageView, mode5ImageView,
			mode6ImageView };

	private TextView tv_sign = null;
	private TextView normal_sign = null;
	private TextView time = null;
	private TextView signPnum = null;
	private TextView selfSignName = null;
	private TextView quiteTip = null;
	/**
	 * Created in onResume; task callbacks post to it, and what values 1 and 2 trigger a redraw.
	 */
	private MyHandler myHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		instance = this;
	}

	@Override
	protected void onPause() {
		Log.e("Nav", "Pause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		Log.e(Tag, "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read on each resume so the self-defined tile follows the name stored for scene 5.
		getSelfName();
		// Re-queries the server scene every time the screen returns; flag 1 also fills the
		// remaining-time text.
		getCurrentSceneSign(1);
		// The handler is created after the task starts. This works because onPostExecute runs on
		// the main thread only after onResume has returned.
		myHandler = new MyHandler();
		// When the host's current menu index is 0, MainActivity switches this activity in;
		// otherwise it moves to its current tab. MainActivity.instance must be non-null here.
		if (MainActivity.instance.currentMenuIdx == 0) {
			MainActivity.instance.switchActivity(this);
		} else {
			MainActivity.instance.goToTab();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before the superclass teardown, so the static no longer points at a finishing
		// activity.
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void initContent() {
		super.initContent();
		// Inflates state_sign without a parent and keeps only its state_body child, which is added
		// to the inherited contentLayout.
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.state_sign, null)
				.findViewById(R.id.state_body);
		contentLayout.addView(linearLayout);
		// Must run first, because every later step reads or writes the views bound here.
		initalResources();
		// 获取当前情景信息，获取本地数据库的值
		initalSignDataBase();
		// Starts the server query; its result arrives later and redraws the screen through
		// myHandler.
		getCurrentSceneSign(1);
		// 添加各种Layout控件的事件监听
		buildLayoutModeListener();
	}

	/**
	 * Forces mode 2 and loads the local row for scene 2 into both originalSecneSign and
	 * currentSceneSign, each from its own lookup.
	 */
	private void getCurrentTestSign() {
		ShortCut.currentModeId = 2;
		SuperCoolDatabase database = new SuperCoolDatabase(this);
		ShortCut.originalSecneSign = database.getSignDetails("" + ShortCut.currentModeId);
		ShortCut.currentSceneSign = database.getSignDetails("" + ShortCut.currentModeId);
		database.close();

	}

	/**
	 * Stores an int under strKey in the named private preferences file; commit writes
	 * synchronously before returning.
	 */
	public void writeSharedPreferences(String strTableName, String strKey,
			int keyValue) {
		SharedPreferences.Editor modePre = this.getSharedPreferences(
				strTableName, Context.MODE_PRIVATE).edit();
		modePre.putInt(strKey, keyValue);
		modePre.commit();
	}

	/**
	 * Returns 0 when the key is absent, which initalSignDataBase treats as a first run.
	 */
	public int readSharedPreferences(String strTableName, String key) {
		SharedPreferences modePre = this.getSharedPreferences(strTableName,
				Context.MODE_PRIVATE);
		return modePre.getInt(key, 0);
	}

	private void initalSignDataBase() {

		SuperCoolDatabase database = new SuperCoolDatabase(this);
		// A stored 0, or no value at all, marks the first visit. In that case the flag is set to
		// 1, the saved mode is reset to 0 and the scene table is seeded with defaults. Later
		// visits only refresh the self-defined tile name.
		if (readSharedPreferences("MODE_PRE", "isFirstSetMode") == 0) {

			writeSharedPreferences("MODE_PRE", "isFirstSetMode", 1);
			writeSharedPreferences("MODE_PRE", "currentModeId", 0);
			initalSignDataBaseData();

		} else {
			getSelfName();
		}
		database.close();
	}

	private void getSelfName(){
		
		SuperCoolDatabase database = new SuperCoolDatabase(this);
		// Reads the name of scene 5 from the local database, so that row must exist, as seeded by
		// initalSignDataBaseData.
		String name = database.getSignDetails("5").getSceneName();
		// The default name is shown as is. Any other name gets the 5-character suffix (自定义) at 70%
		// size; for a 2-character name the text is 7 characters long and the span covers positions
		// 2 to 7.
		if (name.equals("自定义")){
			selfSignName.setText(name);
		} else {
			String self = name+"(自定义)";
			SpannableString sp = new SpannableString( self);
			sp.setSpan(new RelativeSizeSpan(0.7f), self.length()-5, self.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			selfSignName.setText(sp);
		}
		
	}
	/**
	 * Builds one SceneSign row for each name in ShortCut.arrayModeName and writes them all in one
	 * call.
	 */
	public void initalSignDataBaseData() {
		SuperCoolDatabase database = new SuperCoolDatabase(this);
		SceneSign[] arraySceneSigns = new SceneSign[ShortCut.arrayModeName.length];
		// Scenes from 1 upward get id i, time 2 and the default text itemSignatures[i - 1]; for i
		// = 4 that is mode_meeting_sign.
		for (int i = 1; i < arraySceneSigns.length; i++) {
			arraySceneSigns[i] = new SceneSign();
			arraySceneSigns[i].setSceneId("" + i);
			arraySceneSigns[i].setTime("2");
			arraySceneSigns[i].setSceneName(ShortCut.arrayModeName[i]);
			arraySceneSigns[i].setSignature(getResources().getString(
					itemSignatures[i - 1]));
		}
		// Scene 0 is the normal mode: it has a name and an empty signature but no time.
		arraySceneSigns[0] = new SceneSign();
		arraySceneSigns[0].setSceneId("" + 0);
		arraySceneSigns[0].setSceneName(ShortCut.arrayModeName[0]);
		arraySceneSigns[0].setSignature("");
		// A failing write is only printed, and the screen keeps running with whatever the table
		// holds.
		try {
			database.setSignDetails(arraySceneSigns);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds every view used by the rest of the class; each later method assumes these fields are
	 * non-null.
	 */
	private void initalResources() {

		normalLayout = (RelativeLayout) linearLayout
				.findViewById(R.id.mode_normal);
		lessonLayout = (RelativeLayout) linearLayout
				.findViewById(R.id.mode_lesson);
		busyLayout = (RelativeLayout) linearLayout.findViewById(R.id.mode_busy);
		restLayout = (RelativeLayout) linearLayout.findViewById(R.id.mode_rest);
		meetingLayout = (RelativeLayout) linearLayout
				.findViewById(R.id.mode_meeting);
		driveLayout = (RelativeLayout) linearLayout
				.findViewById(R.id.mode_drive);

		normaSignLayout = (RelativeLayout) linearLayout
				.findViewById(R.id.normal_re);

		tv_normal_sign = (TextView) linearLayout
				.findViewById(R.id.tv_normal_sign);

		modifyNormalSign = (TextView) linearLayout
				.findViewById(R.id.sign_set);

		mode1ImageView = (ImageView) linearLayout
				.findViewById(R.id.mode1_image);
		mode2ImageView = (ImageView) linearLayout
				.findViewById(R.id.mode2_image);
		mode3ImageView = (ImageView) linearLayout
				.findViewById(R.id.mode3_image);
		mode4ImageView = (ImageView) linearLayout
				.findViewById(R.id.mode4_image);
		mode5ImageView = (ImageView) linearLayout
				.findViewById(R.id.mode5_image);
		mode6ImageView = (ImageView) linearLayout
				.findViewById(R.id.mode6_image);

		tv_sign = (TextView) linearLayout.findViewById(R.id.tv_sign);

		normal_sign = (TextView) linearLayout.findViewById(R.id.normal_sign);

		time = (TextView) linearLayout.findViewById(R.id.left_time);
		signPnum = (TextView) linearLayout.findViewById(R.id.sign_num);

		selfSignName = (TextView) linearLayout.findViewById(R.id.self_sign);
		quiteTip = (TextView) linearLayout.findViewById(R.id.quite_tip);

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Sets the title text and hides both title-bar buttons.
		titleContent.setText("情景设置");
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void setLeftBtnOnClick() {
		super.setLeftBtnOnClick();
	}

	/**
	 * Wires the six tiles. The mode ids are normal 0, busy 1, rest 2, drive 3, meeting 4 and
	 * self-defined (lessonLayout) 5.
	 */
	public void buildLayoutModeListener() {

		this.normalLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置当前状态模式
				int lastId = ShortCut.currentModeId;
				// lastId keeps the mode from before the tap, so tapping while already in normal
				// mode skips the server calls.
				ShortCut.currentModeId = 0;
				writeSharedPreferences("MODE_PRE", "currentModeId",
						ShortCut.currentModeId);
				// Leaving a scene deletes it on the server and then re-queries the standard
				// signature. These run as two separate tasks, and each posts its own redraw when
				// it finishes.
				if (lastId != 0) {
					deleteSceneSign();
					getCurrentSign();
				}
				// Redraws at once from local state, before either task answers.
				showCurrentModeLocalValue(1);
			}
		});

		// Opens ModeDetail for scene 5 with its local row in ShortCut.currentSceneSign. signName
		// is the tile's current text, including the (自定义) suffix when one was added.
		this.lessonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置当前状态模式
				ShortCut.currentModeId = 5;
				SuperCoolDatabase database = new SuperCoolDatabase(ModeSet.this);
				ShortCut.currentSceneSign = database.getSignDetails("5");
				database.close();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("signID", "5");
				b.putString("signName", selfSignName.getText().toString());
				i.putExtras(b);
				i.setClass(ModeSet.this, ModeDetail.class);
				startActivity(i);
			}
		});

		// Sets the mode id, loads that scene's local row into ShortCut.currentSceneSign and passes
		// its id and display name to ModeDetail. currentModeId changes here but is not written to
		// MODE_PRE.
		this.restLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置当前状态模式
				ShortCut.currentModeId = 2;
				SuperCoolDatabase database = new SuperCoolDatabase(ModeSet.this);
				ShortCut.currentSceneSign = database.getSignDetails("2");
				database.close();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("signID", "2");
				b.putString("signName", "休息");
				i.putExtras(b);
				i.setClass(ModeSet.this, ModeDetail.class);
				startActivity(i);
			}
		});

		// Same flow as the rest tile, for scene 1.
		this.busyLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置当前状态模式
				ShortCut.currentModeId = 1;
				SuperCoolDatabase database = new SuperCoolDatabase(ModeSet.this);
				ShortCut.currentSceneSign = database.getSignDetails("1");
				database.close();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("signID", "1");
				b.putString("signName", "忙碌");
				i.putExtras(b);
				i.setClass(ModeSet.this, ModeDetail.class);
				startActivity(i);
			}
		});

		// Same flow as the rest tile, for scene 4.
		this.meetingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置当前状态模式
				ShortCut.currentModeId = 4;
				SuperCoolDatabase database = new SuperCoolDatabase(ModeSet.this);
				ShortCut.currentSceneSign = database.getSignDetails("4");
				database.close();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("signID", "4");
				b.putString("signName", "会议");
				i.putExtras(b);
				i.setClass(ModeSet.this, ModeDetail.class);
				startActivity(i);
			}
		});

		// Same flow as the rest tile, for scene 3.
		this.driveLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置当前状态模式
				ShortCut.currentModeId = 3;
				SuperCoolDatabase database = new SuperCoolDatabase(ModeSet.this);
				ShortCut.currentSceneSign = database.getSignDetails("3");
				database.close();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("signID", "3");
				b.putString("signName", "开车");
				i.putExtras(b);
				i.setClass(ModeSet.this, ModeDetail.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Highlights one tile from ShortCut.currentMode rather than from currentModeId, with its own
	 * case-to-layout order: case 1 lights lessonLayout, case 3 busyLayout and case 5 driveLayout.
	 */
	public void showCurrentState() {
		clearBackGround();

		switch (ShortCut.currentMode.getModeId()) {
		case 0:
			normalLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode1ImageView.setImageResource(itemResourceIds[0]);
			break;
		case 1:
			lessonLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode2ImageView.setImageResource(itemResourceIds[1]);
			break;
		case 2:
			restLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode3ImageView.setImageResource(itemResourceIds[2]);
			break;
		case 3:
			busyLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode4ImageView.setImageResource(itemResourceIds[3]);
			break;
		case 4:
			meetingLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode5ImageView.setImageResource(itemResourceIds[4]);
			break;
		case 5:
			driveLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode6ImageView.setImageResource(itemResourceIds[5]);
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws the tiles and the signature area from ShortCut alone; no network or database access
	 * happens here.
	 */
	public void showCurrentModeLocalValue(int flag) {
		// 首先清空所有模式，然后设置选中项
		clearBackGround();

		// Layouts follow the tile ids set in buildLayoutModeListener, while icons follow the
		// itemResourceIds order; for example, id 5 lights lessonLayout with the self icon.
		switch (ShortCut.currentModeId) {
		case 0:
			normalLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode1ImageView.setImageResource(itemResourceIds[0]);
			break;
		case 1:
			busyLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode2ImageView.setImageResource(itemResourceIds[1]);
			break;
		case 2:
			restLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode3ImageView.setImageResource(itemResourceIds[2]);
			break;
		case 3:
			driveLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode4ImageView.setImageResource(itemResourceIds[3]);
			break;
		case 4:
			meetingLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode5ImageView.setImageResource(itemResourceIds[4]);
			break;
		case 5:
			lessonLayout.setBackgroundResource(R.drawable.mode_choosed);
			mode6ImageView.setImageResource(itemResourceIds[5]);
			break;
		default:
			break;
		}
		// 设置当前生效的彩印和状态名称
		signPnum.requestFocus();
		// 如果是默认情景，隐藏一些控件，显示标准彩印
		if (ShortCut.currentModeId == 0) {
			// Mode 0 hides the timer, target line, quit tip and scene text, and shows
			// ShortCut.currentSign in the standard block.
			time.setVisibility(View.GONE);
			signPnum.setVisibility(View.GONE);
			quiteTip.setVisibility(View.GONE);
			tv_sign.setVisibility(View.GONE);
			normaSignLayout.setVisibility(View.VISIBLE);
			tv_normal_sign.setText(ShortCut.currentSign);

			// The edit link opens MainActivity with from=mode and finishes this activity.
			modifyNormalSign.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle  = new Bundle();
					bundle.putString("from", "mode");
					intent.putExtras(bundle);
					intent.setClass(ModeSet.this, MainActivity.class);
					startActivity(intent);
					finish();
					
				}
			});
			
		} else {
			// Scene modes show the timer, target line and scene text, and hide the standard block.
			time.setVisibility(View.VISIBLE);
			signPnum
					.setBackgroundResource(R.drawable.pnum_bg);
			signPnum.setVisibility(View.VISIBLE);
			signPnum.requestFocus();
			quiteTip.setVisibility(View.VISIBLE);
			tv_sign.setVisibility(View.VISIBLE);
			normaSignLayout.setVisibility(View.GONE);
			tv_sign.setTextSize(14f);
			// Shows originalSecneSign, the local row loaded for currentModeId, which must be
			// non-null at this point.
			tv_sign.setText(ShortCut.originalSecneSign.getSignature());
			// The target line shows names if present, otherwise numbers, otherwise all callers;
			// '#' separators are stripped, so #A#B# becomes AB.
			if ((ShortCut.originalSecneSign.getNameString() != null) && !ShortCut.originalSecneSign.getNameString().equals("")) {
				signPnum.setText("生效对象：" +
						ShortCut.originalSecneSign.getNameString().replaceAll("#", ""));
			} else if ((ShortCut.originalSecneSign.getNumberString() != null) && !ShortCut.originalSecneSign.getNumberString().equals("")){
				signPnum.setText("生效对象：" +
						ShortCut.originalSecneSign.getNumberString().replaceAll("#", ""));
			} else {
				signPnum.setText("生效对象：全部来电");
			}
		}
	}

	/**
	 * Resets all six tiles to the plain background and the unselected icons before a single tile
	 * is highlighted.
	 */
	private void clearBackGround() {
		normalLayout.setBackgroundResource(R.drawable.mode);
		lessonLayout.setBackgroundResource(R.drawable.mode);
		restLayout.setBackgroundResource(R.drawable.mode);
		busyLayout.setBackgroundResource(R.drawable.mode);
		meetingLayout.setBackgroundResource(R.drawable.mode);
		driveLayout.setBackgroundResource(R.drawable.mode);
		mode1ImageView.setImageResource(itemResourceIdsBlue[0]);
		mode2ImageView.setImageResource(itemResourceIdsBlue[1]);
		mode3ImageView.setImageResource(itemResourceIdsBlue[2]);
		mode4ImageView.setImageResource(itemResourceIdsBlue[3]);
		mode5ImageView.setImageResource(itemResourceIdsBlue[4]);
		mode6ImageView.setImageResource(itemResourceIdsBlue[5]);
	}

	/**
	 * Uploads a new standard signature with the current user's number and password. A non-String
	 * result means the server call returned, which gives a success toast.
	 */
	private  void  sendNewSign(final String sign){
		AsyncTask<?, ?, ?>  task = new AsyncTask<Object, Object, Object>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected Object doInBackground(Object... params) {
				NetResult netResult = new NetResult();
				// Marker standing for no network. It stays the result if an IOException is thrown,
				// because that catch leaves o unchanged.
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser spUser = ShortCut.getTheCurrentUser();
					netResult = ne.sendSignSet(spUser.getpNum(), spUser.getPsw(), sign);
					o = netResult;
				} catch (NoConnectException e) {
					// In this method a lost connection maps to the timeout text.
					o =  NetUtils.TIME_OUT;
				} catch (ParserException pe) {
					o = pe.getMessage();
				} catch (IOException e) {
				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Any non-String result counts as success; a String is an error marker or a
				// message.
				if ((result == null) || !(result.getClass().equals(String.class))) {
					if (result != null) {
						showToast("状态彩印设置成功！");
					}
					return;
				}
				// Both checks compare references, so they match only the exact objects assigned in
				// doInBackground; any other String, such as a parser message, is shown verbatim.
				if ((String) result == "1985732875.234asdgw2351664643d") {
					showToast(getResources().getString(
							R.string.socool_no_net_message));

				} else if ((String) result == NetUtils.TIME_OUT) {
					showToast(getResources().getString(
							R.string.socool_net_timeout_message));

				} else {
					showToast((String) result);
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Fetches the standard signature. The result is a List<String> whose first element is either a
	 * status code or the signature text.
	 */
	private void getCurrentSign(){
		// 查询标准彩印
				AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Placeholder text shown while the query runs.
						tv_normal_sign.setText("正在查询您的标准彩印...");
					}

					@Override
					protected Object doInBackground(Object... params) {
						NetResult netResult = new NetResult();
						Object o = "1985732875.234asdgw2351664643d";
						try {
							NetEngine ne = new NetEngine(
									getApplicationContext());
							List<String> mySignString = ne.querySignature(ShortCut
									.getTheCurrentUser().getpNum());
							o = mySignString;
						} catch (ParserException pe) {
							// Parser failures return their message, an IOException returns the
							// timeout marker, and a lost connection returns the no-network marker.
							o = pe.getMessage();
						} catch (IOException e) {
							o = NetUtils.TIME_OUT;
						} catch (NoConnectException e) {
							o = "1985732875.234asdgw2351664643d";
						}
						return o;
					}

					@Override
					protected void onPostExecute(Object result) {

						super.onPostExecute(result);
						Log.d("dd", "result==" + result);
						if ((result == null)
								|| !(result.getClass().equals(String.class))) {

							if (result != null) {
								List<String> tempSign = (List<String>) result;
								// Codes 20001 and 20005 show fixed notices and leave the cache
								// untouched; any other first element is taken as the signature
								// itself.
								if (tempSign.get(0).equals("20001")) {
									tv_normal_sign.setText("【您还未开通彩印业务!】");
								} else if (tempSign.get(0).equals("20005")) {
									tv_normal_sign.setText("【您还没有设置默认彩印，去彩印设置页面设置一个吧~】");
								} else {
									// A real signature means normal mode. It is cached under
									// Signature/normalSign and read back into ShortCut.currentSign
									// so both agree, and a what-1 message then redraws the screen.
									ShortCut.currentModeId = 0;
									SharedPreferences.Editor sign = getSharedPreferences("Signature", Context.MODE_PRIVATE).edit();
									sign.putString("normalSign", tempSign.get(0));
									sign.commit();
									ShortCut.currentSign = getSharedPreferences("Signature", Context.MODE_PRIVATE).getString("normalSign", "");
									tv_normal_sign.setText(ShortCut.currentSign);
									Message msg = new Message();
									msg.what = 1;
									myHandler.sendMessage(msg);
								}
							}

							return;
						}

						// Same reference checks as in sendNewSign.
						if ((String) result == "1985732875.234asdgw2351664643d") {
							showToast(getResources().getString(
									R.string.socool_no_net_message));
						} else if ((String) result == NetUtils.TIME_OUT) {
							showToast(getResources().getString(
									R.string.socool_net_timeout_message));
						} else {
							showToast((String) result);
						}

					}
				};
				task.execute();
	}
	
	/**
	 * Queries which scene is active on the server. Flag 1 also fills the remaining-time text, and
	 * the flag selects which handler message redraws the screen.
	 */
	private void getCurrentSceneSign(final int flag) {
		// 查询当前情景彩印
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tv_sign.setText("正在查询您的情景彩印...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				NetResult netResult = new NetResult();
				SceneSign sceneSign = new SceneSign();
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					sceneSign = ne.querySceneSign(ShortCut.getTheCurrentUser()
							.getpNum(), ShortCut.getTheCurrentUser().getPsw());
					o = sceneSign;
				} catch (ParserException pe) {
					o = pe.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					o = "1985732875.234asdgw2351664643d";
				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Log.d("dd", "result==" + result);
				// A String result is an error. The two markers give toasts, while any other
				// message falls back to normal mode, redraws and fetches the standard signature.
				if ((result != null) && (result.getClass().equals(String.class))) {

					if ((String) result == "1985732875.234asdgw2351664643d") {
						showToast(getResources().getString(
								R.string.socool_no_net_message));
					} else if ((String) result == NetUtils.TIME_OUT) {
						showToast(getResources().getString(
								R.string.socool_net_timeout_message));
					} else {
						ShortCut.currentModeId = 0;
						showCurrentModeLocalValue(flag);
						getCurrentSign();
					}

				} else if (result != null) {

					// The scene id from the server sets currentModeId. Ids 1 to 5 set it and, with
					// flag 1, show the server time followed by 后结束. Id 0 resets to normal and
					// refetches the standard signature, and any other id leaves the mode as it
					// was.
					SceneSign se = (SceneSign) result;
					String noStateSign = se.getSceneId();
					if (noStateSign.equals("1")) {
						ShortCut.currentModeId = 1;
						if (flag == 1) {
							time.setText(se.getTime() + "后结束");
						}
					} else if (noStateSign.equals("2")) {
						ShortCut.currentModeId = 2;
						if (flag == 1) {
							time.setText(se.getTime() + "后结束");
						}
					} else if (noStateSign.equals("3")) {
						ShortCut.currentModeId = 3;
						if (flag == 1) {
							time.setText(se.getTime() + "后结束");
						}
					} else if (noStateSign.equals("4")) {
						ShortCut.currentModeId = 4;
						if (flag == 1) {
							time.setText(se.getTime() + "后结束");
						}
					} else if (noStateSign.equals("5")) {
						ShortCut.currentModeId = 5;
						if (flag == 1) {
							time.setText(se.getTime() + "后结束");
						}
					} else if (noStateSign.equals("0")) {
						ShortCut.currentModeId = 0;
						getCurrentSign();

					}
					// Whatever the id, the cached standard signature is reloaded, the mode is
					// saved to MODE_PRE, and the local row for that mode is loaded into
					// originalSecneSign before the redraw.
					ShortCut.currentSign = getSharedPreferences("Signature", Context.MODE_PRIVATE).getString("normalSign", "");
					writeSharedPreferences("MODE_PRE", "currentModeId",
							ShortCut.currentModeId);
					SuperCoolDatabase database = new SuperCoolDatabase(ModeSet.this);
					ShortCut.originalSecneSign = database.getSignDetails("" + ShortCut.currentModeId);
					database.close();
					Message msg = new Message();
                    // Flag 1 posts what 1 and flag 0 posts what 2; any other flag posts nothing.
                    if (flag == 1){
                    	msg.what = 1;
						myHandler.sendMessage(msg);
                    } else if (flag ==0){
                    	msg.what = 2;
						myHandler.sendMessage(msg);
                    }
				}

			}
		};
		task.execute();
	}
	
	/**
	 * Removes the scene setting on the server. The result starts as a new SceneSign, so a call
	 * that returns without throwing yields a non-String and counts as success.
	 */
	private void deleteSceneSign(){
				AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Object doInBackground(Object... params) {
						NetResult netResult = new NetResult();
						SceneSign sceneSign = new SceneSign();
						Object o = sceneSign;
						try {
							NetEngine ne = new NetEngine(getApplicationContext());
							ne.deleteSceneSignSetting(ShortCut.getTheCurrentUser().getpNum(), ShortCut.getTheCurrentUser().getPsw());
						} catch (ParserException pe) {
							o = pe.getMessage();
						} catch (IOException e) {
							o = NetUtils.TIME_OUT;
						} catch (NoConnectException e) {
							o = "1985732875.234asdgw2351664643d";
						}
						return o;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						Log.d("dd", "result==" + result);
						if ((result == null)
								|| !(result.getClass().equals(String.class))) {

							if (result != null) {

								// Success switches to normal mode and posts a what-1 redraw, but
								// does not write MODE_PRE.
								showToast("情景设置删除成功");
								ShortCut.currentModeId = 0;
								Message msg = new Message();
		                    	msg.what = 1;
								myHandler.sendMessage(msg);

							}

						} else {

							// Same reference checks as in sendNewSign; other messages are shown
							// verbatim.
							if ((String) result == "1985732875.234asdgw2351664643d") {
								showToast(getResources().getString(
										R.string.socool_no_net_message));

							} else if ((String) result == NetUtils.TIME_OUT) {
								showToast(getResources().getString(
										R.string.socool_net_timeout_message));

							} else {
								showToast((String) result);
							}
						}
					}
				};
				task.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("ModeSet_KEY_DOWN", ""+keyCode);
		switch (keyCode) {
		// Back asks for confirmation. Confirming ends the whole process with System.exit(0), and
		// cancelling only closes the dialog.
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(ModeSet.this).setIcon(R.drawable.icon)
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
			break;
		default:
			break;
		}
		// Only Back is consumed; other keys go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Runs redraw requests on the looper it was built on. The no-argument constructor used in
	 * onResume binds to the main looper, because onResume runs there.
	 */
	private class MyHandler extends Handler{  
        public MyHandler() {
		}
		public MyHandler(Looper L){  
            super(L);  
        }  
  
        @Override  
        public void handleMessage(Message msg){  
            super.handleMessage(msg);  
            // What 1 redraws with flag 1 and what 2 with flag 0; other values are ignored.
            if (msg.what == 1) {
            	showCurrentModeLocalValue(1);
            } else if (msg.what == 2) {
        		showCurrentModeLocalValue(0);
            }
        }  
    }  
}
