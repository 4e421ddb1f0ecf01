package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.main.Splash;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartAndLoginTest extends AppTestBase {

	private Intent splashLeadsTo() {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(splash);
	}

	private GansuLogin login(Intent intent, String number, String password) {
		GansuLogin login = start(GansuLogin.class, intent);
		((EditText) login.findViewById(R.id.num_input)).setText(number);
		((EditText) login.findViewById(R.id.psw_input)).setText(password);
		login.findViewById(R.id.socool_login).performClick();
		settle();
		return login;
	}

	@Test
	public void splashLogsInAndRemembersTheUser() {
		server.accounts.put("13912345678", "123456");
		Intent toLogin = splashLeadsTo();
		assertEquals(GansuLogin.class.getName(), toLogin.getComponent().getClassName());

		GansuLogin login = login(toLogin, "13912345678", "123456");
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("13912345678", ShortCut.getTheCurrentUser().getpNum());
		SuperCoolDatabase db = new SuperCoolDatabase(RuntimeEnvironment.getApplication());
		assertEquals("13912345678", db.getLastestUser().getpNum());
		db.close();

		// The next start goes straight to the main screen.
		ShortCut.setTheCurrentUser(null);
		assertEquals(MainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() {
		server.accounts.put("13912345678", "123456");
		GansuLogin login = login(splashLeadsTo(), "13912345678", "654321");
		assertNull(next(login));
		assertNull(ShortCut.getTheCurrentUser());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
