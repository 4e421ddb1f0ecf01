/*
 * Exercises the calling-group screens from start to finish: creating, renaming and deleting
 * groups; adding, changing and removing members; the input checks made before anything is sent;
 * picking a member from the phone book; and tying a tone to a group. Each test logs in as ME with
 * an account registered on the server. It then drives the screens by hand through
 * ActivityControllers. open() starts a screen from the intent the screen below has just fired, and
 * back() ends a finished screen and resumes the one below it. Results are checked on screen
 * through toasts, alert text and list rows, and against what the server now holds, read through
 * SettingPages.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.ring.SuperCoolCallingGroup;
import com.evrovan.shanxisign.ring.SuperCoolCallingGroupList;
import com.evrovan.shanxisign.ring.SuperCoolCallingGroupMem;
import com.evrovan.shanxisign.ring.SuperCoolCallingGroupMemList;
import com.evrovan.shanxisign.ring.SuperCoolCallingGroupPicker;
import com.evrovan.shanxisign.ring.SuperCoolCallingGroupSelect;
import com.evrovan.shanxisign.ring.SuperCoolCategoryMenu;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.SettingPages;

/** Calling groups, their members and their tones. */
public class CallingGroupTest extends AppTestBase {
	/**
	 * The logged-in number; the same value keys the server's account table and both SettingPages
	 * lookups, so these must stay in step.
	 */
	private static final String ME = "13912345678";

	@Before
	public void logIn() {
		// The stored password matches the user's, so requests are accepted; one test later changes
		// it on the server to get a refusal.
		server.accounts.put(ME, "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, "123456"));
		// What earlier screens leave in ShortCut (the settings lists, the editing slots).
		ShortCut.setCallingGroupList(null);
		ShortCut.setTheEditingSetting(null);
		ShortCut.setTheEditingActivity(null);
		ShortCut.setTheSlectedGroup(null);
	}

	/**
	 * Unlike AppTestBase.start, this keeps the controller, so the test can later finish the
	 * screen's lifecycle and resume the screen below through back().
	 */
	private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c;
	}

	/** Closes a screen that has finished and returns to the one below it. */
	private void back(ActivityController<?> closed, ActivityController<?> below) {
		// The screen must have called finish() itself. The controller then takes it through pause,
		// stop and destroy, and the screen below is paused and resumed so that whatever it does on
		// resume runs as it would on a real return.
		assertTrue(closed.get().isFinishing());
		closed.pause().stop().destroy();
		below.pause().resume();
	}

	/**
	 * Reads the most recent AlertDialog whether or not it is still showing, so the result only
	 * reflects an action if that action shows a new alert.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** On a member list: the add row opens the member screen, where a number and remark are typed. */
	private ActivityController<SuperCoolCallingGroupMem> addMember(ActivityController<SuperCoolCallingGroupMemList> members,
			String number, String remark) {
		// Returns the member screen's controller without closing it. After a success the screen
		// has finished and the caller hands it to back(); after a refusal it stays open so the
		// test can type again.
		members.get().findViewById(R.id.click_btn).performClick();
		ActivityController<SuperCoolCallingGroupMem> mem = open(SuperCoolCallingGroupMem.class, next(members.get()));
		type(mem.get(), R.id.num_input, number);
		type(mem.get(), R.id.remark_input, remark);
		mem.get().findViewById(R.id.complete_btn).performClick();
		settle();
		return mem;
	}

	/** On the member list the screen below has just opened: a new group with its members, completed. */
	private void completeNewGroup(ActivityController<? extends Activity> from, String name, String... numbers) {
		ActivityController<SuperCoolCallingGroupMemList> members = open(SuperCoolCallingGroupMemList.class, next(from.get()));
		type(members.get(), R.id.mem_num_input, name);
		// n.substring(7) keeps the last four digits of an 11-digit number, so 13800000001 gets the
		// remark 成员0001.
		for (String n : numbers)
			back(addMember(members, n, "成员" + n.substring(7)), members);
		members.get().findViewById(R.id.complete_btn).performClick();
		settle();
		assertEquals("群组创建成功", ShadowToast.getTextOfLatestToast());
		// from may be the group list or the picker; either one gets the resume that back() gives.
		back(members, from);
	}

