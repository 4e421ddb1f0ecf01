/*
 * Robolectric tests cover a song's detail screen, ordering a song, setting it as the phone's
 * ringtone and giving it to another number. freshApp() only puts the account on the server and
 * clears three static ShortCut flags. logIn() separately sets the current user, so tests that skip
 * it run logged out. clickInRankRow() starts RingMainActivity, whose current child is
 * RankActivity, clicks a row and then a button inside it; tests then start the next intent by hand
 * and answer dialogs with confirm(). Results are checked in the server's RingPages state, the
 * app's local database, toasts and the media store. Ringtone tests first register mounted storage,
 * free-space stats and a media content provider.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.SettoneThread;
import com.evrovan.shanxisign.ring.ChooseContactActivity;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.ring.OrderSuccessful;
import com.evrovan.shanxisign.ring.PresentColorRing;
import com.evrovan.shanxisign.ring.PresentContact;
import com.evrovan.shanxisign.ring.RankActivity;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SongDetailActivity;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.PhoneProviders;
import stubs.RingPages;

/** A song's detail, ordering it, setting it as the phone's ringtone, giving it. */
public class OrderAndPresentTest extends AppTestBase {

	static final String ME = "13912345678", PSW = "123456", FRIEND = "13800000001";
	RingMainActivity main;
	RankActivity rank;

	@Before
	public void freshApp() {
		// The account exists on the server, but no user is current until logIn() is called.
		server.accounts.put(ME, PSW);
		ShortCut.hasGotMyring = false;
		ShortCut.hasUpdateContacts = false;
		ShortCut.isUpdateTaskRunning = false;
	}

