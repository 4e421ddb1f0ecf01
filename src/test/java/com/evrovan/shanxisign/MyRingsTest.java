/*
 * Robolectric tests cover the user's owned rings and boxes on the ring screen, the rotating play
 * turn, the try-listen dialog and the box player, all against the test server. freshApp() puts one
 * account on the server, makes it ShortCut's current user and resets ShortCut's static flags and
 * download threads. It also makes every media source report a length of 60 seconds. own() records
 * orders on the server through RingPages before any screen loads, and myRingTab() or boxPlayer()
 * then opens a screen. Tests read list rows, toasts and dialogs, and the server's recorded rings,
 * defaults and routing settings. Tests that reopen the tab set ShortCut.hasGotMyring back to false
 * first.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.MusicDownPlayThread;
import com.evrovan.shanxisign.ring.BoxPlayerNormal;
import com.evrovan.shanxisign.ring.DeleteColorRing;
import com.evrovan.shanxisign.ring.RingList;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SetDefalutColorRing;
import com.evrovan.shanxisign.ring.SetDefault;
import com.evrovan.shanxisign.ring.SongDetailActivity;
import com.evrovan.shanxisign.ring.SuperCoolNav;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.RingTryDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.RingPages;

/** The user's rings and boxes, deleting, the default, the play turn, the box player. */
public class MyRingsTest extends AppTestBase {

	/**
	 * The same number and password go to the server and to ShortCut; giving ShortCut another
	 * password is how the refused-load test gets its error.
	 */
	static final String ME = "13912345678", PSW = "123456";
	RingMainActivity main;

