/*
 * Covers ring tone content, either picked from the library bank or typed in. The tone is tried in
 * a dialog that downloads and plays a file, then set through the category menu for a memorial day,
 * a caller or a time range. Results are checked against the settings the stub server stores.
 * Before each test the user is logged in, ShortCut's editing activity, setting and ring info are
 * cleared, the clock is fixed at 10:20 Shanghai time, external storage is mounted, and every
 * MediaPlayer data source is recorded in played. categoryMenu keeps the menu's controller in a
 * field, and menuBackedOut must finish and destroy it before the next set.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.SuperCoolBank;
import com.evrovan.shanxisign.ring.SuperCoolBankDetailList;
import com.evrovan.shanxisign.ring.SuperCoolCallingNumberSelect;
import com.evrovan.shanxisign.ring.SuperCoolCategoryMenu;
import com.evrovan.shanxisign.ring.SuperCoolMemoDaySelect;
import com.evrovan.shanxisign.ring.SuperCoolRingAdvSetting;
import com.evrovan.shanxisign.ring.SuperCoolRingSetting;
import com.evrovan.shanxisign.ring.SuperCoolSettingMenu;
import com.evrovan.shanxisign.ring.SuperCoolTimeRangeSelect;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SettingPages;

/** Tone content from the library or typed in, tried out and handed to a setting screen. */
public class ToneContentTest extends AppTestBase {

	static final String ME = "13912345678", PSW = "123456";
	/**
	 * The same zone fixes the clock and computes the expected "tomorrow", so the day picker and
	 * the test agree on the date.
	 */
	static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
	/**
	 * Filled by the media info provider, one entry for each source a player is given. assertPlayed
	 * expects exactly one.
	 */
	final List<DataSource> played = new ArrayList<DataSource>();
	/**
	 * Replaced by each categoryMenu call, so an older menu must be backed out first.
	 */
	ActivityController<SuperCoolCategoryMenu> menu;

