/*
 * Tests the contact picker for colour rings under Robolectric. Fake people are inserted into the
 * contacts and SIM providers, and the screen is started. Rows are clicked, and the finish button
 * then either files the chosen people into a named group in the group database or, when the intent
 * carries "ctrl_value", hands the chosen numbers back as the result. contacts() must run first in
 * each test because it both seeds the providers and starts the activity. members() reads the
 * stored group back afterwards.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.datasource.GroupDatabase;
import com.evrovan.shanxisign.ring.ColorRingContact;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class ContactRingTest extends AppTestBase {

	private static void insert(String uri, ContentValues v) {
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), v);
	}

	/**
	 * Inserts the raw contact first, because the phone row must point at the id the provider gives
	 * it.
	 */
	private static void contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		Uri raw = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse("content://com.android.contacts/raw_contacts"), v);
		v = new ContentValues();
		// The new raw contact's id is the last segment of the URI the insert returned.
		v.put("raw_contact_id", Long.parseLong(raw.getLastPathSegment()));
		v.put("data1", number);
		insert("content://com.android.contacts/data/phones", v);
	}

	/** Three people: two in the phone book (one written with the country code), one on the SIM. */
	private ColorRingContact contacts(Intent intent) {
		contact("张三", "13512345678");
		contact("李四", "+86-138-0000-0001");
		ContentValues sim = new ContentValues();
		sim.put("name", "王五");
		sim.put("number", "13700000002");
		// SIM entries use the icc/adn provider with "name" and "number" keys instead of the
		// contacts tables.
		insert("content://icc/adn", sim);
		// Started only after seeding, so the screen finds all three people when it loads.
		return start(ColorRingContact.class, intent);
	}

	private static ListView list(ColorRingContact c) {
		return (ListView) c.findViewById(R.id.list);
	}

	/**
	 * Clicks rows in the order given, with position and id both set to the row index. Callers rely
	 * on that order, since returned results follow it.
	 */
	private void pick(ColorRingContact c, int... rows) {
		ListView list = list(c);
		for (int row : rows)
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/**
	 * Pending work is settled so the dialog that finish opens, either the group chooser or a
	 * message, is the latest one.
	 */
	private AlertDialog finish(ColorRingContact c) {
		c.findViewById(R.id.bt_finish).performClick();
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** Types the group name into the name dialog and confirms it. */
	private void name(AlertDialog nameDialog, String name) {
		((EditText) nameDialog.findViewById(R.id.groupname_edit)).setText(name);
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * Opens the group store by its table name and version, then forces it open before querying.
	 * Members come back as "name,,number" strings.
	 */
	private static String[] members(String group) {
		GroupDatabase db = new GroupDatabase(RuntimeEnvironment.getApplication(), "CTDTable", null, 1);
		db.getReadableDatabase();
		String[] people = db.GetGroupPeople(group);
		db.close();
		return people;
	}

	@Test
	public void chosenContactsGoIntoANewGroupAndThenIntoAnExistingOne() {
		ColorRingContact c = contacts(new Intent());
		ListView list = list(c);
		// Two phone-book people plus one SIM person.
		assertEquals(3, list.getAdapter().getCount());
		// The expected order is not the insertion order, and the second number loses its +86
		// prefix and dashes.
		String[] names = { "李四", "王五", "张三" };
		String[] numbers = { "13800000001", "13700000002", "13512345678" };
		for (int i = 0; i < 3; i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mname);
			TextView number = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.msisdn);
			assertEquals(names[i], name.getText().toString());
			assertEquals("手机： " + numbers[i], number.getText().toString());
		}

		pick(c, 0, 2);
		AlertDialog target = finish(c);
		assertEquals("添加联系人到...", shadowOf(target).getTitle().toString());
		// No group exists yet, so the only choice is a new group.
		assertArrayEquals(new CharSequence[] { "添加到新群组" }, shadowOf(target).getItems());
		shadowOf(target).clickOnItem(0);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入新群组名称", shadowOf(nameDialog).getTitle().toString());
		name(nameDialog, "家人");
		assertEquals("成功添加联系人到家人", ShadowToast.getTextOfLatestToast());
		// Only rows 0 and 2 were picked, so the SIM person is absent.
		assertArrayEquals(new String[] { "李四,,13800000001", "张三,,13512345678" }, members("家人"));

		pick(c, 1);
		target = finish(c);
		// Once a group exists, it is listed ahead of the new-group entry.
		assertArrayEquals(new CharSequence[] { "家人", "添加到新群组" }, shadowOf(target).getItems());
		shadowOf(target).clickOnItem(0);
		assertEquals("成功添加联系人到家人", ShadowToast.getTextOfLatestToast());
		// The two earlier members plus the one just added.
		assertEquals(3, members("家人").length);
	}

	@Test
	public void theGroupNameIsCheckedAndTheNameDialogStaysOpenUntilItPasses() {
		ColorRingContact c = contacts(new Intent());
		// Finishing with nothing picked shows a message instead of the group chooser.
		assertEquals("当前没有选择联系人", message(finish(c)));

		pick(c, 0);
		shadowOf(finish(c)).clickOnItem(0);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty name is rejected.
		name(nameDialog, "");
		assertEquals("群组名不能为空", message(ShadowAlertDialog.getLatestAlertDialog()));
		// Sixteen characters, one past the fifteen the message allows.
		name(nameDialog, "一二三四五六七八九十一二三四五六");
		assertEquals("群组名长度不得超过15个汉字", message(ShadowAlertDialog.getLatestAlertDialog()));
		// After a rejection the same name dialog stays open, so the test can retry on it.
		assertTrue(nameDialog.isShowing());
		name(nameDialog, "同事");
		assertFalse(nameDialog.isShowing());
		assertEquals(1, members("同事").length);

		pick(c, 1);
		// Item 0 is now the existing group, so item 1 is the new-group entry.
		shadowOf(finish(c)).clickOnItem(1);
		nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		name(nameDialog, "同事");
		// A name already in use is refused, and the existing group keeps its single member.
		assertEquals("该群组名已经存在", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(1, members("同事").length);
	}

	@Test
	public void theLimitStopsTheChoiceAndAGroupPastItKeepsItsMembers() {
		// The limit is static, so it is restored in finally to keep it from leaking into later
		// tests.
		int limit = GroupDatabase.groupLimit;
		GroupDatabase.groupLimit = 2;
		try {
			ColorRingContact c = contacts(new Intent());
			// With a limit of 2, the third pick is refused with an apology, leaving two chosen.
			pick(c, 0, 1, 2);
			assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("抱歉，当前已选定"));
			shadowOf(finish(c)).clickOnItem(0);
			name(ShadowAlertDialog.getLatestAlertDialog(), "家人");
			assertEquals(2, members("家人").length);

			pick(c, 0, 1, 2);
			shadowOf(finish(c)).clickOnItem(0);
			// Adding to a group already at its limit shows a toast and leaves the stored members
			// unchanged.
			assertEquals("添加的联系人数超过了群组家人的最大上限", ShadowToast.getTextOfLatestToast());
			assertArrayEquals(new String[] { "李四,,13800000001", "王五,,13700000002" }, members("家人"));
		} finally {
			GroupDatabase.groupLimit = limit;
		}
	}

	@Test
	public void aCallerGetsTheChosenContactsBack() {
		// With ctrl_value 1, finish returns the picks to the caller instead of opening the group
		// chooser.
		ColorRingContact c = contacts(new Intent().putExtra("ctrl_value", 1));
		pick(c, 2, 0);
		c.findViewById(R.id.bt_finish).performClick();
		assertTrue(c.isFinishing());
		// ctrl_value 1 yields result code 11.
		assertEquals(11, shadowOf(c).getResultCode());
		Intent back = shadowOf(c).getResultIntent();
		// Picking row 2 before row 0 puts its number first.
		assertEquals(Arrays.asList("13512345678", "13800000001"),
				back.getStringArrayListExtra("numberStr"));
		assertEquals(Arrays.asList("张三", "李四"), back.getStringArrayListExtra("nameStr"));
	}

	@Test
	public void numbersTheCallerAlreadyHasArePreCheckedAndLocked() {
		// wNumberStr lists numbers the caller already holds. Here that disables row 2, which holds
		// that number.
		ColorRingContact c = contacts(new Intent().putExtra("ctrl_value", 2).putExtra("wNumberStr", ",13512345678"));
		ListView list = list(c);
		assertFalse(list.getAdapter().isEnabled(2));
		assertTrue(list.getAdapter().isEnabled(0));
		pick(c, 0);
		c.findViewById(R.id.bt_finish).performClick();
		// ctrl_value 2 yields result code 55, and only the newly picked number is returned, not
		// the locked one.
		assertEquals(55, shadowOf(c).getResultCode());
		assertEquals(Collections.singletonList("13800000001"),
				shadowOf(c).getResultIntent().getStringArrayListExtra("numberStr"));
	}
}