	private void newGroup(ActivityController<SuperCoolCallingGroupList> list, String name, String... numbers) {
		// The title's right button opens an empty member list for a new group.
		list.get().findViewById(R.id.title_right).performClick();
		completeNewGroup(list, name, numbers);
	}

	private static ListView groups(ActivityController<SuperCoolCallingGroupList> list) {
		return (ListView) list.get().findViewById(R.id.common_list);
	}

	/**
	 * Calls the long-click listener directly instead of sending a touch, then picks the operation
	 * by its position in the dialog's operate_list; the tests use 0 to edit and 1 to delete.
	 */
	private static void longPress(ListView list, int position, int operation) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list)).performItemClick(null, operation, operation);
	}

	/**
	 * Group name mapped to a number-to-remark map, as the server holds them for ME; key order is
	 * compared with the order of creation.
	 */
	private Map<String, Map<String, String>> held() {
		return SettingPages.groups(server, ME);
	}

	@Test
	public void groupsAreCreatedRenamedAndDeletedFromTheGroupList() {
		SuperCoolCallingGroup entry = open(SuperCoolCallingGroup.class, new Intent()).get();
		entry.findViewById(R.id.from_tel_book_btn).performClick();
		ActivityController<SuperCoolCallingGroupList> list = open(SuperCoolCallingGroupList.class, next(entry));
		// A fresh user starts with no groups.
		assertEquals(0, groups(list).getAdapter().getCount());

		newGroup(list, "家人", "13800000001", "13700000002");
		newGroup(list, "同事", "13600000003");
		assertEquals(Arrays.asList("家人", "同事"), Arrays.asList(held().keySet().toArray()));
		assertEquals("成员0001", held().get("家人").get("13800000001"));
		assertEquals("同事", ((Map<?, ?>) groups(list).getAdapter().getItem(1)).get("ItemText"));

		longPress(groups(list), 0, 0); // edit
		// Renaming uses the same member-list screen, opened with the group's current name already
		// in the name field.
		ActivityController<SuperCoolCallingGroupMemList> members = open(SuperCoolCallingGroupMemList.class, next(list.get()));
		assertEquals("家人", ((EditText) members.get().findViewById(R.id.mem_num_input)).getText().toString());
		type(members.get(), R.id.mem_num_input, "亲人");
		members.get().findViewById(R.id.complete_btn).performClick();
		settle();
		assertEquals("群组名称修改成功", ShadowToast.getTextOfLatestToast());
		back(members, list);
		assertEquals("亲人", ((Map<?, ?>) groups(list).getAdapter().getItem(0)).get("ItemText"));

		longPress(groups(list), 1, 1); // delete
		// A group with no tone gets this short confirmation; a group with a tone gets a longer
		// warning, as the category-menu test checks.
		assertEquals("删除群组？", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, groups(list).getAdapter().getCount());
		assertEquals(Arrays.asList("亲人"), Arrays.asList(held().keySet().toArray()));
	}

	@Test
	public void aLongPressOnAGroupOpensOnlyItsMenu() throws Exception {
		// Creates the group directly through the server's newgroup.do address, with the name
		// URL-encoded as UTF-8, so the list has a row without the screens being used.
		new URL(server.url() + "/music/api/newgroup.do?msisdn=" + ME + "&groupName=" + URLEncoder.encode("家人", "UTF-8")).openStream().close();
		// The list window gets focus before holdRow sends a real down and up touch, unlike
		// longPress, which calls the listener directly.
		ActivityController<SuperCoolCallingGroupList> list = open(SuperCoolCallingGroupList.class, new Intent()).windowFocusChanged(true);
		holdRow(groups(list), 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 群组操作
		// The long press must not also count as a click that would open the member list.
		assertNull(next(list.get()));
	}

	@Test
	public void aLongPressOnAMemberOpensOnlyItsMenu() {
		ActivityController<SuperCoolCallingGroupList> list = open(SuperCoolCallingGroupList.class, new Intent());
		newGroup(list, "家人", "13800000001");
		groups(list).performItemClick(null, 0, 0);
		ActivityController<SuperCoolCallingGroupMemList> members = open(SuperCoolCallingGroupMemList.class, next(list.get()));
		// Child 2 of mem_list is the first member row, and the view with id 0 inside that row is
		// the one held.
		View member = ((ViewGroup) members.get().findViewById(R.id.mem_list)).getChildAt(2).findViewById(0);
		hold(member, member.getWidth() / 2f, member.getHeight() / 2f);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 成员操作
		assertNull(next(members.get()));
	}

	@Test
	public void aMemberIsPickedFromThePhoneBook() {
		ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put("display_name", "张三");
		Uri raw = phone.insert(Uri.parse("content://com.android.contacts/raw_contacts"), v);
		v = new ContentValues();
		v.put("raw_contact_id", Long.parseLong(raw.getLastPathSegment()));
		v.put("data1", "+86138-0000-0002");
		Uri number = phone.insert(Uri.parse("content://com.android.contacts/data/phones"), v);

		ActivityController<SuperCoolCallingGroupList> list = open(SuperCoolCallingGroupList.class, new Intent());
		list.get().findViewById(R.id.title_right).performClick();
		ActivityController<SuperCoolCallingGroupMemList> members = open(SuperCoolCallingGroupMemList.class, next(list.get()));
		members.get().findViewById(R.id.click_btn).performClick();
		SuperCoolCallingGroupMem mem = open(SuperCoolCallingGroupMem.class, next(members.get())).get();
		mem.findViewById(R.id.from_tel_book_btn).performClick();
		Intent pick = next(mem);
		assertEquals("vnd.android.cursor.dir/phone", pick.getType());
		// The phone book answers with the old API's URI of the phone picked.
		shadowOf(mem).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/phones/" + number.getLastPathSegment())));
		assertEquals("13800000002", ((EditText) mem.findViewById(R.id.num_input)).getText().toString());
		assertEquals("张三", ((EditText) mem.findViewById(R.id.remark_input)).getText().toString());
	}

	@Test
	public void membersOfASavedGroupAreAddedChangedAndRemoved() {
		ActivityController<SuperCoolCallingGroupList> list = open(SuperCoolCallingGroupList.class, new Intent());
		newGroup(list, "家人", "13800000001", "13700000002");
		groups(list).performItemClick(null, 0, 0);
		ActivityController<SuperCoolCallingGroupMemList> members = open(SuperCoolCallingGroupMemList.class, next(list.get()));
		// Member rows sit at even indices from 2: one add row, then a divider and a row per
		// member, so three members make 1 + 3×2 = 7 children and member n is child 2n.
		ViewGroup rows = (ViewGroup) members.get().findViewById(R.id.mem_list);

		back(addMember(members, "13600000003", "爸爸"), members);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("爸爸", held().get("家人").get("13600000003"));
		assertEquals(7, rows.getChildCount()); // the add row, then a divider and a row per member

		rows.getChildAt(2).findViewById(0).performClick(); // the first member
		ActivityController<SuperCoolCallingGroupMem> mem = open(SuperCoolCallingGroupMem.class, next(members.get()));
		// For a saved member the number cannot be edited; only the remark changes.
		assertFalse(mem.get().findViewById(R.id.num_input).isEnabled());
		type(mem.get(), R.id.remark_input, "妈妈");
		mem.get().findViewById(R.id.complete_btn).performClick();
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		back(mem, members);
		assertEquals("妈妈", ((TextView) rows.getChildAt(2).findViewById(R.id.mem_name_text)).getText().toString());

		rows.getChildAt(4).findViewById(1).performLongClick(); // the second member: delete
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list)).performItemClick(null, 1, 1);
		settle();
		assertEquals("已成功删除群组成员", ShadowToast.getTextOfLatestToast());

		rows.getChildAt(2).findViewById(0).performClick(); // the first member: its delete button
		mem = open(SuperCoolCallingGroupMem.class, next(members.get()));
		mem.get().findViewById(R.id.cancel_btn).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		back(mem, members);
		// One add row, one divider and one member row remain.
		assertEquals(3, rows.getChildCount());
		assertEquals("{13600000003=爸爸}", held().get("家人").toString());

		// The last member stays.
		rows.getChildAt(2).findViewById(0).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list)).performItemClick(null, 1, 1);
		// Removing the last member is refused with an alert, and the server still holds that one
		// member.
		assertEquals("群组至少需要一个成员", alert());
		assertEquals(1, held().get("家人").size());
	}

	@Test
	public void namesAndMembersAreCheckedBeforeTheyAreSent() {
		ActivityController<SuperCoolCallingGroupList> list = open(SuperCoolCallingGroupList.class, new Intent());
		newGroup(list, "家人", "13800000001");
		list.get().findViewById(R.id.title_right).performClick();
		ActivityController<SuperCoolCallingGroupMemList> members = open(SuperCoolCallingGroupMemList.class, next(list.get()));
		// An empty name is caught first, before duplicates or members are checked.
		members.get().findViewById(R.id.complete_btn).performClick();
		assertEquals("请输入群组名称", alert());
		// " 家人 " with spaces is caught as a duplicate of 家人, so the name is trimmed before it is
		// compared with existing groups.
		type(members.get(), R.id.mem_num_input, " 家人 ");
		members.get().findViewById(R.id.complete_btn).performClick();
		assertEquals("组名已经存在，请另外填写", alert());
		type(members.get(), R.id.mem_num_input, "同事");
		members.get().findViewById(R.id.complete_btn).performClick();
		assertEquals("请至少添加一位群组成员", alert());

		// A five-digit number is refused and the member screen stays open for another try.
		ActivityController<SuperCoolCallingGroupMem> mem = addMember(members, "12345", "老王");
		assertEquals("您输入的号码有误，请重新输入", alert());
		type(mem.get(), R.id.num_input, "13600000003");
		// A remark made only of a space counts as missing.
		type(mem.get(), R.id.remark_input, " ");
		mem.get().findViewById(R.id.complete_btn).performClick();
		assertEquals("请输入成员备注", alert());
		// The duplicate check covers numbers already in other groups, not only the group being
		// built.
		type(mem.get(), R.id.num_input, "13800000001"); // already in 家人
		type(mem.get(), R.id.remark_input, "老王");
		mem.get().findViewById(R.id.complete_btn).performClick();
		assertEquals("分组成员信息已经存在，不能重复添加", alert());
		assertFalse(mem.get().isFinishing());
		// No refusal reached the server, so it still holds only 家人.
		assertEquals(1, held().size());

		// The server's own refusal (a changed password) is shown.
		type(mem.get(), R.id.num_input, "13600000003");
		// A valid number is accepted this time, so the member screen finishes and is closed.
		mem.get().findViewById(R.id.complete_btn).performClick();
		back(mem, members);
		// The app still sends the old password, so the server refuses the new group; its message
		// shows in an alert and no group is stored.
		server.accounts.put(ME, "654321");
		members.get().findViewById(R.id.complete_btn).performClick();
		settle();
		assertEquals("密码错误", alert());
		assertEquals(1, held().size());
	}

	/** The category menu (after a tone was picked) opens the group choice; a group's tone can be overwritten. */
	@Test
	public void aGroupToneIsSetFromTheCategoryMenuAndGoesWithItsGroup() {
		ActivityController<SuperCoolCallingGroupList> list = open(SuperCoolCallingGroupList.class, new Intent());
		newGroup(list, "家人", "13800000001");
		newGroup(list, "同事", "13600000003");
		String[] tones = { "201", "202" };
		for (int i = 0; i < 2; i++) {
			ZoneRingInfo tone = new ZoneRingInfo(); // as the tone bank leaves the chosen tone
			tone.setId(tones[i]);
			ShortCut.setTheEditingRingInfo(tone);
			ActivityController<SuperCoolCategoryMenu> menu = open(SuperCoolCategoryMenu.class, new Intent());
			((ListView) menu.get().findViewById(R.id.menu_list)).performItemClick(null, 3, 3);
			// Item 3 of the category menu opens the group choice for the tone set just before.
			ActivityController<SuperCoolCallingGroupSelect> select = open(SuperCoolCallingGroupSelect.class, next(menu.get()));
			ListView choice = (ListView) select.get().findViewById(R.id.group_list);
			assertEquals(2, choice.getAdapter().getCount());
			// Position 1 chooses 同事 on both passes.
			choice.performItemClick(null, 1, 1);
			settle();
			// On the second pass 同事 already has the first tone, so the app asks before
			// overwriting; the first pass sets the tone directly.
			if (i == 1) {
				assertEquals("您选定的群组已经存在超炫，是否覆盖？", alert());
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				settle();
				assertEquals("已成功修改群组超炫", alert());
			} else
				assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
			// Either way the server holds a single setting for ME, with type field "08" and a
			// second field ending in |同事, so the overwrite replaced the earlier setting.
			List<String[]> settings = SettingPages.settings(server, ME);
			assertEquals(1, settings.size());
			assertEquals("08", settings.get(0)[0]);
			assertTrue(settings.get(0)[1].endsWith("|同事"));
		}
		assertEquals("别急别急，我正在飞奔过来接电话的路上。", SettingPages.settings(server, ME).get(0)[2]);

		// A fresh list screen is opened so that the group rows are loaded again from the server.
		ActivityController<SuperCoolCallingGroupList> again = open(SuperCoolCallingGroupList.class, new Intent());
		longPress(groups(again), 1, 1);
		assertEquals("删除群组将会同时删除已经设置的群组超炫，确定删除？", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting 同事 also removed its tone setting, and 家人 remains.
		assertTrue(SettingPages.settings(server, ME).isEmpty());
		assertEquals(1, held().size());
	}

	@Test
	public void thePickerOffersTheGroupsAndMakesANewOneForItsTone() {
		ActivityController<SuperCoolCallingGroupPicker> picker = open(SuperCoolCallingGroupPicker.class, new Intent());
		// With no groups the picker says so as soon as it opens.
		assertEquals("您还没有群组，请创建群组后再执行此操作", alert());

		ActivityController<SuperCoolCallingGroupList> list = open(SuperCoolCallingGroupList.class, new Intent());
		newGroup(list, "家人", "13800000001");
		picker = open(SuperCoolCallingGroupPicker.class, new Intent());
		picker.get().findViewById(R.id.complete_btn).performClick();
		// Completing before a group is chosen is refused.
		assertEquals("请选择群组", alert());
		picker.get().findViewById(R.id.dropdown_btn).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choice.getListView().getAdapter().getCount()); // 新建群组, 家人
		// Item 0 starts a new group; completeNewGroup then returns to the picker rather than the
		// list.
		shadowOf(choice).clickOnItem(0);
		completeNewGroup(picker, "朋友", "13500000005");

		type(picker.get(), R.id.ring_text, "朋友来电请稍候");
		picker.get().findViewById(R.id.complete_btn).performClick();
		settle();
		// The new group 朋友 is now chosen in the picker, so the tone is set for it together with
		// the typed text.
		assertEquals("已成功添加群组彩铃", alert());
		List<String[]> settings = SettingPages.settings(server, ME);
		assertEquals(1, settings.size());
		assertEquals("朋友来电请稍候", settings.get(0)[2]);
		assertTrue(settings.get(0)[1].endsWith("|朋友"));
	}
}