	@Before
	public void freshApp() {
		server.accounts.put(ME, PSW);
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, PSW));
		// These ShortCut fields are static and survive between tests in one JVM, so each test
		// starts with them cleared and with no download threads left.
		ShortCut.hasGotMyring = false;
		ShortCut.stopAllDownloadThread();
		ShortCut.threadflag = false;
		// Robolectric's MediaInfo takes a duration and a preparation delay, here 60000 ms and 0,
		// so players prepare at once and can report playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Orders are added in the given order, and the tab lists them in that order, as the first
	 * test's expected names show.
	 */
	private void own(String... ids) {
		for (String id : ids)
			RingPages.of(server).order(ME, id);
	}

	/** The ring tab (MyRingList, "my colour rings") of a freshly started ring screen. */
	private Activity myRingTab() {
		main = start(RingMainActivity.class, new Intent());
		main.findViewById(R.id.chaoxuan_btn).performClick();
		settle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	/**
	 * Rows are SongDetail objects or maps keyed by "title", depending on the list. Any other row
	 * type throws ClassCastException.
	 */
	private List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			names.add(row instanceof SongDetail ? ((SongDetail) row).getName() : ((java.util.Map<?, ?>) row).get("title").toString());
		}
		return names;
	}

	/**
	 * Presses the positive button of the most recent dialog; this throws NullPointerException if
	 * no dialog has been shown.
	 */
	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * These toasts carry a custom view, so their text is read from toast_tv inside that view.
	 */
	private String customToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	@Test
	public void myRingsListsTheUsersRingsAndBoxesAndDeletingOneRemovesIt() {
		own("1001", "1002", "2001", "2002");
		Activity tab = myRingTab();
		assertEquals(Arrays.asList("晴天的约定", "回家的路", "开心音乐盒", "精品情歌盒"), names(list(tab)));

		// The row is clicked before its delete button is pressed, and the confirmation dialog's
		// title asks whether to delete.
		list(tab).performItemClick(null, 0, 0);
		settle();
		list(tab).getChildAt(0).findViewById(R.id.delete_btn).performClick();
		assertEquals("删除之后再次使用需要重新购买，是否确定删除？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		confirm();
		assertEquals("成功退订当前铃音", ShadowToast.getTextOfLatestToast());
		// The server drops 1001, and the list loses its first row while the rest keep their order.
		assertEquals(Arrays.asList("1002", "2001", "2002"), RingPages.of(server).rings(ME));
		assertEquals(Arrays.asList("回家的路", "开心音乐盒", "精品情歌盒"), names(list(tab)));
	}

	@Test
	public void aRefusedLoadShowsTheServersMessage() {
		// The current user's password differs from the server's, so the load is refused: the list
		// stays empty and the dialog shows the server's message.
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, "654321"));
		Activity tab = myRingTab();
		assertEquals(0, list(tab).getCount());
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Collects the indexes of child views whose routing flag is visible; only rows that have been
	 * laid out as children are counted.
	 */
	private List<Integer> turnFlags(ListView list) {
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.routing_flag).getVisibility() == View.VISIBLE)
				shown.add(i);
		return shown;
	}

	@Test
	public void thePlayTurnIsSavedShownAfterAReloadAndDeleted() {
		own("1001", "1002", "1003", "2001");
		Activity tab = myRingTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.title_right).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.my_ringlist_done).getVisibility());
		// Saving before any row is ticked gives only a toast and nothing is sent.
		tab.findViewById(R.id.my_ringlist_done).performClick();
		tab.findViewById(R.id.my_ringlist_saveRL).performClick();
		assertEquals("您未选择任何铃音，请选择铃音", ShadowToast.getTextOfLatestToast());
		list(tab).performItemClick(null, 0, 0);
		list(tab).performItemClick(null, 2, 2);
		// Rows 0, 2 and 3 are ticked: rings 1001 and 1003 and the box 2001. The saved
		// RoutingRingList holds only the two ring ids.
		list(tab).performItemClick(null, 3, 3); // a box stays out of the turn
		tab.findViewById(R.id.my_ringlist_saveRL).performClick();
		settle();
		assertEquals("轮播设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[{\"songid\":\"1001\"},{\"songid\":\"1003\"}]", stubs.SettingPages.ringSettings(server, ME).getJSONArray("RoutingRingList").toJSONString());

		// After reopening, rows 0 and 2 show their flags, read back from the saved setting.
		ShortCut.hasGotMyring = false;
		tab = myRingTab();
		assertEquals(Arrays.asList(0, 2), turnFlags(list(tab)));
		tab.findViewById(R.id.my_ringlist_done).performClick();
		// Cancelling the turn needs a confirmation, and after it a reopened tab shows no flags.
		tab.findViewById(R.id.my_ringlist_cancelRL).performClick();
		confirm();
		assertEquals("删除设置成功", ShadowToast.getTextOfLatestToast());
		ShortCut.hasGotMyring = false;
		assertEquals(Collections.emptyList(), turnFlags(list(myRingTab())));
	}

	@Test
	public void theLibraryAndTheBoxListOpenTheirRingsAndBoxes() {
		own("1001", "1002", "2001", "2002");
		main = start(RingMainActivity.class, new Intent());
		// Starts the navigation child under id "0" by hand. Its first row opens the library, whose
		// first row lists the owned rings 1001 and 1002 and hides the turn controls.
		main.getLocalActivityManager().startActivity("0", new Intent(main, SuperCoolNav.class));
		ListView nav = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.myring_nav_listview);
		nav.performItemClick(null, 0, 0);
		settle();
		ListView library = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.myring_nav_listview);
		library.performItemClick(null, 0, 0);
		settle();
		Activity ringList = main.getLocalActivityManager().getCurrentActivity();
		ListView rings = list(ringList);
		assertEquals(Arrays.asList("晴天的约定", "回家的路"), names(rings));
		assertEquals(View.GONE, ringList.findViewById(R.id.my_ringlist_done).getVisibility());
		assertEquals(View.GONE, ringList.findViewById(R.id.title_right).getVisibility());
		// A ring row sets ShortCut's playing song to that row and starts SongDetailActivity.
		rings.performItemClick(null, 1, 1);
		assertEquals(SongDetailActivity.class.getName(), next(main).getComponent().getClassName());
		assertEquals("回家的路", ShortCut.getPlayingSong().getName());

		// Library row 2 lists only the box 2002, not both owned boxes.
		library.performItemClick(null, 2, 2);
		settle();
		ListView musicBoxes = list(main.getLocalActivityManager().getCurrentActivity());
		assertEquals(Arrays.asList("开心音乐盒"), names(musicBoxes));

		// With ringlist set to "box", both boxes are listed, 2001 first. Clicking row 0 starts
		// BoxPlayerNormal with rowID "2".
		java.util.Map<String, String> boxes = Collections.singletonMap("ringlist", "box");
		main.goToSecondaryTab(RingList.class, boxes);
		settle();
		ListView boxList = list(main.getLocalActivityManager().getCurrentActivity());
		assertEquals(Arrays.asList("精品情歌盒", "开心音乐盒"), names(boxList));
		boxList.performItemClick(null, 0, 0);
		Intent toPlayer = next(main);
		assertEquals(BoxPlayerNormal.class.getName(), toPlayer.getComponent().getClassName());
		assertEquals("2", toPlayer.getStringExtra("rowID"));
	}

	@Test
	public void theTryDialogPlaysARingAndShowsALoadFailure() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 1.2-second source for the try dialog, in place of the 60-second default.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RingTryDialog tryRing = new RingTryDialog(a, server.url() + "/music/audio/1001.wav");
		tryRing.show();
		// The neutral button stays disabled while the sound loads; once loaded, the play view
		// shows and the button is enabled.
		assertFalse(tryRing.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
		settle();
		assertEquals(View.VISIBLE, tryRing.findViewById(R.id.ring_play_view).getVisibility());
		assertTrue(tryRing.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());

		// A path the server does not serve shows the failure view with a network error text.
		RingTryDialog missing = new RingTryDialog(a, server.url() + "/music/audio/none.wav");
		missing.show();
		settle();
		assertEquals(View.VISIBLE, missing.findViewById(R.id.load_fail_view).getVisibility());
		assertEquals("网络错误", ((TextView) missing.findViewById(R.id.failed_txt)).getText());
	}

	/** Opens row pos of the ring tab in the box player. */
	private BoxPlayerNormal boxPlayer(int pos) {
		// The click only records the next intent, so the player is started from it by hand to give
		// the test the activity instance.
		ListView list = list(myRingTab());
		list.performItemClick(null, pos, pos);
		return start(BoxPlayerNormal.class, next(main));
	}

	private int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void theBoxPlayerPlaysAnOwnedBoxMakesItTheDefaultAndDeletesIt() {
		own("2001");
		BoxPlayerNormal player = boxPlayer(0);
		assertEquals("精品情歌盒", ((TextView) player.findViewById(R.id.text_sub)).getText());
		assertEquals("NO.2001", ((TextView) player.findViewById(R.id.text_songid)).getText());
		ListView songs = (ListView) player.findViewById(R.id.detaillist);
		assertEquals(4, songs.getCount());
		assertEquals("月光下的城-陈小雨", ((java.util.Map<?, ?>) songs.getAdapter().getItem(2)).get("ItemDetail"));
		assertEquals("晴天的约定 正在播放...", ((TextView) player.findViewById(R.id.music_loading_txt)).getText());
		// The player's private download field is read by reflection to check that its MediaPlayer
		// is really playing.
		MusicDownPlayThread download = ReflectionHelpers.getField(player, "download");
		assertTrue(download.mMediaPlayer.isPlaying());
		// For an owned box the order button is gone, while the delete and default buttons are
		// shown.
		assertEquals(View.GONE, shown(player, R.id.dinggou_btn));
		assertEquals(View.VISIBLE, shown(player, R.id.delete_btn));
		assertEquals(View.VISIBLE, shown(player, R.id.default_btn));

		// Making the box 2001 the default records it on the server and disables the button, so it
		// cannot be set twice.
		player.findViewById(R.id.default_btn).performClick();
		settle();
		assertEquals(Arrays.asList("2001"), RingPages.of(server).defaults(ME));
		assertEquals("成功设为默认音", customToast());
		assertFalse(player.findViewById(R.id.default_btn).isEnabled());

		// Deleting goes through DeleteColorRing started for a result. The test starts it, presses
		// yes and hands its result code back to the player. The server then holds no rings, and
		// the order button returns.
		player.findViewById(R.id.delete_btn).performClick();
		IntentForResult ask = shadowOf(player).getNextStartedActivityForResult();
		DeleteColorRing delete = start(DeleteColorRing.class, ask.intent);
		assertEquals("确认要删除当前音乐盒吗？", ((TextView) delete.findViewById(R.id.info)).getText());
		delete.findViewById(R.id.yes_btn).performClick();
		shadowOf(player).receiveResult(ask.intent, shadowOf(delete).getResultCode(), null);
		settle();
		assertEquals(Collections.emptyList(), RingPages.of(server).rings(ME));
		assertEquals("成功退订当前音乐盒", customToast());
		assertEquals(View.VISIBLE, shown(player, R.id.dinggou_btn));
	}

	@Test
	public void aMusicBoxDefaultIsAskedForAndThenSetsThePlayingSong() {
		own("2002");
		BoxPlayerNormal player = boxPlayer(0);
		// The dialog is answered no, then yes. Only 1008 ends up as the default, the song playing
		// in box 2002 rather than the box, and the player then starts SetDefault.
		for (int answer : new int[] { R.id.no_btn, R.id.yes_btn }) {
			player.findViewById(R.id.default_btn).performClick();
			IntentForResult ask = shadowOf(player).getNextStartedActivityForResult();
			SetDefalutColorRing sure = start(SetDefalutColorRing.class, ask.intent);
			assertEquals("是否将当前试听歌曲-老板来电话了设为默认铃音？", ((TextView) sure.findViewById(R.id.info)).getText());
			sure.findViewById(answer).performClick();
			shadowOf(player).receiveResult(ask.intent, shadowOf(sure).getResultCode(), null);
			settle();
		}
		assertEquals(Arrays.asList("1008"), RingPages.of(server).defaults(ME));
		SetDefault done = start(SetDefault.class, next(player));
		assertEquals("设为默认音成功！", ((TextView) done.findViewById(R.id.info)).getText());
	}

	@Test
	public void aBoxNotYetOrderedIsOrderedFromThePlayer() {
		// A box that is not ordered is made the only playing song at position 0, so the player
		// opens it with the delete button hidden until the order is confirmed.
		SongDetail box = new SongDetail();
		box.setId("2002");
		box.setName("开心音乐盒");
		box.setPrice("3元/月");
		box.setMusicType(box.BOX);
		ShortCut.emptyPlayingSongList();
		ShortCut.addPlayingSong(box);
		ShortCut.setPlayingListPosition(0);
		BoxPlayerNormal player = start(BoxPlayerNormal.class, new Intent().putExtra("rowID", "3").putExtra("type", "YINYUEHE"));
		assertEquals(View.GONE, shown(player, R.id.delete_btn));
		player.findViewById(R.id.dinggou_btn).performClick();
		confirm();
		assertEquals(Arrays.asList("2002"), RingPages.of(server).rings(ME));
		assertEquals("铃音盒订购成功", customToast());
		assertEquals(View.VISIBLE, shown(player, R.id.delete_btn));
	}

	@Test
	public void aLoginFromTheFavouriteSongsEntryOpensTheFavouriteSongs() {
		main = start(RingMainActivity.class, new Intent());
		// The user is cleared after the ring screen starts, so the login form is what sets the
		// user, and the ringlist extra 2 leads to the favourites list.
		ShortCut.setTheCurrentUser(null);
		Activity login = start(com.evrovan.shanxisign.ring.GansuLogin.class, new Intent().putExtra("ringlist", 2));
		((TextView) login.findViewById(R.id.num_input)).setText(ME);
		((TextView) login.findViewById(R.id.psw_input)).setText(PSW);
		login.findViewById(R.id.socool_login).performClick();
		// Login takes several rounds of work, so settle() is repeated up to five times, stopping
		// once the login activity is finishing.
		for (int i = 0; i < 5 && !login.isFinishing(); i++)
			settle();
		Activity shown = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(shown instanceof RingList);
		assertEquals("铃音收藏列表", ((TextView) shown.findViewById(R.id.title_content)).getText());
	}

	@Test
	public void aTurnSongCanBeUntickedAfterTheScreenComesBack() {
		own("1001", "1002", "1003");
		// The controller is kept so the test can pause and resume the same ring screen.
		org.robolectric.android.controller.ActivityController<RingMainActivity> c = Robolectric.buildActivity(RingMainActivity.class, new Intent()).setup();
		main = c.get();
		main.findViewById(R.id.chaoxuan_btn).performClick();
		settle();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		tab.findViewById(R.id.my_ringlist_done).performClick();
		list(tab).performItemClick(null, 0, 0);
		list(tab).performItemClick(null, 2, 2);
		tab.findViewById(R.id.my_ringlist_saveRL).performClick();
		settle();

		// The user leaves the screen and comes back, then takes the first song out of the turn.
		c.pause().resume();
		// After the resume, the same tab must still untick row 0, clear its checkbox and save only
		// 1003.
		settle();
		tab.findViewById(R.id.my_ringlist_done).performClick();
		list(tab).performItemClick(null, 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(((android.widget.CheckBox) list(tab).getChildAt(0).findViewById(R.id.check)).isChecked());
		tab.findViewById(R.id.my_ringlist_saveRL).performClick();
		settle();
		assertEquals("轮播设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[{\"songid\":\"1003\"}]", stubs.SettingPages.ringSettings(server, ME).getJSONArray("RoutingRingList").toJSONString());
	}

	@Test
	public void aRecycledBoxRowPlaysItsOwnSong() {
		own("2001");
		BoxPlayerNormal player = boxPlayer(0);
		ListView songs = (ListView) player.findViewById(R.id.detaillist);
		// After a scroll the list hands the second song's row back for the third song.
		View row = songs.getAdapter().getView(1, null, songs);
		// The row built for position 1 is handed back as the convertView for position 2. Its
		// listen button must then play position 2's song, whose title appears in the loading text.
		songs.getAdapter().getView(2, row, songs).findViewById(R.id.shiting_btn).performClick();
		settle();
		assertEquals("月光下的城 正在播放...", ((TextView) player.findViewById(R.id.music_loading_txt)).getText());
	}
}
