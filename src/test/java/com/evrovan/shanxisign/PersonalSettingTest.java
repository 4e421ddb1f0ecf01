/*
 * Robolectric tests of the personal setting lists shown in `RingMainActivity`'s secondary tab, and
 * of their editors for memorial days, time ranges, calling numbers and the default tone. Each test
 * logs in `ME`, sets the clock to 10:20 today China time, opens a list with `openList`, then
 * enters an editor through a row button. It fills the content by text or from the tone library,
 * presses complete, and checks the dialog message and the settings stored on the server. Editors
 * are started by hand from the intent the previous screen fired (`next(...)`), and `back` makes
 * the list resume so that it reloads.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.MyRingNav;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SuperCoolBank;
import com.evrovan.shanxisign.ring.SuperCoolBankDetailList;
import com.evrovan.shanxisign.ring.SuperCoolCallingNumber;
import com.evrovan.shanxisign.ring.SuperCoolCategoryMenu;
import com.evrovan.shanxisign.ring.SuperCoolDefaultRingTone;
import com.evrovan.shanxisign.ring.SuperCoolMemoDay;
import com.evrovan.shanxisign.ring.SuperCoolMemoDaySelect;
import com.evrovan.shanxisign.ring.SuperCoolPersonalSetting;
import com.evrovan.shanxisign.ring.SuperCoolRingSetting;
import com.evrovan.shanxisign.ring.SuperCoolSettingMenu;
import com.evrovan.shanxisign.ring.SuperCoolTimeRange;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.SettingPages;

/** The SuperCool personal settings lists (MyRingNav, SuperCoolPersonalSetting) and their editors. */
public class PersonalSettingTest extends AppTestBase {

	/**
	 * One account is both registered on the server and used as the current user, and `onServer`
	 * reads that account's settings.
	 */
	static final String ME = "13912345678", PSW = "123456";
	static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
	RingMainActivity main;
	Activity list;

