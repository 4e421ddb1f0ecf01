/*
 * Tests the dial tab inside the main screen and the standalone call-log screen over a fake call
 * log. Before each test, the same reset the contacts tests use runs, a user is logged in, and four
 * calls are inserted one minute apart. The tab lists mobile numbers only, newest first, so the
 * service number 10086 is left out. The standalone screen lists every call. rows() lays out the
 * list and joins each row's name, number and type line for comparison.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.main.ContactsActivity;
import com.evrovan.shanxisign.main.DialAct;
import com.evrovan.shanxisign.main.DialActivity;
import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class DialerTest extends AppTestBase {

	private static final Uri CALLS = Uri.parse("content://call_log/calls");

	@Before
	public void callLog() {
		// Resets shared process state first, through the same helper the contacts tests use.
		ContactsTest.freshProcess();
		server.accounts.put("13900000000", "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser("13900000000", "123456"));
		// 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as "1时2′5″".
		addCall("13912345678", "张三", CallLog.Calls.INCOMING_TYPE, 3725);
		addCall("138-0000-0001", null, CallLog.Calls.OUTGOING_TYPE, 60);
		addCall("10086", null, CallLog.Calls.INCOMING_TYPE, 5);
		addCall("+8613711112222", null, CallLog.Calls.MISSED_TYPE, 0);
	}

	/**
	 * Each addCall adds a minute before storing, so later calls are newer and the first gets the
	 * base plus 60000.
	 */
	private long date = 1700000000000L;

	private void addCall(String number, String name, int type, int duration) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("name", name);
		v.put("type", type);
		v.put("date", date += 60000);
		v.put("duration", duration);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CALLS, v);
	}

	private DialAct openTab() {
		// The tab is opened through the main screen's call button, and its instance is read from a
		// static field.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.findViewById(R.id.tonghua_btn).performClick();
		settle();
		return DialAct.instance;
	}

	/** Each row of the call log as shown: name, number and type line. */
	private static List<String> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.callList);
		// populateItems lays out the children so getChildAt can reach every row.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(text(list.getChildAt(i), R.id.calllog_name) + " " + text(list.getChildAt(i), R.id.calllog_number) + " "
					+ text(list.getChildAt(i), R.id.calllog_type));
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void press(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	/**
	 * Consumes the next started activity, which must be a call, and returns its URI's
	 * scheme-specific part.
	 */
	private static String dialled(Activity a) {
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().getSchemeSpecificPart();
	}

	/** Long-presses a log row, as the user does to open its menu; gives the menu's title. */
	private static String longPress(DialAct dial, int position) {
		ListView list = (ListView) dial.findViewById(R.id.callList);
		shadowOf(list).populateItems();
		// The long press goes to the laid-out row, so the row's context menu opens as it does for
		// a user.
		list.getChildAt(position).performLongClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void dialTabListsTheMobileCallsAndDials() {
		DialAct dial = openTab();
		// 10086 is missing. The rows run newest first: the missed call, the outgoing one, then the
		// incoming one.
		assertEquals(List.of("(陌生人) +8613711112222 未接来电0时0'0″", "(陌生人) 138-0000-0001 已拨出 0时1′0″",
				"张三 13912345678 来电 1时2′5″"), rows(dial));

		// The star is typed and then removed with back, leaving "138".
		press(dial, R.id.DigitOneButton, R.id.DigitThreeButton, R.id.DigitEightButton, R.id.DigitStarButton, R.id.BackButton);
		assertEquals("138", ((TextView) dial.findViewById(R.id.input_text)).getText().toString());
		press(dial, R.id.DialButton);
		assertEquals("138", dialled(dial));

		ListView list = (ListView) dial.findViewById(R.id.callList);
		// Row 1 dials the number exactly as the log stores it, dashes included.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("138-0000-0001", dialled(dial));
	}

	@Test
	public void olderMobileCallsShowWhenTheNewestTwentyAreNotMobile() {
		// Twenty newer non-mobile calls still leave all three mobile rows shown.
		for (int i = 0; i < 20; i++)
			addCall("10086", null, CallLog.Calls.INCOMING_TYPE, 5);
		assertEquals(3, rows(openTab()).size());
	}

	@Test
	public void strangersRowOffersAddContactSmsAndDelete() {
		DialAct dial = openTab();
		// A stranger's menu is titled with the number. Item 1 adds a contact, item 2 sends an SMS
		// and item 3 deletes.
		assertEquals("138-0000-0001", longPress(dial, 1));
		dial.onContextItemSelected(new RoboMenuItem(1));
		Intent add = shadowOf(dial).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("138-0000-0001", add.getStringExtra("phone"));
		dial.onContextItemSelected(new RoboMenuItem(2));
		assertEquals("smsto:138-0000-0001", shadowOf(dial).getNextStartedActivity().getDataString());

		dial.onContextItemSelected(new RoboMenuItem(3));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(2, rows(dial).size());
		assertFalse(rows(dial).get(1).contains("138-0000-0001"));
		// The delete also removes the call from the provider, taking it from four rows to three.
		assertEquals(3, RuntimeEnvironment.getApplication().getContentResolver().query(CALLS, null, null, null, null).getCount());
	}

	@Test
	public void contactsRowOffersSmsAndDelete() {
		DialAct dial = openTab();
		// For a known contact the title is the name and there is no add item, so SMS is item 1 and
		// delete is item 2.
		assertEquals("张三", longPress(dial, 2));
		dial.onContextItemSelected(new RoboMenuItem(1));
		assertEquals("smsto:13912345678", shadowOf(dial).getNextStartedActivity().getDataString());
		dial.onContextItemSelected(new RoboMenuItem(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(2, rows(dial).size());
	}

	@Test
	public void emptyNumberIsDialledOnlyByTheDialButton() {
		DialAct dial = openTab();
		press(dial, R.id.DigitFiveButton);
		// A long press on back clears the whole input.
		dial.findViewById(R.id.BackButton).performLongClick();
		assertEquals("", ((TextView) dial.findViewById(R.id.input_text)).getText().toString());
		// Tapping the input or the pad area never dials.
		press(dial, R.id.input_text, R.id.dial_layout);
		assertNull(shadowOf(dial).getNextStartedActivity());
		press(dial, R.id.DialButton);
		// The dial button still places a call, even with empty input.
		assertEquals("", dialled(dial));
	}

	@Test
	public void padFoldsAwayAndTheTabButtonBringsItBack() {
		DialAct dial = openTab();
		press(dial, R.id.DownButton);
		assertFalse(dial.isT9keyboardShow);
		// The tab button shows the folded pad again.
		MainActivity.instance.findViewById(R.id.tonghua_btn).performClick();
		assertTrue(dial.isT9keyboardShow);
	}

	@Test
	public void bothAddressBookButtonsOpenTheContactsTab() {
		openTab();
		for (int id : new int[] { R.id.addressbookButton, R.id.addressbookButton2 }) {
			press(DialAct.instance, id);
			settle();
			assertEquals(MainActivity.CONTACTS_MENU_INDEX, MainActivity.instance.currentMenuIdx);
			assertTrue(MainActivity.instance.getLocalActivityManager().getCurrentActivity() instanceof ContactsActivity);
			// Returns to the dial tab so the second button is pressed from the same start.
			MainActivity.instance.findViewById(R.id.tonghua_btn).performClick();
			settle();
		}
	}

	@Test
	public void dialActivityListsTheWholeLogAndDials() {
		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		assertEquals(4, rows(dial).size());
		// This screen keeps 10086, which is row 1 in newest-first order.
		assertEquals("(陌生人) 10086 来电 0时0′5″", rows(dial).get(1));

		press(dial, R.id.DialButton);
		// Here empty input shows a toast, and no call is placed.
		assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dial).getNextStartedActivity());

		press(dial, R.id.DigitOneButton, R.id.DigitZeroButton, R.id.DigitZeroButton, R.id.DigitEightButton, R.id.DigitSixButton,
				R.id.DialButton);
		assertEquals("10086", dialled(dial));

		ListView list = (ListView) dial.findViewById(R.id.callList);
		list.performItemClick(list.getChildAt(3), 3, 3);
		// Row 3 is the oldest call. This screen's call URI gives a scheme-specific part beginning
		// with "//".
		assertEquals("//13912345678", dialled(dial));
	}

	@Test
	public void dialActivityShowsTheTimeOfDayIn24Hours() {
		// Set a minute early, because addCall adds 60000 before storing, so the call lands exactly
		// on 17:00.
		date = new GregorianCalendar(2024, 0, 1, 17, 0).getTimeInMillis() - 60000;
		addCall("13500000000", null, CallLog.Calls.INCOMING_TYPE, 10);
		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		ListView list = (ListView) dial.findViewById(R.id.callList);
		shadowOf(list).populateItems();
		// This screen's duration field shows the call's time of day on a 24-hour clock.
		assertEquals("17:00:00", text(list.getChildAt(0), R.id.calllog_duration));
	}
}