	@Before
	public void loggedInWithAnSdCard() {
		server.accounts.put(ME, PSW);
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, PSW));
		// Editing state left over in ShortCut would change where a set button leads. Once it is
		// cleared, set always goes through the category menu.
		ShortCut.setTheEditingActivity(null);
		ShortCut.setTheEditingSetting(null);
		ShortCut.setTheEditingRingInfo(null);
		// 10:20 today in Shanghai, so "tomorrow" is well defined and the time range screen gets a
		// fixed time.
		SystemClock.setCurrentTimeMillis(LocalDate.now(CHINA).atTime(10, 20).atZone(CHINA).toInstant().toEpochMilli());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each source reports an 800 ms duration and no preparation delay, so a tried file can
		// play to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(800, 0);
		});
	}

	/**
	 * Clicks row pos with id pos, then lets any server call finish.
	 */
	private void pick(Activity a, int list, int pos) {
		((ListView) a.findViewById(list)).performItemClick(null, pos, pos);
		settle();
	}

	/**
	 * Reads only rows that are laid out as children, not the whole adapter.
	 */
	private List<String> rows(Activity a, int list, int text) {
		List<String> l = new ArrayList<String>();
		ListView v = (ListView) a.findViewById(list);
		for (int i = 0; i < v.getChildCount(); i++)
			l.add(((TextView) v.getChildAt(i).findViewById(text)).getText().toString());
		return l;
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The category menu a set tone opens, with its row pos picked; menuBackedOut() closes it. */
	private SuperCoolCategoryMenu categoryMenu(Activity from, int pos) {
		// Builds the menu from the intent the screen last started, running it through create,
		// start and resume.
		menu = Robolectric.buildActivity(SuperCoolCategoryMenu.class, next(from)).setup();
		settle();
		pick(menu.get(), R.id.menu_list, pos);
		return menu.get();
	}

	/**
	 * Finishing then destroying frees the menu, so the next set starts a new one.
	 */
	private void menuBackedOut() {
		menu.get().finish();
		menu.destroy();
	}

	/**
	 * Reads the whole body straight from the stub server, for comparison with what the app saved.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The try dialog has played the file it loaded, and that file is what the server answered. */
	private void assertPlayed(AlertDialog tryDialog, String url) throws Exception {
		// The try dialog saves its download to temp.wav under the storage path. The enabled
		// neutral button marks that playback reached the end.
		String file = ShortCut.getStorgePath() + "temp.wav";
		assertEquals(View.VISIBLE, tryDialog.findViewById(R.id.ring_play_view).getVisibility());
		assertEquals(Arrays.asList(DataSource.toDataSource(file)), played);
		assertTrue(tryDialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled()); // played to the end
		assertArrayEquals(fetch(url), Files.readAllBytes(Paths.get(file)));
	}

	@Test
	public void aLibraryToneIsTriedAndSetForAMemorialDay() throws Exception {
		SuperCoolSettingMenu settingMenu = start(SuperCoolSettingMenu.class, new Intent());
		// Row 1 of the setting menu opens the bank; row 0 opens the typed tone screen.
		pick(settingMenu, R.id.menu_list, 1);
		SuperCoolBank bank = start(SuperCoolBank.class, next(settingMenu));
		assertEquals(Arrays.asList("节日祝福", "幽默搞笑", "商务秘书"), rows(bank, R.id.common_list, R.id.click_list_item_txt));
		// Row 2 is the third category, 商务秘书.
		pick(bank, R.id.common_list, 2);
		SuperCoolBankDetailList tones = start(SuperCoolBankDetailList.class, next(bank));
		assertEquals("商务秘书", ((TextView) tones.findViewById(R.id.title_content)).getText());
		assertEquals(Arrays.asList("您好，机主正在开会，稍后给您回电，谢谢。", "您好，欢迎致电，请稍候，电话马上接通。"),
				rows(tones, R.id.detail_list, R.id.bank_item_txt));
		View row = ((ListView) tones.findViewById(R.id.detail_list)).getChildAt(1);
		row.findViewById(R.id.try_btn).performClick();
		settle();
		// The tone in the second row is served under /music/zone/302.wav.
		assertPlayed((AlertDialog) ShadowDialog.getLatestDialog(), server.url() + "/music/zone/302.wav");

		// Set: no setting screen is waiting, so the category menu asks where the tone goes.
		row.findViewById(R.id.set_btn).performClick();
		// Menu row 0 leads to the memorial day picker.
		SuperCoolMemoDaySelect day = start(SuperCoolMemoDaySelect.class, next(categoryMenu(tones, 0)));
		// One press of right_plus moves the date from today to tomorrow.
		click(day, R.id.right_plus);
		click(day, R.id.complete_btn);
		assertEquals("添加成功", dialogMessage());
		String tomorrow = LocalDate.now(CHINA).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		List<String[]> settings = SettingPages.settings(server, ME);
		assertEquals(1, settings.size());
		// The stored entry is the setting code "03", the date as yyyyMMdd, and the tone text.
		assertEquals(Arrays.asList("03", tomorrow, "您好，欢迎致电，请稍候，电话马上接通。"), Arrays.asList(settings.get(0)));

		// Back out of the category menu, then the same day again: the setting is offered for overwriting.
		day.finish();
		// The day picker and the menu are closed before the next set, because categoryMenu
		// replaces the menu field.
		menuBackedOut();
		((ListView) tones.findViewById(R.id.detail_list)).getChildAt(0).findViewById(R.id.set_btn).performClick();
		// Setting the first row's tone for the same day hits the existing entry.
		day = start(SuperCoolMemoDaySelect.class, next(categoryMenu(tones, 0)));
		click(day, R.id.right_plus);
		click(day, R.id.complete_btn);
		assertEquals("您选定的日期已经存在，是否覆盖？", dialogMessage());
		// Confirming the overwrite swaps the content and keeps a single setting.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("修改成功", dialogMessage());
		assertEquals("您好，机主正在开会，稍后给您回电，谢谢。", SettingPages.settings(server, ME).get(0)[2]);
	}

	@Test
	public void aTypedToneKeepsItsVoiceOptionsIsTriedAndSetForACallerAndATimeRange() throws Exception {
		SuperCoolSettingMenu settingMenu = start(SuperCoolSettingMenu.class, new Intent());
		pick(settingMenu, R.id.menu_list, 0);
		// Row 0 of the setting menu opens the typed tone screen.
		SuperCoolRingSetting diy = start(SuperCoolRingSetting.class, next(settingMenu));
		((EditText) diy.findViewById(R.id.ring_detail_input)).setText("您好，我在开会");
		diy.findViewById(R.id.female_btn).performClick();

		// Advanced options: effect 童声, frequency 高, speed 慢; the next visit shows them again.
		diy.findViewById(R.id.SettingDiyTxt).performClick();
		// The advanced options screen is started for a result, and its result is fed back by hand
		// below.
		IntentForResult toAdv = shadowOf(diy).getNextStartedActivityForResult();
		SuperCoolRingAdvSetting adv = start(SuperCoolRingAdvSetting.class, toAdv.intent);
		((GridView) adv.findViewById(R.id.sound_effect_grid)).performItemClick(null, 2, 2);
		((GridView) adv.findViewById(R.id.audio_freq_grid)).performItemClick(null, 2, 2);
		((GridView) adv.findViewById(R.id.audio_speed_grid)).performItemClick(null, 0, 0);
		adv.findViewById(R.id.confirm_btn).performClick();
		shadowOf(diy).receiveResult(toAdv.intent, shadowOf(adv).getResultCode(), shadowOf(adv).getResultIntent());
		diy.findViewById(R.id.SettingDiyTxt).performClick();
		SuperCoolRingAdvSetting again = start(SuperCoolRingAdvSetting.class, shadowOf(diy).getNextStartedActivityForResult().intent);
		again.findViewById(R.id.confirm_btn).performClick();
		// The second visit starts from the extras the first confirm returned, so confirming
		// unchanged gives the same bundle.
		assertEquals(shadowOf(adv).getResultIntent().getExtras().toString(), shadowOf(again).getResultIntent().getExtras().toString());

		diy.findViewById(R.id.trySoundBtn).performClick();
		settle();
		// The try request carries the typed text encoded as UTF-8 and the four voice values that
		// the chosen options map to.
		String asked = server.url() + "/music/api/trydiy.do?content=" + URLEncoder.encode("您好，我在开会", "UTF-8")
				+ "&voiceType=1&voiceSpeed=1&voiceVolume=2&stallStyle=2";
		// The trydiy answer is JSON whose ringUrl names the file; the dialog must have saved
		// exactly that file.
		assertPlayed((AlertDialog) ShadowDialog.getLatestDialog(), JSON.parseObject(new String(fetch(asked), "UTF-8")).getString("ringUrl"));

		diy.findViewById(R.id.set_as_sc_btn).performClick();
		// Menu row 2 leads to the caller picker.
		SuperCoolCallingNumberSelect caller = start(SuperCoolCallingNumberSelect.class, next(categoryMenu(diy, 2)));
		((EditText) caller.findViewById(R.id.phone_number)).setText("13800000001");
		click(caller, R.id.complete_btn);
		assertEquals("创建成功", dialogMessage());

		caller.finish();
		menuBackedOut();
		diy.findViewById(R.id.set_as_sc_btn).performClick();
		// Menu row 1 leads to the time range picker. The defaults are accepted unchanged.
		SuperCoolTimeRangeSelect range = start(SuperCoolTimeRangeSelect.class, next(categoryMenu(diy, 1)));
		click(range, R.id.complete_btn);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Completing the range closes both the picker and the menu, leaving the typed tone screen
		// open.
		assertTrue(range.isFinishing() && menu.get().isFinishing() && !diy.isFinishing()); // back to the typed tone

		List<String[]> settings = SettingPages.settings(server, ME);
		// Settings come back in creation order: the caller entry is coded "07", then the time
		// range entry is coded "06".
		assertEquals(Arrays.asList("07", "13800000001", "您好，我在开会"), Arrays.asList(settings.get(0)));
		assertEquals("06", settings.get(1)[0]);
		assertEquals("您好，我在开会", settings.get(1)[2]);
	}

	@Test
	public void anEmptyToneIsNeitherTriedNorSetAndTryingWithoutAnSdCardFails() {
		SuperCoolRingSetting diy = start(SuperCoolRingSetting.class, new Intent());
		// Trying with no text shows the "nothing to try" dialog.
		click(diy, R.id.trySoundBtn);
		assertEquals("该号码暂未设置可试听的内容", dialogMessage());
		click(diy, R.id.set_as_sc_btn);
		assertEquals("请先输入铃音内容", dialogMessage());
		// Setting with no text starts no screen.
		assertNull(next(diy));

		// The storage state is changed only after the empty checks, so the next try has text but
		// no SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		((EditText) diy.findViewById(R.id.ring_detail_input)).setText("试一试");
		click(diy, R.id.trySoundBtn);
		AlertDialog tryDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, tryDialog.findViewById(R.id.load_fail_view).getVisibility());
		assertEquals("没有插入SD卡", ((TextView) tryDialog.findViewById(R.id.failed_txt)).getText());
		// The failed try never hands a source to MediaPlayer.
		assertTrue(played.isEmpty());
	}
}
