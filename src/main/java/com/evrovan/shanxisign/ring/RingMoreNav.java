/*
 * Shows the More tab page: an FAQ text built from two string arrays and a switch that turns a
 * self-ring setting on or off on the server. Toggling needs a current user, so without one the
 * requested state is held in tostate while a login page runs, and it is sent only when that page
 * returns RESULT_OK. A failed request or a cancelled login flips the switch back. On resume the
 * page registers itself with RingMainActivity's host when the More tab is current, and otherwise
 * asks the host to show its current tab.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.WidgetSwitch;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class RingMoreNav extends BaseActivity {
	public static RingMoreNav instance = null;
	private String [] arrayQuestions;//常见问答（问题）
	private String [] arrayAnswers;//常见问答（答案）
	WidgetSwitch myswitch;
	private LinearLayout linearLayout = null;
	private TextView tv_faq = null;
	private String tostate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友盟错误反馈报告
		MobclickAgent.onError(this);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		Log.e("Nav", "onDestroy");
		instance = null;
		super.onDestroy();
	}
	
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText("更多");
		leftBtn.setBackgroundResource(R.drawable.title_btn2_bg);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText(this.getResources().getString(R.string.nav_ringmain_leftbtn));
		leftBtn.setBackgroundResource(R.drawable.title_btn2_bg);
		rightBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initContent(){
		super.initContent();
		// Inflates the layout without a parent and keeps only its body, which is added to the
		// inherited content area once filled.
		linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.ring_more_nav,null)
		.findViewById(R.id.ring_more_nav_body);
		tv_faq = (TextView)linearLayout.findViewById(R.id.tv_faq);
		arrayQuestions = this.getResources().getStringArray(R.array.ring_more_faq_questions);
		// Answers are read by the same index as questions, so this array needs at least as many
		// entries as the questions array.
		arrayAnswers = this.getResources().getStringArray(R.array.ring_more_faq_answers);
		setTextFaq();
		buildSelfRing();
		contentLayout.addView(linearLayout);
	}
	
	@Override
	protected void onPause() {
		Log.e("Nav", "Pause");
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		Log.e("Nav", "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		// Relies on RingMainActivity.instance having been set by the host's onCreate.
		if (RingMainActivity.instance.currentMenuIdx == RingMainActivity.MORE_MENU_INDEX) {
			RingMainActivity.instance.switchActivity(this);
		} else {
			RingMainActivity.instance.goToTab();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("NavnKeyDown", "" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back asks for confirmation: confirming calls System.exit(0), ending the whole
			// process, and cancelling does nothing.
			new AlertDialog.Builder(this).setIcon(R.drawable.question)
					.setTitle("确认退出")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {}
							}).create().show();
			break;
		}
		// Back is always reported as handled here; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	public void buildSelfRing(){
		myswitch = (WidgetSwitch)linearLayout.findViewById(R.id.switch_shake);
		// Only the stored value "1" starts the switch on. The listener is attached after this, so
		// the initial setChecked sends no request.
		if (MyRingSetting.getSelfRing() != null && MyRingSetting.getSelfRing().equals("1")) {
			myswitch.setChecked(true);
		}
		myswitch.setOnCheckedChangeListener(new WidgetSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(WidgetSwitch switchView, boolean isChecked) {
				if (switchView.isChecked()) {
					trySwitch("on");
				} else {
					trySwitch("off");
				}
			}
		});
	}
	
	private void trySwitch(String state) {
		// Without a current user, it opens GansuLogin for a result with request code 1 and a
		// "ringlist" extra of 12, and saves the state for onActivityResult; with a user, the state
		// is sent at once.
		if (ShortCut.getTheCurrentUser() == null) {
			Intent intent = new Intent();
			Bundle aBundle = new Bundle();
			aBundle.putInt("ringlist", 12);
			intent.putExtras(aBundle);
			intent.setClass(RingMoreNav.this, GansuLogin.class);
			startActivityForResult(intent, 1);
			tostate = state;
		} else {
			switchs(state);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any RESULT_OK sends the saved state; the request code is not checked.
		if(resultCode == Activity.RESULT_OK){
			switchs(tostate);
		} else {
			// The login was cancelled: nothing was set, so the switch flips back.
			myswitch.setChecked(!myswitch.isChecked());
		}
	}
	
	private void switchs(String state) {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				showLoadToast("正在设置中...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				// 无网络时保留此标记值，按引用比较
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					o = ne.SetSelfRing(user.getpNum(), user.getPsw(), state);
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				// A null or non-String result counts as success; every String result is treated as
				// an error.
				if (result == null || !result.getClass().equals(String.class)) {
					Toast.makeText(RingMoreNav.this, "设置成功", Toast.LENGTH_SHORT).show();
				} else {
					// Identical string literals are one interned object, so this == matches the
					// marker itself, not a reply that only has the same text.
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog("提示", getResources().getString(
								R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示", getResources().getString(
								R.string.socool_net_timeout_message), false);
					} else {
						showErrorDialog("提示", (String) result, false);
					}
					// On any error the switch flips back to its earlier position.
					myswitch.setChecked(!myswitch.isChecked());
				}
			}
		};
		task.execute();
	}
	
	/**
	 * 设置帮助菜单中的常见问题
	 */
	public void setTextFaq(){
		// Each question becomes a bold line followed by its answer and a blank line; two pairs
		// give Q1, A1, blank, Q2, A2, blank. The movement method makes links inside the answers
		// clickable.
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i<arrayQuestions.length; i++){
			sb.append("<font  ><strong>"+arrayQuestions[i]+"</strong></font><br>");
			sb.append("<font >"+arrayAnswers[i]+"</font><br><br>");
		}
		tv_faq.setText(Html.fromHtml(sb.toString()));
		tv_faq.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