	private void logIn() {
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, PSW));
	}

	/** Opens row pos of the first tab's rank list (the ring list top: 1008 老板来电话了, 1001...) and clicks a button in it. */
	private void clickInRankRow(int pos, int button) {
		main = start(RingMainActivity.class, new Intent());
		rank = (RankActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) rank.findViewById(R.id.song_list);
		// The row is clicked before its button is pressed. The button is then looked up in child
		// pos, so pos must be a row that has been laid out.
		list.performItemClick(null, pos, pos);
		settle();
		list.getChildAt(pos).findViewById(button).performClick();
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * Reads the ids of subscribed songs from the app's own database and closes it again.
	 */
	private List<String> localRings() {
		List<String> ids = new ArrayList<String>();
		SuperCoolDatabase db = new SuperCoolDatabase(RuntimeEnvironment.getApplication());
		for (SongDetail s : db.getSubcribedSongs())
			ids.add(s.getId());
		db.close();
		return ids;
	}

	private RingPages.State rings() {
		return RingPages.of(server);
	}

	@Test
	public void aSongOrderedFromItsDetailBecomesTheUsers() {
		logIn();
		clickInRankRow(0, R.id.set_btn);
		SongDetailActivity detail = start(SongDetailActivity.class, next(main));
		assertEquals("老板来电话了", text(detail, R.id.text_song));
		assertEquals("搞笑达人", text(detail, R.id.text_singer));
		assertEquals("1008", text(detail, R.id.text_songid));
		assertEquals("2027年06月30日", text(detail, R.id.text_deadline));
		// Both buttons take room on the screen (the unused video view took it all).
		assertTrue(detail.findViewById(R.id.dinggou_btn).getHeight() > 0 && detail.findViewById(R.id.zengsong_btn).getHeight() > 0);

		// Confirming the order puts 1008 both on the server and in the local database, shows the
		// success toast and finishes the detail screen.
		detail.findViewById(R.id.dinggou_btn).performClick();
		assertEquals("您确定订购吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		confirm();
		assertEquals(Arrays.asList("1008"), rings().rings(ME));
		assertEquals(Arrays.asList("1008"), localRings());
		assertEquals("成功订购该彩铃", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void orderingASongAlreadyHeldShowsTheServersAnswerAndKeepsItLocally() {
		// The song is already ordered, so the server refuses the order and its message is shown in
		// a dialog, while the local database still lists 1008.
		rings().order(ME, "1008");
		logIn();
		clickInRankRow(0, R.id.set_btn);
		SongDetailActivity detail = start(SongDetailActivity.class, next(main));
		detail.findViewById(R.id.dinggou_btn).performClick();
		confirm();
		assertEquals("已订购", dialogMessage());
		assertEquals(Arrays.asList("1008"), localRings());
	}

	@Test
	public void orderingWhenLoggedOutLogsInFirstAndThenAsksAgain() {
		clickInRankRow(1, R.id.set_btn);
		SongDetailActivity detail = start(SongDetailActivity.class, next(main));
		// When logged out, ordering starts GansuLogin for a result. The test logs in, hands the
		// result back to the detail screen and answers the order dialog, which then orders 1001.
		detail.findViewById(R.id.dinggou_btn).performClick();
		IntentForResult toLogin = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(GansuLogin.class.getName(), toLogin.intent.getComponent().getClassName());

		GansuLogin login = start(GansuLogin.class, toLogin.intent);
		((EditText) login.findViewById(R.id.num_input)).setText(ME);
		((EditText) login.findViewById(R.id.psw_input)).setText(PSW);
		login.findViewById(R.id.socool_login).performClick();
		settle();
		shadowOf(detail).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		confirm();
		assertEquals(Arrays.asList("1001"), rings().rings(ME));
	}

	@Test
	public void setAsRingtoneDownloadsTheSongAndMakesItThePhonesRingtone() {
		// A phone with a card, and the media store an app of target SDK 10 writes to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs takes total, free and available block counts, here 100000 each, so the card
		// reports room for the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// The ringtone entry is inserted into this provider under the "media" authority, and the
		// default ringtone URI later points into it.
		Robolectric.setupContentProvider(PhoneProviders.class, "media");
		logIn();
		clickInRankRow(1, R.id.settone_btn);
		settle();
		assertEquals("设置来电铃声成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(!rank.mReadProcessDia.isShowing());
		// The default ringtone URI resolves to a row whose _data ends in the song name and singer
		// joined by a hyphen with ".mp3", whose is_ringtone is 1, and whose file exceeds 4000
		// bytes.
		Uri tone = RingtoneManager.getActualDefaultRingtoneUri(rank, RingtoneManager.TYPE_RINGTONE);
		android.database.Cursor c = rank.getContentResolver().query(tone, new String[] { "_data", "is_ringtone" }, null, null, null);
		c.moveToFirst();
		assertTrue(c.getString(0).endsWith("/晴天的约定-林一凡.mp3"));
		assertEquals(1, c.getInt(1));
		assertTrue(new File(c.getString(0)).length() > 4000);
		c.close();
	}

	@Test
	public void theOrderSuccessScreenReportsABoxAndClosesWithItsButton() {
		OrderSuccessful done = start(OrderSuccessful.class, new Intent().putExtra("type", "YINYUEHE"));
		assertEquals("您已成功订购该音乐盒！", text(done, R.id.info));
		done.findViewById(R.id.my_music_btn).performClick();
		// The button closes the screen with result code 2.
		assertEquals(2, shadowOf(done).getResultCode());
		assertTrue(done.isFinishing());
	}

	/**
	 * Inserts a raw contact, then a phone row tied to it by the id parsed from the last segment of
	 * the returned URI; a non-numeric segment throws NumberFormatException.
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

	private PresentColorRing presentRow1() {
		logIn();
		clickInRankRow(1, R.id.zengsong_btn);
		return start(PresentColorRing.class, next(main));
	}

	@Test
	public void aSongGivenToAChosenContactIsRecordedAsTheirs() {
		addContact("张三", FRIEND);
		PresentColorRing present = presentRow1();
		present.findViewById(R.id.zengsong_relative).performClick();
		// Item 0 of the choice dialog picks from the contacts list, while item 1 (see typeNumber)
		// types a number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult toChoose = shadowOf(present).getNextStartedActivityForResult();
		ChooseContactActivity choose = start(ChooseContactActivity.class, toChoose.intent);
		ListView contacts = (ListView) choose.findViewById(R.id.list);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		choose.findViewById(R.id.bt_finish).performClick();
		// The chooser's result code and intent are handed back by hand, after which the field
		// shows the chosen contact's name.
		shadowOf(present).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("我想送给：张三", text(present, R.id.inputnum));

		present.findViewById(R.id.quedingsong).performClick();
		settle();
		assertEquals("成功赠送该彩铃!", ShadowToast.getTextOfLatestToast());
		// The server records one gift with from, to and musicID, and the friend now owns 1001.
		assertEquals(1, rings().gifts().size());
		assertEquals(ME, rings().gifts().get(0).getString("from"));
		assertEquals(FRIEND, rings().gifts().get(0).getString("to"));
		assertEquals("1001", rings().gifts().get(0).getString("musicID"));
		assertEquals(Arrays.asList("1001"), rings().rings(FRIEND));
	}

	private void typeNumber(PresentColorRing present, String number) {
		present.findViewById(R.id.zengsong_relative).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The typed number goes into the EditText that the input dialog shows as its view.
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(number);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only the main looper is idled here; no settle() call is made.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noNumberOrAWrongOneIsRefusedBeforeSending() {
		PresentColorRing present = presentRow1();
		present.findViewById(R.id.quedingsong).performClick();
		assertEquals("您还没有输入号码", dialogMessage());

		// A five-digit number is refused with the 11-digit message and is not kept, so sending
		// afterwards still reports that no number was entered.
		typeNumber(present, "12345");
		assertEquals("请输入正确的11位手机号码", dialogMessage());
		present.findViewById(R.id.quedingsong).performClick();
		settle();
		assertEquals("您还没有输入号码", dialogMessage());
		assertEquals(0, rings().gifts().size());
	}

	@Test
	public void aTypedNumberThatHoldsTheSongGetsTheServersRefusal() {
		// The friend already owns 1001, so the server refuses the gift with its message, and no
		// gift is recorded.
		rings().order(FRIEND, "1001");
		PresentColorRing present = presentRow1();
		typeNumber(present, FRIEND);
		assertEquals("我想送给：" + FRIEND, text(present, R.id.inputnum));
		present.findViewById(R.id.quedingsong).performClick();
		settle();
		assertEquals("对方已拥有该铃音", dialogMessage());
		assertEquals(0, rings().gifts().size());
	}

	@Test
	public void presentContactReturnsTheNumberPickedWithoutItsCountryCode() {
		// The stored number carries +86. The pick returns it without that prefix as specialNum,
		// with the name as specialName.
		addContact("李四", "+86" + FRIEND);
		PresentContact pick = start(PresentContact.class, new Intent().putExtra("ifpresent", "present"));
		ListView list = (ListView) pick.findViewById(R.id.listview_contactchoose);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		pick.findViewById(R.id.title_right).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(FRIEND, shadowOf(pick).getResultIntent().getStringExtra("specialNum"));
		assertEquals("李四", shadowOf(pick).getResultIntent().getStringExtra("specialName"));
	}

	/** A phone with a card and a media store; the song's audio made long, so that it is still loading when cancelled. */
	private void phoneWithCard(String longSong) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Robolectric.setupContentProvider(PhoneProviders.class, "media");
		// 8 << 20 is 8388608 zero bytes, long enough that the download is still running when it is
		// cancelled.
		server.file("/music/audio/" + longSong + ".wav", new byte[8 << 20]);
		logIn();
	}

	@Test
	public void aCancelledRingtoneDownloadStops() throws Exception {
		phoneWithCard("1001");
		clickInRankRow(1, R.id.settone_btn);
		// The private static toneList is read by reflection, and its last element is the thread
		// this click started.
		List<SettoneThread> downloads = ReflectionHelpers.getStaticField(ShortCut.class, "toneList");
		SettoneThread download = downloads.get(downloads.size() - 1);
		// Cancelling the progress dialog shows the cancel toast, and the thread must end within
		// the five-second join.
		rank.mReadProcessDia.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消振铃下载", ShadowToast.getTextOfLatestToast());
		download.join(5000);
		assertTrue(!download.isAlive());
	}

	@Test
	public void cancellingTheSecondRingtoneKeepsTheFirst() {
		// Only 1008 is long. The first ringtone (row 1, song 1001) finishes, while the second (row
		// 0, song 1008) is cancelled mid-download.
		phoneWithCard("1008");
		clickInRankRow(1, R.id.settone_btn);
		settle();
		Uri first = RingtoneManager.getActualDefaultRingtoneUri(rank, RingtoneManager.TYPE_RINGTONE);
		ListView list = (ListView) rank.findViewById(R.id.song_list);
		list.performItemClick(null, 0, 0);
		settle();
		list.getChildAt(0).findViewById(R.id.settone_btn).performClick();
		// After the cancel, the default ringtone URI must still be the one the first download set.
		rank.mReadProcessDia.cancel();
		settle();
		assertEquals("取消振铃下载", ShadowToast.getTextOfLatestToast());
		assertEquals(first, RingtoneManager.getActualDefaultRingtoneUri(rank, RingtoneManager.TYPE_RINGTONE));
	}
}
