package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.main.MoreNav;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuAccountMgr;
import com.evrovan.shanxisign.ring.GansuChangePsw;
import com.evrovan.shanxisign.ring.GansuGetPasswordBack;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.ring.GansuLogoffBuss;
import com.evrovan.shanxisign.ring.MoreAbout;
import com.evrovan.shanxisign.ring.MoreCoolPoint;
import com.evrovan.shanxisign.ring.MoreFeedback;
import com.evrovan.shanxisign.ring.MoreSetting;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SuperCoolLogin;
import com.evrovan.shanxisign.ring.SuperCoolRegister;
import com.evrovan.shanxisign.ring.SuperCoolRegisterSuccess;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.ServicePages;

public class AccountTest extends AppTestBase {

	private RingMainActivity ring;

	@After
	public void forgetLogout() {
		ShortCut.logout = false;
	}

	/** The ring screens' more tab with main/MoreNav as its page, the user logged in and remembered. */
	private MoreNav moreNav(String password) {
		server.accounts.put("13912345678", "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser("13912345678", password));
		SuperCoolDatabase db = new SuperCoolDatabase(RuntimeEnvironment.getApplication());
		db.addUser("13912345678", password, true);
		db.close();
		ring = start(RingMainActivity.class, new Intent());
		ring.findViewById(R.id.more_btn).performClick();
		ring.getLocalActivityManager().startActivity("4", new Intent(ring, MoreNav.class));
		settle();
		return MoreNav.instance;
	}

	private Activity current() {
		return ring.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens a page of the more tab as MoreNav does. */
	private Activity page(Class<?> cls) {
		ring.goToSecondaryTab(cls, null);
		settle();
		return current();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void flipSelfRing(MoreNav nav) {
		nav.findViewById(R.id.switch_shake).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
	}

	@Test
	public void theMorePagesSwitchSelfRingShowTheAccountAndLogOff() {
		MoreNav nav = moreNav("123456");
		ListView items = (ListView) nav.findViewById(R.id.more_nav_gridview);
		assertEquals(2, items.getAdapter().getCount());
		flipSelfRing(nav);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ServicePages.selfRing(server, "13912345678"));

		items.performItemClick(null, 1, 1);
		settle();
		assertTrue(current() instanceof MoreAbout);
		assertEquals("1.0.0", text(current(), R.id.tv_version));
		items.performItemClick(null, 0, 0);
		settle();
		Activity account = current();
		assertTrue(account instanceof GansuAccountMgr);
		assertEquals("13912345678", text(account, R.id.num_txt));
		assertEquals("当前已订购彩铃：0 首", text(account, R.id.ring_num_txt));

		account.findViewById(R.id.log_off_btn).performClick();
		Activity logoff = start(GansuLogoffBuss.class, next(account));
		logoff.findViewById(R.id.log_off_btn).performClick();
		settle();
		assertEquals("号码13912345678已注销", ShadowToast.getTextOfLatestToast());
		assertNull(ShortCut.getTheCurrentUser());
		assertTrue(logoff.isFinishing());
		assertTrue(current() instanceof MoreNav);
		SuperCoolDatabase db = new SuperCoolDatabase(RuntimeEnvironment.getApplication());
		assertTrue(db.getUsers().isEmpty());
		assertEquals("0", db.getSetting("supercool.autologin"));
		db.close();
	}

	@Test
	public void logoutAsksFirstAndASelfRingRefusalTurnsTheSwitchBack() {
		MoreNav nav = moreNav("654321");
		flipSelfRing(nav);
		assertEquals("密码错误", dialog());
		assertEquals("0", ServicePages.selfRing(server, "13912345678"));
		assertFalse(((com.evrovan.shanxisign.view.WidgetSwitch) nav.findViewById(R.id.switch_shake)).isChecked());

		Activity account = page(GansuAccountMgr.class);
		account.findViewById(R.id.logout_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNotNull(ShortCut.getTheCurrentUser());
		account.findViewById(R.id.logout_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(ShortCut.getTheCurrentUser());
		assertTrue(current() instanceof MoreNav);
		SuperCoolDatabase db = new SuperCoolDatabase(RuntimeEnvironment.getApplication());
		assertTrue(db.getUsers().isEmpty());
		db.close();
	}

	@Test
	public void changingThePasswordChecksBothFieldsAndTheOldOne() {
		moreNav("123456");
		Activity change = page(GansuChangePsw.class);
		String[][] refused = { { "123456", "222222", "222223" }, { "123456", "2222", "2222" } };
		String[] toasts = { "两次输入的新密码不一致", "密码必须为6位数字" };
		for (int i = 0; i < refused.length; i++) {
			type(change, R.id.old_psw, refused[i][0]);
			type(change, R.id.new_psw, refused[i][1]);
			type(change, R.id.confirm_new_psw, refused[i][2]);
			change.findViewById(R.id.confirm_change_btn).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		type(change, R.id.old_psw, "111111");
		type(change, R.id.new_psw, "222222");
		type(change, R.id.confirm_new_psw, "222222");
		change.findViewById(R.id.confirm_change_btn).performClick();
		settle();
		assertEquals("原密码错误", dialog());
		assertEquals("123456", server.accounts.get("13912345678"));

		type(change, R.id.old_psw, "123456");
		change.findViewById(R.id.confirm_change_btn).performClick();
		settle();
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("222222", server.accounts.get("13912345678"));
		assertNull(ShortCut.getTheCurrentUser());
		assertTrue(current() instanceof MoreNav);
	}

	@Test
	public void forgottenPasswordIsSentByTheServiceToKnownNumbersOnly() {
		server.accounts.put("13912345678", "123456");
		Activity back = start(GansuGetPasswordBack.class, new Intent());
		String[][] cases = { { "139123", "您输入的号码有误，请重新输入" }, { "13700000000", "该号码尚未注册" } };
		for (String[] c : cases) {
			type(back, R.id.num_input, c[0]);
			back.findViewById(R.id.get_back_btn).performClick();
			settle();
			assertEquals(c[1], dialog());
		}
		type(back, R.id.num_input, "13912345678");
		back.findViewById(R.id.get_back_btn).performClick();
		settle();
		assertEquals("密码已通过短信发送到您的手机，请注意查收", ShadowToast.getTextOfLatestToast());
		List<String[]> sms = ServicePages.state(server).sms;
		assertEquals(1, sms.size());
		assertEquals("13912345678", sms.get(0)[0]);
		assertTrue(sms.get(0)[1].contains("123456"));
	}

	@Test
	public void superCoolLoginLinksAndRegisterSuccessResendsTheRegistration() {
		server.accounts.put("13800000001", "123456");
		Activity login = start(SuperCoolLogin.class, new Intent());
		assertEquals(android.view.View.GONE, login.findViewById(R.id.checkimg2).getVisibility()); // no auto-login here
		type(login, R.id.num_input, "13912345678");
		login.findViewById(R.id.socool_fogot_psw).performClick();
		Intent forgot = next(login);
		assertEquals(GansuGetPasswordBack.class.getName(), forgot.getComponent().getClassName());
		assertEquals("13912345678", forgot.getStringExtra("num"));
		login.findViewById(R.id.socool_reg).performClick();
		assertEquals(SuperCoolRegister.class.getName(), next(login).getComponent().getClassName());
		type(login, R.id.num_input, "13800000001");
		type(login, R.id.psw_input, "123456");
		login.findViewById(R.id.socool_login).performClick();
		for (int i = 0; i < 5 && ShortCut.getTheCurrentUser() == null; i++)
			settle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", ShortCut.getTheCurrentUser().getpNum());
		assertTrue(login.isFinishing());

		Intent intent = new Intent().putExtra("num", "13912345678").putExtra("pwd", "654321");
		Activity registered = start(SuperCoolRegisterSuccess.class, intent);
		registered.findViewById(R.id.personal_setting_btn).performClick();
		for (int i = 0; i < 5 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
			settle();
		assertEquals("验证码已通过短信发送到您的手机，请注意查收。", dialog());
		assertEquals("654321", server.accounts.get("13912345678"));
		assertEquals("13912345678", ServicePages.state(server).sms.get(0)[0]);
		assertFalse(registered.findViewById(R.id.personal_setting_btn).isEnabled());
		registered.findViewById(R.id.socool_login).performClick();
		assertEquals(GansuLogin.class.getName(), next(registered).getComponent().getClassName());
		assertTrue(registered.isFinishing());
	}

	@Test
	public void superCoolLoginRefusesAWrongPasswordWithTheServersMessage() {
		server.accounts.put("13912345678", "123456");
		Activity login = start(SuperCoolLogin.class, new Intent());
		type(login, R.id.num_input, "13912345678");
		type(login, R.id.psw_input, "654321");
		login.findViewById(R.id.socool_login).performClick();
		for (int i = 0; i < 5 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
			settle();
		assertEquals("密码错误", dialog());
		assertNull(ShortCut.getTheCurrentUser());
		assertFalse(login.isFinishing());
	}

	@Test
	public void feedbackCoolPointsAndSettingsPagesShowAndSend() {
		moreNav("123456");
		Activity feedback = page(MoreFeedback.class);
		type(feedback, R.id.feedback_input, "希望增加更多铃音");
		type(feedback, R.id.email_input, "me@example.com");
		feedback.findViewById(R.id.title_right).performClick();
		settle();
		assertEquals("你的消息已经收到，谢谢您的关注。", dialog());
		List<String[]> received = ServicePages.state(server).feedback;
		assertEquals("希望增加更多铃音", received.get(0)[0]);
		assertEquals("me@example.com", received.get(0)[1]);
		assertEquals("", text(feedback, R.id.feedback_input));

		Activity points = page(MoreCoolPoint.class);
		assertEquals("特色功能", text(points, R.id.title_content));
		ListView list = (ListView) points.findViewById(R.id.cool_point_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(points.getString(R.string.more_cool_point_humming), ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("content"));
		assertEquals("设置", text(page(MoreSetting.class), R.id.title_content));
	}
}