	@Before
	public void loggedInAtTenInTheMorning() {
		server.accounts.put(ME, PSW);
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, PSW));
		// The editing activity, setting and ring info are kept statically in `ShortCut`, so they
		// are cleared here, or an editor from an earlier test could receive the content chosen in
		// this one.
		ShortCut.setTheEditingActivity(null);
		ShortCut.setTheEditingSetting(null);
		ShortCut.setTheEditingRingInfo(null);
		// The phone's clock: today, 10:20 in China (the stand-in judges dates by China's today).
		SystemClock.setCurrentTimeMillis(LocalDate.now(CHINA).atTime(10, 20).atZone(CHINA).toInstant().toEpochMilli());
	}

	private void openList(Class<? extends Activity> cls, String type) {
		main = start(RingMainActivity.class, new Intent());
		// The setting type is passed as the single extra `SettingType`, and a null type passes no
		// extras at all.
		main.goToSecondaryTab(cls, type == null ? null : Collections.singletonMap("SettingType", type));
		settle();
		list = main.getLocalActivityManager().getCurrentActivity();
	}

	/** The texts of a section's rows: its add row, then one per setting. */
	private List<String> rows(int section) {
		List<String> l = new ArrayList<String>();
		ViewGroup body = (ViewGroup) list.findViewById(section);
		// The section's children alternate between rows and the views between them, so the loop
		// steps by 2; child 0 is the add row.
		for (int i = 0; i < body.getChildCount(); i += 2)
			l.add(((TextView) body.getChildAt(i).findViewById(R.id.click_list_item_txt)).getText().toString());
		return l;
	}

	/** Row i's button (row 0 adds); its editor opens. */
	private <T extends Activity> T enter(int section, int row, Class<T> editor) {
		button(section, row).performClick();
		// The button only fires an intent, so the editor is started by hand from it, the way the
		// system would.
		return start(editor, next(list));
	}

	private android.view.View button(int section, int row) {
		// Row `row` is child `2 * row` of the section, for the same alternation as in `rows`; its
		// first child is the button.
		return ((ViewGroup) ((ViewGroup) list.findViewById(section)).getChildAt(2 * row)).getChildAt(0);
	}

	/** Long-presses row i and picks 试听 / 编辑 / 删除 (0, 1, 2) in the menu. */
	private void operate(int section, int row, int op) {
		button(section, row).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list)).performItemClick(null, op, op);
		settle();
	}

	/** Leaves an editor: the list resumes. */
	private void back(Activity editor) {
		editor.finish();
		// Finishing an editor does not resume the hosted list on its own, so a pause and a resume
		// are sent to the local activity manager, and the list's resume reloads it.
		main.getLocalActivityManager().dispatchPause(false);
		main.getLocalActivityManager().dispatchResume();
		settle();
	}

	/** The editor's change button -> 个性超炫 with this text, handed back to the editor. */
	private void diyContent(Activity editor, String text) {
		editor.findViewById(R.id.change_btn).performClick();
		// The change button opens the settings menu; item 0 leads to the free-text editor, whose
		// set button hands the typed text back to the waiting editor.
		SuperCoolSettingMenu menu = start(SuperCoolSettingMenu.class, next(editor));
		((ListView) menu.findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
		SuperCoolRingSetting diy = start(SuperCoolRingSetting.class, next(menu));
		((EditText) diy.findViewById(R.id.ring_detail_input)).setText(text);
		diy.findViewById(R.id.set_as_sc_btn).performClick();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private List<String> onServer() {
		List<String> l = new ArrayList<String>();
		// Each stored setting is a type code, a key and a content, joined with spaces; a memorial
		// day for tomorrow becomes "03", tomorrow as yyyyMMdd, and the text.
		for (String[] s : SettingPages.settings(server, ME))
			l.add(String.join(" ", s));
		return l;
	}

	@Test
	public void aMemorialDayToneIsAddedChangedAndDeletedFromTheList() {
		openList(MyRingNav.class, null);
		assertEquals(Arrays.asList("新增纪念日超炫"), rows(R.id.day_list));
		SuperCoolMemoDay day = enter(R.id.day_list, 0, SuperCoolMemoDay.class);
		diyContent(day, "明天是我们的纪念日");
		assertEquals("明天是我们的纪念日", ((TextView) day.findViewById(R.id.ring_text)).getText().toString());
		// `right_plus` moves the date from today to tomorrow.
		click(day, R.id.right_plus); // tomorrow
		click(day, R.id.complete_btn);
		assertEquals("添加成功", dialogMessage());
		LocalDate tomorrow = LocalDate.now(CHINA).plusDays(1);
		assertEquals(Arrays.asList("03 " + tomorrow.format(DateTimeFormatter.BASIC_ISO_DATE) + " 明天是我们的纪念日"), onServer());
		back(day);
		// The list row shows the date with dashes, the form of `LocalDate.toString()`, while the
		// server key has none.
		assertEquals(Arrays.asList("新增纪念日超炫", tomorrow.toString()), rows(R.id.day_list));

		// 编辑: a tone from the library replaces the text.
		operate(R.id.day_list, 1, 1);
		SuperCoolMemoDay edit = start(SuperCoolMemoDay.class, next(list));
		edit.findViewById(R.id.change_btn).performClick();
		SuperCoolSettingMenu menu = start(SuperCoolSettingMenu.class, next(edit));
		((ListView) menu.findViewById(R.id.menu_list)).performItemClick(null, 1, 1);
		SuperCoolBank bank = start(SuperCoolBank.class, next(menu));
		((ListView) bank.findViewById(R.id.common_list)).performItemClick(null, 1, 1);
		SuperCoolBankDetailList tones = start(SuperCoolBankDetailList.class, next(bank));
		((ListView) tones.findViewById(R.id.detail_list)).getChildAt(1).findViewById(R.id.set_btn).performClick();
		// One set press closes the tone list, the library and the menu together, returning to the
		// editor.
		assertTrue(tones.isFinishing() && bank.isFinishing() && menu.isFinishing());
		click(edit, R.id.complete_btn);
		assertEquals("修改成功", dialogMessage());
		// The library tone replaces the text, but the date key stays the same, so the entry is
		// changed and not added.
		assertEquals(Arrays.asList("03 " + tomorrow.format(DateTimeFormatter.BASIC_ISO_DATE) + " 别急别急，我正在飞奔过来接电话的路上。"), onServer());
		back(edit);

		operate(R.id.day_list, 1, 2);
		assertEquals("已成功删除纪念日超炫", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("新增纪念日超炫"), rows(R.id.day_list));
		// Deleting from the menu removes the entry both from the list and from the server.
		assertEquals(Collections.emptyList(), onServer());
	}

	@Test
	public void aMemorialDayNeedsATextAndADayNotPast() {
		openList(MyRingNav.class, null);
		SuperCoolMemoDay day = enter(R.id.day_list, 0, SuperCoolMemoDay.class);
		// With no content set, complete stops at a prompt and nothing reaches the server.
		click(day, R.id.complete_btn);
		assertEquals("请设置铃音内容", dialogMessage());
		diyContent(day, "昨天");
		// `right_minos` moves the date to yesterday, which is refused as past, so nothing is
		// stored.
		click(day, R.id.right_minos); // yesterday
		click(day, R.id.complete_btn);
		assertEquals("您选择的日期已经过去了，请重新选择", dialogMessage());
		assertEquals(Collections.emptyList(), onServer());
	}

	@Test
	public void aMemorialDayNotOverwrittenKeepsItsTone() {
		openList(MyRingNav.class, null);
		SuperCoolMemoDay day = enter(R.id.day_list, 0, SuperCoolMemoDay.class);
		diyContent(day, "明天是我们的纪念日");
		click(day, R.id.right_plus);
		click(day, R.id.complete_btn);
		back(day);
		day = enter(R.id.day_list, 0, SuperCoolMemoDay.class);
		diyContent(day, "另一个纪念日");
		click(day, R.id.right_plus);
		click(day, R.id.complete_btn);
		// A second entry for the same date asks whether to overwrite.
		assertEquals("您选定的日期已经存在，是否覆盖？", dialogMessage());
		// Cancelling the dialog, as the back key would, must not count as a yes.
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // the back key
		settle();
		click(day, R.id.del_or_cancle_btn); // 取消: the screen closes
		assertTrue(day.isFinishing());
		// The cancel button closes the editor, and the server still holds the first tone.
		assertEquals(Arrays.asList("03 " + LocalDate.now(CHINA).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + " 明天是我们的纪念日"), onServer());
	}

	/** One of the time editor's pickers: start_picker_group or end_picker_group. */
	private void picker(Activity a, int group, int button) {
		((ViewGroup) a.findViewById(group)).findViewById(button).performClick();
	}

	@Test
	public void timeRangesAreListedAndTheirClashesRefused() {
		// `TIME_SETTING` opens the same activity on its time-range list.
		openList(SuperCoolPersonalSetting.class, SuperCoolPersonalSetting.TIME_SETTING);
		SuperCoolTimeRange range = enter(R.id.time_list, 0, SuperCoolTimeRange.class);
		((EditText) range.findViewById(R.id.ring_text)).setText("我在上班");
		// A new range starts at the current time and ends an hour later, as long as the pickers
		// are untouched.
		click(range, R.id.complete_btn); // now to an hour later
		assertEquals("创建成功", dialogMessage());
		// The new entry's fields: [0] the type code, [1] the range key, [2] the typed text.
		String[] added = SettingPages.settings(server, ME).get(0);
		assertEquals("06", added[0]);
		assertEquals("我在上班", added[2]);
		// The list, registered with ShortCut, shows the new range at once.
		assertEquals(added[1], rows(R.id.time_list).get(1).replaceAll("[:-]", ""));

		range = enter(R.id.time_list, 0, SuperCoolTimeRange.class);
		((EditText) range.findViewById(R.id.ring_text)).setText("开会");
		// The end is now two hours after the start, which overlaps the saved one-hour range, so
		// the save is refused as a clash.
		picker(range, R.id.end_picker_group, R.id.center_plus); // now to two hours later
		click(range, R.id.complete_btn);
		assertEquals("您选定时间范围存在冲突，请重新选择", dialogMessage());
		// Two steps back leave the end equal to the start, which is refused because the end must
		// come after the start.
		picker(range, R.id.end_picker_group, R.id.center_minos);
		picker(range, R.id.end_picker_group, R.id.center_minos);
		click(range, R.id.complete_btn);
		assertEquals("结束时间必须在开始时间之后", dialogMessage());
		// One step forward rebuilds exactly the saved range, which counts as the same range;
		// confirming replaces its content and keeps its key.
		picker(range, R.id.end_picker_group, R.id.center_plus); // the same range again
		click(range, R.id.complete_btn);
		assertEquals("您选定时间范围已经存在，确定覆盖？", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("修改成功", dialogMessage());
		assertEquals(Arrays.asList("06 " + added[1] + " 开会"), onServer());
		back(range);

		// 进入 a saved range: its typed text is the new content.
		range = enter(R.id.time_list, 1, SuperCoolTimeRange.class);
		((EditText) range.findViewById(R.id.ring_text)).setText("出差");
		click(range, R.id.complete_btn);
		assertEquals("修改成功", dialogMessage());
		assertEquals(Arrays.asList("06 " + added[1] + " 出差"), onServer());
		back(range);
		range = enter(R.id.time_list, 1, SuperCoolTimeRange.class);
		assertEquals("出差", ((EditText) range.findViewById(R.id.ring_text)).getText().toString());
		// With the text unchanged, complete asks for an edit and sends nothing.
		click(range, R.id.complete_btn); // untouched, the range keeps its tone
		assertEquals("请编辑铃音内容", dialogMessage());
		back(range);

		// After the delete, only the add row is left.
		operate(R.id.time_list, 1, 2);
		assertEquals("已成功删除分时超炫", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(R.id.time_list).size());
		assertEquals(Collections.emptyList(), onServer());
	}

	@Test
	public void aCallingNumberToneIsCheckedAddedAndOverwritten() {
		openList(MyRingNav.class, null);
		SuperCoolCallingNumber number = enter(R.id.num_list, 0, SuperCoolCallingNumber.class);
		((EditText) number.findViewById(R.id.phone_number)).setText("1380000");
		click(number, R.id.complete_btn);
		assertEquals("您输入的号码有误，请重新输入", dialogMessage());
		((EditText) number.findViewById(R.id.phone_number)).setText("13800000001");
		click(number, R.id.complete_btn);
		assertEquals("请设置铃音内容", dialogMessage());
		diyContent(number, "老朋友你好");
		click(number, R.id.complete_btn);
		assertEquals("创建成功", dialogMessage());
		back(number);
		assertEquals(Arrays.asList("新增主叫号码超炫", "13800000001"), rows(R.id.num_list));

		number = enter(R.id.num_list, 0, SuperCoolCallingNumber.class);
		((EditText) number.findViewById(R.id.phone_number)).setText("13800000001");
		diyContent(number, "老朋友，晚点回你");
		click(number, R.id.complete_btn);
		assertEquals("您选定的号码已经存在，是否覆盖？", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("修改成功", dialogMessage());
		// Calling-number tones are stored under type 07 and keyed by the caller's number, so the
		// same number replaces the content.
		assertEquals(Arrays.asList("07 13800000001 老朋友，晚点回你"), onServer());
	}

	@Test
	public void aNumberNotOverwrittenKeepsItsTone() {
		openList(MyRingNav.class, null);
		SuperCoolCallingNumber number = enter(R.id.num_list, 0, SuperCoolCallingNumber.class);
		((EditText) number.findViewById(R.id.phone_number)).setText("13800000001");
		diyContent(number, "老朋友你好");
		click(number, R.id.complete_btn);
		back(number);
		number = enter(R.id.num_list, 0, SuperCoolCallingNumber.class);
		((EditText) number.findViewById(R.id.phone_number)).setText("13800000001");
		diyContent(number, "老朋友，晚点回你");
		click(number, R.id.complete_btn);
		// Both the negative button and a cancelled dialog leave the stored tone alone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		click(number, R.id.complete_btn);
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // the back key
		settle();
		// The cancel button closes the editor, and the first tone remains on the server.
		click(number, R.id.del_or_cancel_btn); // 取消: the screen closes
		assertTrue(number.isFinishing());
		assertEquals(Arrays.asList("07 13800000001 老朋友你好"), onServer());
	}

	/** 商务秘书's tone i, set through the category menu's 纪念日 for tomorrow; the menu closes. */
	private SuperCoolMemoDaySelect libraryToneForTomorrow(int tone) {
		// Picks tone `tone` from library category 2 and sends it to the category menu, whose item
		// 0 opens the memorial day picker. The menu is built by a controller so that it can be
		// destroyed once the picker is open. The date is then set to tomorrow and completed, so
		// the returned picker shows either a result or an overwrite question.
		SuperCoolBank bank = start(SuperCoolBank.class, new Intent());
		((ListView) bank.findViewById(R.id.common_list)).performItemClick(null, 2, 2);
		SuperCoolBankDetailList tones = start(SuperCoolBankDetailList.class, next(bank));
		((ListView) tones.findViewById(R.id.detail_list)).getChildAt(tone).findViewById(R.id.set_btn).performClick();
		ActivityController<SuperCoolCategoryMenu> menu = Robolectric.buildActivity(SuperCoolCategoryMenu.class, next(tones)).setup();
		((ListView) menu.get().findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
		SuperCoolMemoDaySelect day = start(SuperCoolMemoDaySelect.class, next(menu.get()));
		menu.get().finish();
		menu.destroy();
		click(day, R.id.right_plus);
		click(day, R.id.complete_btn);
		return day;
	}

	@Test
	public void aMemorialDayOverwrittenFromTheLibraryShowsItsNewTone() {
		openList(MyRingNav.class, null);
		// Tone 1 is saved for tomorrow first, so adding tone 0 for the same day asks to overwrite;
		// after confirming, the edit screen must show tone 0's text.
		back(libraryToneForTomorrow(1));
		SuperCoolMemoDaySelect day = libraryToneForTomorrow(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("修改成功", dialogMessage());
		back(day);
		SuperCoolMemoDay edit = enter(R.id.day_list, 1, SuperCoolMemoDay.class);
		assertEquals("您好，机主正在开会，稍后给您回电，谢谢。", ((TextView) edit.findViewById(R.id.ring_text)).getText().toString());
	}

	/** The phone turned on its side. */
	private static Configuration turned(Activity a) {
		// Copies the current configuration so the activity's own object is not changed, then turns
		// it to landscape by swapping the width and height in dp.
		Configuration c = new Configuration(a.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.screenWidthDp = a.getResources().getConfiguration().screenHeightDp;
		c.screenHeightDp = a.getResources().getConfiguration().screenWidthDp;
		return c;
	}

	@Test
	public void theDefaultToneIsShownAndDeleted() {
		// Set from the library's category menu.
		SuperCoolBank bank = start(SuperCoolBank.class, new Intent());
		((ListView) bank.findViewById(R.id.common_list)).performItemClick(null, 2, 2);
		SuperCoolBankDetailList tones = start(SuperCoolBankDetailList.class, next(bank));
		((ListView) tones.findViewById(R.id.detail_list)).getChildAt(0).findViewById(R.id.set_btn).performClick();
		ActivityController<SuperCoolCategoryMenu> categories = Robolectric.buildActivity(SuperCoolCategoryMenu.class, next(tones)).setup();
		// The menu is rotated before the pick, and `get()` is called again afterwards, because the
		// controller may then hold a new activity.
		categories.configurationChange(turned(categories.get()));
		((ListView) categories.get().findViewById(R.id.menu_list)).performItemClick(null, 4, 4);
		settle();

		openList(MyRingNav.class, null);
		button(R.id.default_list, 0).performClick();
		ActivityController<SuperCoolDefaultRingTone> shown = Robolectric.buildActivity(SuperCoolDefaultRingTone.class, next(list)).setup();
		// The default tone screen is rotated too, and must still show the tone and its listen
		// button after the change.
		shown.configurationChange(turned(shown.get()));
		SuperCoolDefaultRingTone tone = shown.get();
		assertEquals("您好，机主正在开会，稍后给您回电，谢谢。", ((TextView) tone.findViewById(R.id.ring_text)).getText().toString());
		assertTrue(tone.findViewById(R.id.try_btn).isEnabled());
		// On this screen one button deletes the default tone, and the server is then left with no
		// settings.
		click(tone, R.id.complete_or_del_btn);
		assertEquals("删除成功", dialogMessage());
		assertEquals(Collections.emptyList(), onServer());
	}

	@Test
	public void aNumberWithoutTheServiceIsToldSo() {
		// With the account gone, the server reports the number as without the service as soon as
		// the list opens.
		server.accounts.remove(ME);
		openList(MyRingNav.class, null);
		assertEquals("该号码尚未开通超炫业务", dialogMessage());
	}
}
