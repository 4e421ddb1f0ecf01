/*
 * Tests the scene screen, ModeActivity, which runs in place of the main activity's tab "0".
 * Choosing a mode from its dialog sends that scene's ring to the fake server and changes the call
 * stream volume and the vibration switch. modeScreen logs a user in, starts the main activity and
 * can stop the server before the scene screen loads. It returns the screen through
 * ModeActivity.instance. Other tests cover cancelling, a refused request, having no user and an
 * unreachable server.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.main.ModeActivity;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.WidgetSwitch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ServicePages;

public class RingSceneTest extends AppTestBase {

	/**
	 * The account both registered on the server and set as current user; ServicePages.sceneRing
	 * reads this number's scene ring back.
	 */
	private static final String NUMBER = "13912345678";

	private MainActivity main;

	/** Logged in; main's tab-0 page is replaced by the scene screen (its onResume asks for tab 0). */
	private ModeActivity modeScreen(boolean serverUp) {
		server.accounts.put(NUMBER, "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser(NUMBER, "123456"));
		main = start(MainActivity.class, new Intent());
		// The server is stopped after the main activity starts but before the scene screen, so
		// only the scene screen's own loading meets the outage.
		if (!serverUp)
			server.stop();
		// Starting under id "0" puts the scene screen in place of the first tab's page.
		main.getLocalActivityManager().startActivity("0", new Intent(main, ModeActivity.class));
		settle();
		return ModeActivity.instance;
	}

	/** Opens the mode list, ticks a mode and answers the dialog. */
	private void chooseMode(ModeActivity m, int position, int button) {
		// rl_mode opens a dialog holding the mode list; a row is ticked and then the given button
		// answers the dialog.
		m.findViewById(R.id.rl_mode).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) d.findViewById(R.id.lv_modelist)).performItemClick(null, position, position);
		d.getButton(button).performClick();
		settle();
	}

	private static String text(ModeActivity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	@Test
	public void choosingASceneSetsItsRingOnTheServerAndItsVolumeAndVibration() {
		ModeActivity m = modeScreen(true);
		assertEquals("正常", text(m, R.id.tv_mode));
		assertEquals("铃音随情景自动匹配", ((TextView) ((ViewGroup) m.findViewById(R.id.rl_match)).getChildAt(0)).getText().toString());
		AudioManager audio = (AudioManager) m.getSystemService(Context.AUDIO_SERVICE);

		// Position 3 is the drive mode, and the server records scene "3" with that mode's ring id.
		chooseMode(m, 3, AlertDialog.BUTTON_POSITIVE);
		assertEquals("开车", text(m, R.id.tv_mode));
		assertTrue(ShadowToast.showedToast("您已成功设置为开车模式！"));
		// The drive scene's recommended ring from getSceneRingList.do is the one set.
		assertArrayEquals(new String[] { "3", "600902000000013301" }, ServicePages.sceneRing(server, NUMBER));
		// The drive mode sets the stream to its maximum and turns vibration on.
		assertEquals(audio.getStreamMaxVolume(ModeActivity.STREAM_TYPE), audio.getStreamVolume(ModeActivity.STREAM_TYPE));
		assertTrue(((WidgetSwitch) m.findViewById(R.id.switch_shake)).isChecked());
		assertEquals("我正在开车，不方便接听，稍后回电。", text(m, R.id.match_sign));

		chooseMode(m, 2, AlertDialog.BUTTON_POSITIVE);
		assertEquals("会议", text(m, R.id.tv_mode));
		assertTrue(ShadowToast.showedToast("您已成功设置为会议模式！"));
		assertArrayEquals(new String[] { "2", "600902000000013201" }, ServicePages.sceneRing(server, NUMBER));
		// The meeting mode sets a fifth of the maximum with integer division, so a maximum of 15
		// gives 3, and vibration is off.
		assertEquals(audio.getStreamMaxVolume(ModeActivity.STREAM_TYPE) / 5, audio.getStreamVolume(ModeActivity.STREAM_TYPE));
		assertTrue(!((WidgetSwitch) m.findViewById(R.id.switch_shake)).isChecked());
	}

	@Test
	public void cancelKeepsTheModeAndARefusalIsShown() {
		ModeActivity m = modeScreen(true);
		// The negative button changes nothing: the mode still reads normal, and the server keeps
		// scene "0" with no ring.
		chooseMode(m, 1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("正常", text(m, R.id.tv_mode));
		assertArrayEquals(new String[] { "0", "" }, ServicePages.sceneRing(server, NUMBER));

		// The password changed elsewhere: the server refuses the logged-in user's old one.
		server.accounts.put(NUMBER, "654321");
		chooseMode(m, 1, AlertDialog.BUTTON_POSITIVE);
		// A refused request shows this generic toast, not the server's message, and the server
		// keeps its previous values.
		assertTrue(ShadowToast.showedToast("亲！服务器满负荷了，请容它缓一会~"));
		assertArrayEquals(new String[] { "0", "" }, ServicePages.sceneRing(server, NUMBER));
	}

	@Test
	public void withNoUserTheSceneScreenNamesTheModeAndOffersTheLogin() {
		// This test sets no current user before the scene screen starts.
		main = start(MainActivity.class, new Intent());
		main.getLocalActivityManager().startActivity("0", new Intent(main, ModeActivity.class));
		settle();
		assertEquals("正常", text(ModeActivity.instance, R.id.tv_mode));
		View login = ModeActivity.instance.findViewById(R.id.login);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		// The login view starts the login activity; next(main) gives the intent that click
		// started.
		assertEquals(GansuLogin.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void unreachableServerIsToldWhenLoadingTheSceneRings() {
		modeScreen(false);
		assertTrue(ShadowToast.showedToast("您的网络不太好，没有获得相应的状态彩铃信息哦~"));
	}
}
