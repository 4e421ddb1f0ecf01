/*
 * Covers the path from start to main screen. The splash screen picks login or main screen, and the
 * login form checks input against the stub server's accounts. Saved accounts feed the number
 * picker, and the form also leads to registration, help and password recovery. The main screen's
 * tabs and its update offer are checked last. The user is handed between steps through ShortCut's
 * current user and the SuperCoolDatabase. One test clears the current user to show that the splash
 * screen then finds the saved user in the database.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.main.ContactsActivity;
import com.evrovan.shanxisign.main.DialAct;
import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.main.ModeSet;
import com.evrovan.shanxisign.main.MoreActivity;
import com.evrovan.shanxisign.main.SignActivity;
import com.evrovan.shanxisign.main.Splash;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.ring.LoginMoreHelp;
import com.evrovan.shanxisign.ring.SuperCoolPhoneNumber;
import com.evrovan.shanxisign.ring.SuperCoolRegister;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class StartAndLoginTest extends AppTestBase {

	/**
	 * Builds and resumes Splash, advances the main looper by two seconds so that work it posted
	 * with a delay runs, and returns the intent it started, if any.
	 */
	private Intent splashLeadsTo() {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(splash);
	}

	/**
	 * Types the number and password into a fresh GansuLogin, presses login and lets the server
	 * reply arrive before returning.
	 */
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
		// With no saved user yet, the splash screen leads to the login form.
		assertEquals(GansuLogin.class.getName(), toLogin.getComponent().getClassName());

		GansuLogin login = login(toLogin, "13912345678", "123456");
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		// A successful login sets the current user and saves it in the database as the latest
		// user.
		assertEquals("13912345678", ShortCut.getTheCurrentUser().getpNum());
		SuperCoolDatabase db = new SuperCoolDatabase(RuntimeEnvironment.getApplication());
		assertEquals("13912345678", db.getLastestUser().getpNum());
		db.close();

		// The next start goes straight to the main screen.
		ShortCut.setTheCurrentUser(null);
		// The current user was cleared, so the jump to MainActivity can only come from the user
		// saved in the database.
		assertEquals(MainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() {
		server.accounts.put("13912345678", "123456");
		GansuLogin login = login(splashLeadsTo(), "13912345678", "654321");
		// A refused login starts no screen and sets no user.
		assertNull(next(login));
		assertNull(ShortCut.getTheCurrentUser());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theFormRefusesAnEmptyNumberWithoutAskingTheServer() {
		server.accounts.put("13912345678", "123456");
		// An empty number is refused by a dialog before anything reaches the server.
		GansuLogin login = login(new Intent(), "", "123456");
		assertNull(next(login));
		assertEquals("请输入正确的11位手机号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Recovery with an empty number is refused by a toast.
		login.findViewById(R.id.socool_fogot_psw).performClick();
		settle();
		assertEquals("请先输入号码", ShadowToast.getTextOfLatestToast());
		// A two-digit password is refused by a toast even though the number is valid.
		login(new Intent(), "13912345678", "12");
		assertEquals("密码必须为6位数字", ShadowToast.getTextOfLatestToast());
		assertNull(ShortCut.getTheCurrentUser());
	}

	@Test
	public void savedAccountsFillTheLoginForm() {
		server.accounts.put("13912345678", "123456");
		server.accounts.put("13800000001", "654321");
		Intent toLogin = splashLeadsTo();
		login(toLogin, "13912345678", "123456");
		GansuLogin second = start(GansuLogin.class, toLogin);
		// The second account is saved without its password, so the picker later gives only its
		// number.
		second.findViewById(R.id.checktxt).performClick(); // remember the password: off
		((EditText) second.findViewById(R.id.num_input)).setText("13800000001");
		((EditText) second.findViewById(R.id.psw_input)).setText("654321");
		second.findViewById(R.id.socool_login).performClick();
		settle();

		GansuLogin login = start(GansuLogin.class, toLogin);
		login.findViewById(R.id.dropdown_btn).performClick();
		// The dropdown starts the number picker for a result. Each loop pass starts a new picker
		// from that same intent, picks row i, and feeds the picker's result back to the login
		// form.
		Intent toList = next(login);
		for (int i = 0; i < 2; i++) {
			SuperCoolPhoneNumber numbers = start(SuperCoolPhoneNumber.class, toList);
			ListView list = (ListView) numbers.findViewById(R.id.socool_phone_list);
			// Both logged-in accounts are listed, whichever row is picked.
			assertEquals(2, list.getAdapter().getCount());
			String number = (String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("number");
			list.performItemClick(null, i, i);
			assertTrue(numbers.isFinishing());
			// Robolectric does not deliver results between screens, so receiveResult hands the
			// picker's code and intent to the form as if it had returned.
			shadowOf(login).receiveResult(toList, shadowOf(numbers).getResultCode(), shadowOf(numbers).getResultIntent());
			// The remembered account brings its password, the other only its number.
			assertEquals(number, text(login, R.id.num_input));
			assertEquals(number.equals("13912345678") ? "123456" : "", text(login, R.id.psw_input));
		}
	}

	/**
	 * Reads a TextView's text as a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerPreparesTheServiceSms() {
		GansuLogin login = start(GansuLogin.class, new Intent());
		login.findViewById(R.id.socool_reg_rl).performClick();
		Intent toRegister = next(login);
		assertEquals(SuperCoolRegister.class.getName(), toRegister.getComponent().getClassName());
		SuperCoolRegister register = start(SuperCoolRegister.class, toRegister);
		// The dialog's positive button is what starts the SMS intent.
		register.findViewById(R.id.reg_chaoxuan_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The SMS goes to 10086 with the body KTCY; the same intent is checked in the signature
		// tab test.
		Intent sms = next(register);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getData().toString());
		assertEquals("KTCY", sms.getStringExtra("sms_body"));
	}

	@Test
	public void forgotPasswordAsksTheServerAndShowsItsAnswer() {
		server.accounts.put("13912345678", "123456");
		GansuLogin login = start(GansuLogin.class, new Intent());
		((EditText) login.findViewById(R.id.num_input)).setText("13912345678");
		login.findViewById(R.id.socool_fogot_psw).performClick();
		settle();
		// A number with an account gets the "password sent by SMS" toast.
		assertEquals("已找回密码，请注意查看短信！", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.num_input)).setText("13800000001");
		login.findViewById(R.id.socool_fogot_psw).performClick();
		settle();
		// A number with no server account gets the server's refusal as a toast.
		assertEquals("该号码未开通彩印业务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHelpLinkOpensLoginHelp() {
		GansuLogin login = start(GansuLogin.class, new Intent());
		login.findViewById(R.id.socool_help_rl).performClick();
		Intent toHelp = next(login);
		assertEquals(LoginMoreHelp.class.getName(), toHelp.getComponent().getClassName());
		LoginMoreHelp help = start(LoginMoreHelp.class, toHelp);
		// The help screen's text begins with the "what is it" question.
		assertTrue(text(help, R.id.help_detail).startsWith("什么是彩印？"));
	}

	@Test
	public void theMainScreenShowsItsFiveTabs() {
		server.accounts.put("13912345678", "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser("13912345678", "123456"));
		MainActivity main = start(MainActivity.class, new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // same version: no offer
		// The screen opens on ModeSet.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ModeSet);
		// Buttons and screens are paired by index. ModeSet comes last to show that a tab can be
		// switched back to the first one.
		int[] buttons = { R.id.geren_btn, R.id.lianxi_btn, R.id.tonghua_btn, R.id.moreoption_btn, R.id.qingjing_btn };
		Class<?>[] screens = { SignActivity.class, ContactsActivity.class, DialAct.class, MoreActivity.class, ModeSet.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			settle();
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	@Test
	public void theUpdateCheckOffersANewerVersion() {
		// The server reports a newer version with a description, and the main screen shows both in
		// a dialog on start.
		server.latestVersion = "1.2";
		server.latestDesc = "修复了登录问题";
		MainActivity main = start(MainActivity.class, new Intent());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		assertEquals("修复了登录问题", shadowOf(offer).getMessage().toString());
		// Without a user the personal tab asks for a login first.
		main.findViewById(R.id.geren_btn).performClick();
		Intent toLogin = next(main);
		assertEquals(GansuLogin.class.getName(), toLogin.getComponent().getClassName());
		// The login intent carries the int extra ringlist with the value 14.
		assertEquals(14, toLogin.getIntExtra("ringlist", 0));
	}
}
