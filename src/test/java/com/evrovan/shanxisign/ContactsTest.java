/*
 * Robolectric tests of the contacts tab. Before each test, `loggedIn` clears the static contact
 * flags in `ShortCut`, registers and logs in one account, and puts three contacts into the
 * contacts provider. Each test then opens `MainActivity`, clicks the contacts tab and drives
 * `ContactsActivity` and its hosted `ContactDetailActivity` through their views. Helpers read the
 * list back from the adapter's `LocalContact` items or from the rendered rows, and `settle()` runs
 * the pending work before each assertion. The order is fixed: seed the provider and the server,
 * then `openTab`, then act and assert.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.main.ContactDetailActivity;
import com.evrovan.shanxisign.main.ContactsActivity;
import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.SignPages;

public class ContactsTest extends AppTestBase {

	/** The process-wide contact flags start as in a fresh process. */
	static void freshProcess() {
		ShortCut.contactslist = null;
		ShortCut.hasUpdateContacts = false;
		ShortCut.isUpdateTaskRunning = false;
		ShortCut.isServiceShowing = false;
		ShortCut.isQueryingState = false;
		ShortCut.isNeedUpdateContact = false;
		ShortCut.isNeedUpdateAllContacts = false;
		// A new map rather than a cleared one, so no parameters carried over from a previous test
		// remain.
		ShortCut.contactParam = new HashMap<String, String>();
	}

	private ActivityController<MainActivity> main;
	private ContactsActivity contacts;
	private ListView list;

	@Before
	public void loggedIn() {
		freshProcess();
		// The account exists on the server and is also the current user, so later service queries
		// and signature requests are made as a known, enabled number.
		server.accounts.put("13900000000", "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser("13900000000", "123456"));
		// Bob is the only contact with two numbers; `rowNumber(0)` and the detail test's count of
		// 2 both rely on that.
		addContact("张三", "13912345678");
		addContact("Bob", "13800000001", "029-8888-0000");
		addContact("李四", "13711112222");
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Inserts one raw contact, then one phone data row per number, linked by the id taken from the
	 * last segment of the returned URI; with no numbers, the contact has no phone rows.
	 */
	private void addContact(String name, String... numbers) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		Uri raw = resolver().insert(Uri.parse("content://com.android.contacts/raw_contacts"), v);
		for (String n : numbers) {
			ContentValues p = new ContentValues();
			p.put("raw_contact_id", Long.parseLong(raw.getLastPathSegment()));
			p.put("data1", n);
			resolver().insert(Uri.parse("content://com.android.contacts/data/phones"), p);
		}
	}

	private void openTab() {
		// `setup()` runs create, start and resume, and `settle()` then lets the first contact load
		// finish before the tab is clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		main.get().findViewById(R.id.lianxi_btn).performClick();
		settle();
		// The tab hosts `ContactsActivity` inside the main activity, so the test reaches it
		// through its static `instance`, which is only set once the click has started it.
		contacts = ContactsActivity.instance;
		list = (ListView) contacts.findViewById(R.id.contacts);
	}

	/**
	 * Reads the adapter's items rather than the laid-out rows, so the result follows the adapter's
	 * current data even for rows not drawn.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((LocalContact) list.getItemAtPosition(i)).getName());
		return names;
	}

	private String rowNumber(int position) {
		// Lays out the list's children so `getChildAt(position)` returns a row; without it, no
		// children exist and the lookup is null.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position).findViewById(R.id.rowNum)).getText().toString();
	}

	private ContactDetailActivity openDetail(String name) {
		// The position comes from `names()`; a name not in the list gives -1, and the click then
		// has no row view.
		int position = names().indexOf(name);
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
		// The detail screen replaces the list inside the main activity's local activity manager,
		// so it is found there and not as a started intent.
		return (ContactDetailActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	private void menu(int itemId, String name) {
		// `RoboMenuItem` carries no menu info of its own, so `getMenuInfo` is overridden to hand
		// back the chosen contact's position; in these tests, id 14 edits and id 15 deletes.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, names().indexOf(name), 0);
		contacts.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		// Presses the positive button of the most recently shown dialog; it fails if no dialog was
		// shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void listsContactsByIndexShowsServiceAndUsesAContactsSignature() {
		server.accounts.put("13912345678", "111111");
		SignPages.state(server).signatures.put("13912345678", "张三的彩印");
		openTab();
		// Sorted by index letter: Bob under B, 李四 under L, 张三 under Z.
		assertEquals(List.of("Bob", "李四", "张三"), names());
		// Row 0 is Bob, so the row shows his first number and a count of 2.
		assertEquals("13800000001等2个号码", rowNumber(0));

		// `title_detail` starts the service query; only 张三's number has an account, so his row, at
		// position 2, changes to the prompt text.
		contacts.findViewById(R.id.title_detail).performClick();
		settle();
		assertEquals("点击这里查看彩印~", rowNumber(2));

		ContactDetailActivity detail = openDetail("张三");
		assertEquals("张三", text(detail, R.id.contact_name));
		assertEquals("张三的彩印", text(detail, R.id.tv_contact_detail_sign_content));
		ListView numbers = (ListView) detail.findViewById(R.id.phonenumListview);
		// Clicking the first number must start a call intent whose scheme-specific part is that
		// number, unchanged.
		numbers.performItemClick(null, 0, 0);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("13912345678", call.getData().getSchemeSpecificPart());

		// The dialog shows the contact's signature; confirming copies it to the logged-in user's
		// own number on the server.
		detail.findViewById(R.id.contact_detail_sign_setting).performClick();
		assertEquals("张三的彩印", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		settle();
		assertEquals("你的彩印设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("张三的彩印", SignPages.state(server).signatures.get("13900000000"));
	}

	@Test
	public void detailShowsEveryNumberAndGoesBackToTheList() {
		openTab();
		ContactDetailActivity detail = openDetail("Bob");
		assertEquals(2, ((ListView) detail.findViewById(R.id.phonenumListview)).getAdapter().getCount());
		// No service query was run and Bob has no account, so the signature area stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.rl_contact_detail_sign).getVisibility());
		detail.findViewById(R.id.title_left).performClick();
		settle();
		assertTrue(main.get().getLocalActivityManager().getCurrentActivity() instanceof ContactsActivity);
	}

	/** Touches row k of the index bar; the code places the bar 30dp below the search and tips bars. */
	private String touchIndexRow(int k) {
		View bar = contacts.findViewById(R.id.alpha_List);
		// Sums the heights of the search bar and the tips bar, the bar's top, and 30dp in pixels
		// rounded by adding 0.5. It then adds the centre of row k out of 27: for k = 12, 12.5/27
		// of the bar height.
		float y = contacts.findViewById(R.id.fl_search).getHeight() + contacts.findViewById(R.id.re).getHeight() + bar.getTop()
				+ 30 * contacts.getResources().getDisplayMetrics().density + 0.5f + (k + 0.5f) * bar.getHeight() / 27f;
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
		View overlay = contacts.findViewById(R.id.zone_overlay);
		// The overlay shows a letter only when the touched row has contacts, so null means the
		// touch did not jump.
		return overlay.getVisibility() == View.VISIBLE ? text(contacts, R.id.zone_overlay) : null;
	}

	@Test
	public void indexBarJumpsOnlyToLettersThatHaveContacts() {
		openTab();
		// Row 1 is A, and no contact sorts under A; rows 26 and 12 are Z and L, which hold 张三 and
		// 李四.
		assertNull(touchIndexRow(1));
		assertEquals("Z", touchIndexRow(26));
		assertEquals("L", touchIndexRow(12));
	}

	@Test
	public void searchMatchesInitialsNameOrNumber() {
		openTab();
		EditText search = (EditText) contacts.findViewById(R.id.et_contact_search);
		// "ls" matches 李四 by the initials of the name's pinyin.
		search.setText("ls");
		assertEquals(List.of("李四"), names());
		search.setText("张");
		assertEquals(List.of("张三"), names());
		// "8888" matches only part of Bob's second number, so a number is matched by substring.
		search.setText("8888");
		assertEquals(List.of("Bob"), names());
		// An empty query restores all three contacts.
		search.setText("");
		assertEquals(3, names().size());
	}

	@Test
	public void theListChangesOnlyOnTheUiThreadAndAnEmptySearchShowsNoLetter() throws Exception {
		openTab();
		contacts.findViewById(R.id.contact_add).performClick();
		addContact("王五", "13600000000");
		// Pausing and resuming makes the tab reload the provider in the background.
		main.pause().resume();
		Thread.sleep(1500); // the background reads are done; the UI thread has not run yet
		// After the wait the read is done, but the list must still be the old one, because its
		// data is replaced only when the UI thread runs.
		assertEquals(List.of("Bob", "李四", "张三"), names());
		settle();
		assertEquals(List.of("Bob", "李四", "王五", "张三"), names());

		// The service query builds new `LocalContact` objects; until `settle()`, the adapter must
		// still hold the old object at position 0.
		Object bob = list.getItemAtPosition(0);
		contacts.findViewById(R.id.title_detail).performClick();
		Thread.sleep(1500);
		assertSame(bob, list.getItemAtPosition(0));
		settle();
		assertNotSame(bob, list.getItemAtPosition(0));

		// The list has come to rest once; then a search finds nobody.
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		((EditText) contacts.findViewById(R.id.et_contact_search)).setText("没有这个人");
		settle();
		// A query with no match empties the list and hides the letter overlay instead of leaving
		// the last letter on show.
		assertEquals(0, list.getCount());
		assertEquals(View.INVISIBLE, contacts.findViewById(R.id.zone_overlay).getVisibility());
	}

	@Test
	public void addEditAndDeleteActOnTheChosenContact() {
		openTab();
		contacts.findViewById(R.id.contact_add).performClick();
		// The add button only starts the system insert screen; the test then writes the new
		// contact to the provider itself, as that screen would.
		assertEquals(Intent.ACTION_INSERT, shadowOf(contacts).getNextStartedActivity().getAction());
		addContact("王五", "13600000000");
		main.pause().resume();
		settle();
		assertEquals(List.of("Bob", "李四", "王五", "张三"), names());

		menu(14, "Bob");
		Intent edit = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		ContentValues v = new ContentValues();
		v.put("display_name", "Bobby");
		// Renames the raw contact whose id is the edit URI's last segment, as the edit screen
		// would.
		resolver().update(Uri.parse("content://com.android.contacts/raw_contacts"), v, "_id=?",
				new String[] { edit.getData().getLastPathSegment() });
		main.pause().resume();
		settle();
		assertEquals(List.of("Bobby", "李四", "王五", "张三"), names());

		menu(15, "李四");
		confirm();
		settle();
		assertEquals(List.of("Bobby", "王五", "张三"), names());
		// The provider is queried to show that the delete removed the row there, not only from the
		// list.
		assertEquals(3, resolver().query(Uri.parse("content://com.android.contacts/raw_contacts"), null, null, null, null).getCount());
	}

	@Test
	public void editOpensTheChosenPersonWhenContactAndRawContactIdsDiffer() {
		// Two more contacts are added before the tab opens, and the edit URI is then queried for
		// its name, so the test shows which person the edit opens.
		addContact("张三", "13500000000");
		addContact("王五", "13600000000");
		openTab();
		menu(14, "王五");
		Cursor c = resolver().query(shadowOf(contacts).getNextStartedActivity().getData(), new String[] { "display_name" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("王五", c.getString(0));
	}

	@Test
	public void aNumberBeginningWith86IsDialledWhole() {
		// A number starting with 86 must be dialled in full, with no prefix cut off.
		addContact("赵六", "86123456");
		openTab();
		ContactDetailActivity detail = openDetail("赵六");
		((ListView) detail.findViewById(R.id.phonenumListview)).performItemClick(null, 0, 0);
		assertEquals("86123456", shadowOf(detail).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	public void serviceQueryWithoutNetworkKeepsTheErrorShown() {
		openTab();
		// The server stops after the contacts have loaded, so only the service query fails and its
		// timeout message stays in the tips bar.
		server.stop();
		contacts.findViewById(R.id.title_detail).performClick();
		settle();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.tips).getVisibility());
		assertEquals(contacts.getString(R.string.socool_net_timeout_message), text(contacts, R.id.tips));
	}

	@Test
	public void usingASignatureNeedsALoginAndAServiceUser() {
		server.accounts.put("13912345678", "111111");
		SignPages.state(server).signatures.put("13912345678", "张三的彩印");
		openTab();
		contacts.findViewById(R.id.title_detail).performClick();
		settle();
		ContactDetailActivity detail = openDetail("张三");

		// With no current user, the signature button opens the login screen instead of asking to
		// confirm.
		ShortCut.setTheCurrentUser(null);
		detail.findViewById(R.id.contact_detail_sign_setting).performClick();
		assertEquals(GansuLogin.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// This user has no account on the server, so the request is refused with the server's
		// message and nothing is stored for that number.
		ShortCut.setTheCurrentUser(new SuperCoolUser("13700000000", "1"));
		detail.findViewById(R.id.contact_detail_sign_setting).performClick();
		confirm();
		settle();
		assertEquals("该用户未开通手机签名业务", ShadowToast.getTextOfLatestToast());
		assertNull(SignPages.state(server).signatures.get("13700000000"));
	}
}
