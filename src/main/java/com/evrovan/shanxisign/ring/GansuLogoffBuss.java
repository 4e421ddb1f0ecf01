/*
 * Screen with an explanatory text and one button that runs logOff. logOff clears the session flag
 * and current user, then works on a database opened for this call alone. It resets the stored
 * rings, deletes the user's record and turns auto-login off, then closes the database. It finishes
 * with a toast, closes itself and asks the main ring activity to go up a tab. The order matters
 * because the user's number is still read after the session user has been cleared.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

/**
 * 注销业务：从账户管理进入，注销当前登录的号码。
 * 清除当前用户和本地的已订铃音，删除本机保存的该号码，关闭自动登录，然后回到上一级菜单。
 */
public class GansuLogoffBuss extends BaseActivity {

	private LinearLayout linearLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.socool_log_off_buss);
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_get_log_off_buss, null)
				.findViewById(R.id.sc_get_log_off_buss_body);
		TextView words = (TextView) linearLayout.findViewById(R.id.socool_words);
		words.setText(R.string.socool_log_off_buss_words);
		buildLogOffBtn();
		contentLayout.addView(linearLayout);
	}

	private void buildLogOffBtn() {
		Button logOffBtn = (Button) linearLayout.findViewById(R.id.log_off_btn);
		logOffBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logOff();
			}
		});
	}

	private void logOff() {
		// The user is captured first because its number is needed after setTheCurrentUser(null)
		// clears the session.
		SuperCoolUser user = ShortCut.getTheCurrentUser();
		// With no logged-in user, pressing the button does nothing and shows no message.
		if (user == null) {
			return;
		}
		ShortCut.logout = true;
		ShortCut.setTheCurrentUser(null);
		SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
		// 清除本地已订铃音，删除该号码的登录记录，下次启动不再自动登录
		database.initMyrings();
		// The fetched flag is reset together with the local ring table, so the two stay in step.
		ShortCut.hasGotMyring = false;
		database.delUser(user.getpNum());
		database.modifySetting("supercool.autologin", "0");
		// Closed before the activity finishes, since this database object lives only for this
		// call.
		database.close();
		showToast("号码" + user.getpNum() + "已注销");
		// RingMainActivity.instance is a static reference and must be set when this runs.
		finish();
		// 账户管理页已没有登录用户，回到上一级菜单
		RingMainActivity.instance.goToSuperiorTab();
	}
}
