/*
 * Launch screen: restores the last saved user when auto-login is enabled, then after a one-second
 * delay opens MainActivity if a current user exists or GansuLogin otherwise. Before the delay it
 * records in shared preferences that the tutorial has been shown.
 */
package com.evrovan.shanxisign.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

public class Splash extends Activity {

	// 定义整型变量 SPLASH_DISPLAY_LENGHT
	private final int SPLASH_DISPLAY_LENGHT = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_splash);

		// 登录
		userLogin();
		SuperCoolUser currentUser = ShortCut.getTheCurrentUser();

		if (currentUser != null) {
			// 登录成功，跳转的彩印主页
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent mainIntent = new Intent(Splash.this,
							MainActivity.class);
					Splash.this.finish();
					// The splash is finished before the next screen starts, so it does not remain
					// on the back stack.
					Splash.this.startActivity(mainIntent);
				}
			}, SPLASH_DISPLAY_LENGHT);
		} else {
			// 引导登录
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					Bundle aBundle = new Bundle();
					// The login screen receives the extra "ringlist" with value 13.
					aBundle.putInt("ringlist", 13);
					intent.putExtras(aBundle);
					intent.setClass(Splash.this, GansuLogin.class);
					Splash.this.finish();
					Splash.this.startActivity(intent);
				}
			}, SPLASH_DISPLAY_LENGHT);
		}
		// 引导页只用显示一次
		SharedPreferences mPreference = (SharedPreferences) getSharedPreferences(
				"com.evrovan.shanxisign", MODE_PRIVATE);
		mPreference.edit().putBoolean("isTutorialShow", true).commit();
	}

	private void userLogin() {
		// Only a missing current user triggers a restore; the latest database user is used only
		// when the "supercool.autologin" setting equals "1". The database is closed before the
		// user is set.
		if (ShortCut.getTheCurrentUser() == null) {
			SuperCoolDatabase sd = new SuperCoolDatabase(getApplicationContext());
			SuperCoolUser lastuser = sd.getLastestUser();
			if (lastuser != null)
				Log.i("lastuser", "lastuser-->" + lastuser.getpNum());
			String isAutoLogin = sd.getSetting("supercool.autologin");
			if (isAutoLogin != null)
				Log.i("isAutoLogin", "isAutoLogin-->" + isAutoLogin);
			sd.close();
			if (lastuser != null && (isAutoLogin != null)
					&& isAutoLogin.equals("1")) {
				ShortCut.setTheCurrentUser(lastuser);
			}
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
