/*
 * Robolectric tests for the colour-ring advanced settings hub and the screens it opens. The setup
 * registers a user on the fake server, orders three rings for them, and resets the static session
 * state so that the hub reads everything from the server. Each test reaches the hub through
 * RingMainActivity's my-rings tab. It then drives the screens by clicking views on whichever child
 * activity that tab currently shows. It checks the subtitles, list rows, toasts and dialog
 * messages, and reads back the settings JSON the server now holds. Every helper works through
 * shown(), so main must be set by openHub() or start() first.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.MyRingList;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SuperCoolNav;
import com.evrovan.shanxisign.ring.SuperCoolSettingGroupNav;
import com.evrovan.shanxisign.ring.SuperCoolSettingNav;
import com.evrovan.shanxisign.ring.SuperCoolSettingTimeperiodNav;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.RingPages;
import stubs.SettingPages;

/** The colour-ring settings hub (SuperCoolSettingNav) and its setting screens. */
public class RingBackSettingTest extends AppTestBase {

	/**
	 * The account registered on the server and set as the current user; a test that puts a
	 * different password on the server makes its queries fail.
	 */
	static final String ME = "13912345678", PSW = "123456";
	/**
	 * The host activity; its LocalActivityManager holds the screen the tab currently shows.
	 */
	RingMainActivity main;

	@Before
	public void loggedInWithThreeRings() {
		server.accounts.put(ME, PSW);
		// The order matters: chooser rows 0, 1 and 2 map to songids 1001, 1002 and 1003, as the
		// server checks confirm (chooseRing(2) stores "1003").
		for (String id : new String[] { "1001", "1002", "1003" }) // 晴天的约定, 回家的路, 等你下班
			RingPages.of(server).order(ME, id);
		// These are static fields, so they outlive a single test in the same JVM and must be reset
		// before each one.
		ShortCut.hasGotMyring = false;
		new MyRingSetting(); // a fresh session: the hub asks the server
		MyRingSetting.selectedSongMap = null;
		// The user is set after the server account exists and before any screen starts.
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, PSW));
	}

	/** The my-rings tab (MyRingList, which loads the user's rings) -> 高级设置. */
	private void openHub() {
		// Starts the ring activity fresh, so each test's hub is built after the @Before reset.
		main = start(RingMainActivity.class, new Intent());
		main.findViewById(R.id.chaoxuan_btn).performClick();
		settle();
		// The click is looked up on the activity shown after settle(), which here is the my-rings
		// list whose title button opens the hub.
		click(R.id.title_right);
	}

	/**
	 * All view lookups go through this, so an id resolves in whatever screen the last click
	 * navigated to, not in main.
	 */
	private Activity shown() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Each click is followed by settle() before the next lookup runs.
	 */
	private void click(int id) {
		shown().findViewById(id).performClick();
		settle();
	}

	/**
	 * Passes no row view, with the position doubling as the row id.
	 */
	private void pick(int list, int pos) {
		((ListView) shown().findViewById(list)).performItemClick(null, pos, pos);
		settle();
	}

	/** Picks a row of the ring chooser and confirms it. */
	private void chooseRing(int pos) {
		// Leaves the chooser through its title button; the screen that opened it receives the
		// chosen ring.
		pick(R.id.listview_ringchoose, pos);
		click(R.id.title_right);
	}

	private String text(int id) {
		return ((TextView) shown().findViewById(id)).getText().toString();
	}

	/**
	 * The list adapters here hold Map rows, read by keys such as "title" and "subtitle".
	 */
	private Object row(int list, int pos, String key) {
		return ((Map<?, ?>) ((ListView) shown().findViewById(list)).getAdapter().getItem(pos)).get(key);
	}

	/**
	 * The row click opens a TimePickerDialog, which is the latest dialog; its positive button
	 * applies the time without a settle() afterwards.
	 */
	private void setTime(int row, int hour, int minute) {
		click(row);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Reads the message of the most recently shown AlertDialog, which is how refusals and
	 * confirmations are checked.
	 */
	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * The settings the server holds for ME, under keys such as CallerRing, SpecialDayRing,
	 * SpecailTimeRing, BasicRing and RoutingRingList.
	 */
	private JSONObject onServer() {
		return SettingPages.ringSettings(server, ME);
	}

	/**
	 * Inserts a raw contact and then a phone row linked to it by the id taken from the returned
	 * Uri's last segment.
	 */
	private void addContact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		Uri raw = RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/raw_contacts"), v);
		ContentValues p = new ContentValues();
		p.put("raw_contact_id", Long.parseLong(raw.getLastPathSegment()));
		p.put("data1", number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), p);
	}

	/** Special number -> add -> 手动输入 the number (the dialog stays the latest one). */
	private void addSpecialNumber(String number) {
		click(R.id.add_button);
		click(R.id.pNum);
		// Item 1 of the number-source dialog is manual entry; item 0 is the contacts list used in
		// the first test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The input dialog opened by the item click is now the latest one, and its view is the
		// EditText.
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(number);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void eachSettingScreenChangesWhatTheHubAndTheServerShow() {
		// The number is stored with a prefix and dashes; the hub later shows it as "13800000002".
		addContact("张三", "+86138-0000-0002");
		openHub();
		assertTrue(shown() instanceof SuperCoolSettingNav);
		// Subtitles read as count over limit: a group setting exists, while none of the 10 special
		// numbers, the single time period or the 7 days is set yet.
		assertEquals("(1/1)", text(R.id.gruop_subtitle));
		assertEquals("(0/10)", text(R.id.specific_subtitle));
		assertEquals("(0/1)", text(R.id.time_subtitle));
		assertEquals("(0/7)", text(R.id.week_subtitle));

		// A special number, its number taken from the contacts.
		click(R.id.linear_specific);
		click(R.id.add_button);
		click(R.id.pNum);
		// Item 0 takes the number from contacts, and the single contact is row 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		pick(R.id.listview_contactchoose, 0);
		click(R.id.title_right);
		assertEquals("13800000002", text(R.id.pnum_subtitle));
		click(R.id.select_ring);
		// Row 2 is the third ordered ring, which the server later records as songid 1003.
		chooseRing(2);
		assertEquals("等你下班", text(R.id.select_subtitle));
		click(R.id.title_right);
		assertEquals("特定号码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", row(R.id.listview_special, 0, "title"));
		assertEquals("等你下班", row(R.id.listview_special, 0, "subtitle"));
		click(R.id.title_left);
		assertEquals("(1/10)", text(R.id.specific_subtitle));

		// Wednesday.
		click(R.id.linear_week);
		// Row 2 is Wednesday: rows count from Monday at 0, while the server's DoW counts from 1,
		// so it stores "3".
		pick(R.id.listview_week, 2);
		chooseRing(0);
		assertEquals("晴天的约定", row(R.id.listview_week, 2, "subtitle"));
		click(R.id.title_left);
		assertEquals("(1/7)", text(R.id.week_subtitle));

		// A time period.
		click(R.id.linear_time);
		// Sets a period from 08:00 to 12:30; the server checks use startsWith, so anything the
		// server appends after HH:mm is accepted.
		setTime(R.id.start_time, 8, 0);
		setTime(R.id.end_time, 12, 30);
		click(R.id.select_ring);
		chooseRing(1);
		click(R.id.title_right);
		assertEquals("时间段彩铃设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("(1/1)", text(R.id.time_subtitle));

		// One read of the server state confirms all three screens were sent: the number with 1003,
		// day 3 with 1001, and the period with 1002.
		JSONObject s = onServer();
		assertEquals("13800000002", s.getJSONArray("CallerRing").getJSONObject(0).getString("CallerNum"));
		assertEquals("1003", s.getJSONArray("CallerRing").getJSONObject(0).getString("songid"));
		assertEquals("3", s.getJSONArray("SpecialDayRing").getJSONObject(0).getString("DoW"));
		assertEquals("1001", s.getJSONArray("SpecialDayRing").getJSONObject(0).getString("songid"));
		assertTrue(s.getJSONObject("SpecailTimeRing").getString("StartTime").startsWith("08:00"));
		assertTrue(s.getJSONObject("SpecailTimeRing").getString("EndTime").startsWith("12:30"));
		assertEquals("1002", s.getJSONObject("SpecailTimeRing").getString("songid"));

		// The corporate tone the server holds for every user.
		click(R.id.linear_group);
		assertTrue(shown() instanceof SuperCoolSettingGroupNav);
		assertEquals("周一 周二 周三 周四 周五 ", text(R.id.group_setting));
		assertEquals("08:30", text(R.id.startTime));
		assertEquals("17:30", text(R.id.endTime));
	}

	@Test
	public void theBasicToneAndThePlayTurnAreChosenFromTheUsersRings() {
		openHub();
		click(R.id.linear_default);
		// Row 1 stores songid 1002 as the basic ring.
		chooseRing(1);
		assertEquals("基本铃音设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1002", onServer().getJSONObject("BasicRing").getString("songid"));
		// The chooser marks the current tone; confirming it unchanged asks nothing.
		click(R.id.linear_default);
		click(R.id.title_right);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		click(R.id.linear_yinyuehe);
		click(R.id.sc_setting_playturn_set);
		// Rows 0 and 2 are ticked, so the play turn is sent as 1001 then 1003 in list order.
		pick(R.id.playturn_song_list, 0);
		pick(R.id.playturn_song_list, 2);
		click(R.id.btn_setting_playturn_set);
		assertEquals("轮播设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[{\"songid\":\"1001\"},{\"songid\":\"1003\"}]", onServer().getJSONArray("RoutingRingList").toJSONString());
		// Cancelling the play turn deletes it.
		click(R.id.sc_setting_playturn_set);
		click(R.id.btn_setting_playturn_cancel);
		// The cancel button asks for confirmation first; only the positive answer deletes the play
		// turn.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("删除设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(onServer().getJSONArray("RoutingRingList").isEmpty());
	}

	@Test
	public void thePlayTurnOfAUserWithNoRingsAsksForRings() {
		// This number has no ordered rings, so "check all" selects nothing and the play turn is
		// refused.
		ShortCut.setTheCurrentUser(new SuperCoolUser("13900000000", PSW));
		server.accounts.put("13900000000", PSW);
		openHub();
		click(R.id.linear_yinyuehe);
		click(R.id.sc_setting_playturn_set);
		click(R.id.cb_playturn_checkall);
		click(R.id.btn_setting_playturn_set);
		assertEquals("请选择铃音再进行设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSpecialNumberAndADayAreChangedAndDeleted() {
		openHub();
		click(R.id.linear_specific);
		// Creates the setting the rest of the test changes: the number with ring row 0.
		addSpecialNumber("13800000001");
		click(R.id.select_ring);
		chooseRing(0);
		click(R.id.title_right);
		// Another tone for the number: the old setting is deleted and the new one sent.
		pick(R.id.listview_special, 0);
		click(R.id.select_ring);
		chooseRing(1);
		click(R.id.title_right);
		assertEquals("特定号码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("回家的路", row(R.id.listview_special, 0, "subtitle"));
		assertEquals("1002", onServer().getJSONArray("CallerRing").getJSONObject(0).getString("songid"));
		// Deleting from the edit screen empties both the list and the server's CallerRing array.
		pick(R.id.listview_special, 0);
		click(R.id.deleteCaller);
		assertEquals("该特定号码彩铃设置已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) shown().findViewById(R.id.listview_special)).getCount());
		assertTrue(onServer().getJSONArray("CallerRing").isEmpty());
		click(R.id.title_left);

		// Monday is set to ring row 2, then replaced by row 0, which the server records as 1001.
		click(R.id.linear_week);
		pick(R.id.listview_week, 0);
		chooseRing(2);
		pick(R.id.listview_week, 0);
		chooseRing(0); // replaced
		assertEquals("晴天的约定", row(R.id.listview_week, 0, "subtitle"));
		assertEquals("1001", onServer().getJSONArray("SpecialDayRing").getJSONObject(0).getString("songid"));
		pick(R.id.listview_week, 0);
		chooseRing(0); // a second tap on the marked tone unmarks it: delete the day
		assertEquals("您没有选择铃音,确定删除当前的设置吗？", dialogMessage());
		// Only the positive answer deletes; afterwards the day's subtitle shows "--".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("--", row(R.id.listview_week, 0, "subtitle"));
		assertTrue(onServer().getJSONArray("SpecialDayRing").isEmpty());
	}

	@Test
	public void aTimePeriodKeepsItsToneWhenReopenedAndCanBeDeletedInALaterSession() {
		openHub();
		click(R.id.linear_time);
		setTime(R.id.start_time, 9, 0);
		setTime(R.id.end_time, 11, 0);
		click(R.id.select_ring);
		chooseRing(2);
		click(R.id.title_right);
		click(R.id.linear_time);
		assertEquals("等你下班", text(R.id.select_subtitle));
		// Only the end time changes, so the reopened setting keeps its ring and the server reports
		// a modification.
		setTime(R.id.end_time, 12, 0); // only the end changes
		click(R.id.title_right);
		assertEquals("时间段彩铃修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(onServer().getJSONObject("SpecailTimeRing").getString("EndTime").startsWith("12:00"));
		assertEquals("1003", onServer().getJSONObject("SpecailTimeRing").getString("songid"));

		// Next session: the period comes from the server; deleting it empties the hub's count.
		new MyRingSetting();
		click(R.id.title_left);
		click(R.id.title_right); // MyRingList's 高级设置
		click(R.id.linear_time);
		assertEquals("等你下班", text(R.id.select_subtitle));
		click(R.id.deleteTime);
		assertEquals("时间段彩铃设置已删除", ShadowToast.getTextOfLatestToast());
		assertEquals("(0/1)", text(R.id.time_subtitle));
		assertTrue(onServer().getJSONObject("SpecailTimeRing").isEmpty());
		click(R.id.linear_time);
		assertTrue(shown() instanceof SuperCoolSettingTimeperiodNav);
		// 取消 keeps nothing: a period and tone picked before it are gone when the screen reopens.
		setTime(R.id.start_time, 9, 0);
		setTime(R.id.end_time, 11, 0);
		click(R.id.select_ring);
		chooseRing(2);
		click(R.id.title_left);
		click(R.id.linear_time);
		assertEquals("", text(R.id.start_subtitle));
		assertEquals("", text(R.id.select_subtitle));
	}

	@Test
	public void theSettingScreensRefuseWhatTheirChecksCatch() {
		openHub();
		click(R.id.linear_specific);
		// Seven digits fail the 11-digit check, and the number subtitle stays unset.
		addSpecialNumber("1380000");
		assertEquals("请输入正确的11位手机号码", dialogMessage());
		assertEquals("未设置", text(R.id.pnum_subtitle));
		click(R.id.title_right);
		assertEquals("您还没有完成设置！", dialogMessage());
		// Leaves the incomplete edit screen; the next add starts again from the special-number
		// list.
		click(R.id.title_left);
		addSpecialNumber("13800000001");
		click(R.id.select_ring);
		chooseRing(0);
		click(R.id.title_right);
		// Re-entering a number that is already set is refused with a toast.
		addSpecialNumber("13800000001");
		assertEquals("该号码已存在，请重新输入！", ShadowToast.getTextOfLatestToast());
		click(R.id.title_left);
		click(R.id.title_left);

		click(R.id.linear_time);
		// The end time 13:00 is earlier than the 14:00 start, so it is refused and end_subtitle
		// stays empty.
		setTime(R.id.start_time, 14, 0);
		setTime(R.id.end_time, 13, 0);
		assertEquals("结束时间应晚于开始时间！", dialogMessage());
		assertEquals("", text(R.id.end_subtitle));
		click(R.id.title_left);

		click(R.id.linear_week);
		// Row 4 is Friday; confirming it with no ring is refused.
		pick(R.id.listview_week, 4);
		click(R.id.title_right);
		assertEquals("您当前还未设置,请选择铃音", ShadowToast.getTextOfLatestToast());
		// Only the one valid special number reached the server; no day was stored.
		assertEquals(1, onServer().getJSONArray("CallerRing").size());
		assertTrue(onServer().getJSONArray("SpecialDayRing").isEmpty());
	}

	@Test
	public void aRefusedQueryIsShownAndTheHubIsLeft() {
		// The server's password no longer matches the logged-in user's, so the query is refused.
		server.accounts.put(ME, "654321");
		// The my-rings menu (SuperCoolNav) -> 我的彩铃设置.
		main = start(RingMainActivity.class, new Intent());
		// Opens the ring menu directly instead of through the button that openHub uses.
		main.goToSecondaryTab(SuperCoolNav.class, null);
		settle();
		pick(R.id.myring_nav_listview, 1);
		// The server's refusal message is shown in a dialog, and the tab stays on the my-rings
		// list instead of opening the hub.
		assertEquals("密码错误", dialogMessage());
		assertTrue(shown() instanceof MyRingList);
	}
}
