/*
 * Drives the ring-tone browsing screens under Robolectric against the server AppTestBase starts
 * for each test: the rank tab, the type and sub-type tabs, music boxes, the activity web page and
 * a song preview. RingMainActivity hosts its tabs through a LocalActivityManager, so each test
 * reaches the screen on show through shown() and reads lists through rows(). rows() flattens
 * adapter items into one comma-separated string that is compared with exact expected text. Each
 * tap is followed by settle() so that background loads finish and their posted results reach the
 * views before anything is asserted.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.net.MusicDownPlayThread;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.ring.ActivityWebView;
import com.evrovan.shanxisign.ring.ColorRingActivity;
import com.evrovan.shanxisign.ring.OnlineSongList;
import com.evrovan.shanxisign.ring.RankActivity;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SubSongActivity;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;

import stubs.RingPages;

public class BrowseTonesTest extends AppTestBase {

	/**
	 * Gives the child activity currently in front inside the tab host; a tab switch or a list
	 * click can put a different activity there, so callers fetch it again after each such step.
	 */
	static Activity shown(RingMainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The names (songs) or rowName values (types) a list shows, "more" footer left out. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Null items are skipped and add no separator, and a separator is only written once
			// the builder already holds text, so items A, null, B give "A, B". Any item that is
			// not a SongDetail is cast to Map, so another item type would throw
			// ClassCastException.
			Object o = list.getAdapter().getItem(i);
			if (o != null)
				b.append(b.length() > 0 ? ", " : "").append(o instanceof SongDetail ? ((SongDetail) o).getName() : ((Map<?, ?>) o).get("rowName"));
		}
		return b.toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list ColorRingActivity builds in code (it has no id). */
	static ListView typeList(View v) {
		// Depth-first search that returns the first ListView holding at least one adapter item. An
		// empty ListView is passed over and its own children are searched. The loop stops at the
		// first hit, and the method returns null when nothing matches.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0)
			return (ListView) v;
		ListView found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = typeList(((ViewGroup) v).getChildAt(i));
		return found;
	}

	/**
	 * Builds a fresh RingMainActivity on every call, so every call repeats the rank tab's load;
	 * the cache test relies on this to see whether a later visit reaches the server.
	 */
	private String rankSongs() {
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		return rows((ListView) shown(main).findViewById(R.id.song_list));
	}

	/**
	 * One song entry in the shape handed to RingPages.addToList; singer, price, date and
	 * popularity are fixed, so only the id and the name differ between entries.
	 */
	private JSONObject song(String id, String name) {
		JSONObject s = new JSONObject();
		s.put("songid", id);
		s.put("name", name);
		s.put("singerName", "新人");
		s.put("price", "1元");
		s.put("date", "20271231");
		s.put("popularity", 1);
		return s;
	}

	@Test
	public void ranksListTheirSongsAndASongPlaysItsPreview() {
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		Activity rank = shown(main);
		assertTrue(rank instanceof RankActivity);
		ListView songs = (ListView) rank.findViewById(R.id.song_list);
		assertEquals("彩铃总榜", text(rank, R.id.title_content));
		// Only a prefix is compared because the list can hold more rows than the four named.
		assertTrue(rows(songs).startsWith("老板来电话了, 晴天的约定, 西游记片头, 回家的路"));

		// The title opens the rank menu; another rank replaces the list.
		rank.findViewById(R.id.title_content).performClick();
		// The rank menu is a PopupWindow, reached as the application shadow's latest popup.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		assertEquals("新歌榜, 热歌榜, 彩铃总榜", rows(menu));
		menu.performItemClick(null, 0, 0);
		settle();
		assertEquals("新歌榜", text(rank, R.id.title_content));
		// The same songs ListView is refilled in place, so the reference taken before the menu
		// click still shows the new rank.
		assertEquals("星空下, 月光下的城, 等你下班, Morning Call", rows(songs));

		// A song opens its buttons; 试听 downloads the stand-in's audio and plays it.
		SongDetail first = (SongDetail) songs.getAdapter().getItem(0);
		// The local path is derived from the play URL through the song's own method.
		// ShadowMediaPlayer is then told that this source lasts 30000 ms with no preparation
		// delay, because the shadow player rejects a data source it has no MediaInfo for.
		String file = first.getFileStorgePath(first.getPlayURL(), rank);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(30000, 0));
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		settle();
		// The row is fetched again after settle, because the list may have rebound its child views
		// when the button strip opened.
		View row = songs.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_layout).getVisibility());
		row.findViewById(R.id.shiting_btn).performClick();
		settle();
		// Preview threads are kept in ShortCut by song id; "1011" is the id of the first row in
		// this rank.
		MusicDownPlayThread player = ShortCut.getDownloadThread("1011");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mMediaPlayer).getState());
		assertEquals(DataSource.toDataSource(file), shadowOf(player.mMediaPlayer).getDataSource());
		// The full 4044 bytes the server serves for this song are on disk, so the download had
		// finished when playback started.
		assertEquals(4044, new File(file).length());

		// The second tab lists the sub-types of the first type; one opens its songs.
		main.findViewById(R.id.online_btn).performClick();
		settle();
		Activity types = shown(main);
		assertTrue(types instanceof SubSongActivity);
		ListView subs = (ListView) types.findViewById(R.id.song_list);
		assertEquals("华语流行, 欧美流行", rows(subs));
		// Position 1 picks the second sub-type, which becomes the new list's title.
		subs.performItemClick(null, 1, 1);
		settle();
		Activity list = shown(main);
		assertTrue(list instanceof OnlineSongList);
		assertEquals("欧美流行", text(list, R.id.title_content));
		assertEquals("Summer Wind, Morning Call", rows((ListView) list.findViewById(R.id.song_list)));
	}

	@Test
	public void aChosenTypeOrMusicBoxOpensItsOwnList() {
		// ShortCut is static and AppTestBase does not reset ifLingYin, so this value stays set for
		// later tests in the same run.
		ShortCut.ifLingYin = true;
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		main.setCurrentMenuTab(RingMainActivity.ONLINE_MENU_INDEX);
		// ColorRingActivity is started by hand under the id "1" in the tab host, after the online
		// tab is selected.
		main.getLocalActivityManager().startActivity("1", new Intent(main, ColorRingActivity.class));
		settle();
		Activity colorRing = shown(main);
		ListView types = typeList(colorRing.getWindow().getDecorView());
		assertEquals("流行金曲, 影视经典, 搞笑铃音", rows(types));
		types.performItemClick(null, 1, 1);
		settle();
		ListView subs = (ListView) shown(main).findViewById(R.id.song_list);
		assertEquals("影视金曲, 背景音乐", rows(subs));
		subs.performItemClick(null, 0, 0);
		settle();
		assertEquals("江湖笑, 西游记片头", rows((ListView) shown(main).findViewById(R.id.song_list)));

		main.getLocalActivityManager().startActivity("1", new Intent(main, ColorRingActivity.class));
		settle();
		// Pressing this button on the same ColorRingActivity swaps its type list for the music-box
		// list, which is searched again because it is rebuilt in code.
		colorRing.findViewById(R.id.yinyuehe_btn).performClick();
		settle();
		types = typeList(colorRing.getWindow().getDecorView());
		assertEquals("精品铃音盒, 音乐盒", rows(types));
		types.performItemClick(null, 0, 0);
		settle();
		Activity boxes = shown(main);
		assertEquals("精品铃音盒", text(boxes, R.id.title_content));
		assertEquals("精品情歌盒", rows((ListView) boxes.findViewById(R.id.song_list)));
	}

	@Test
	public void listsComeFromTheCacheUntilTheServerReportsANewerStamp() throws Exception {
		NetEngine ne = new NetEngine(RuntimeEnvironment.getApplication());
		// With no stamps known every visit asks the server.
		rankSongs();
		// Before the public data has been fetched, a song added between two visits shows on the
		// second visit, so no cached list is used yet.
		RingPages.of(server).addToList("13", song("1099", "新来的歌"));
		assertTrue(rankSongs().endsWith("陕北话接电话, 新来的歌"));

		// Once the public data is known, the next visit fills the cache. A song added after that
		// stays hidden until getPublicData runs again and brings a newer stamp, after which both
		// added songs show.
		ne.getPublicData();
		rankSongs();
		RingPages.of(server).addToList("13", song("1098", "又一首"));
		assertTrue(rankSongs().endsWith("陕北话接电话, 新来的歌"));
		ne.getPublicData();
		assertTrue(rankSongs().endsWith("新来的歌, 又一首"));
	}

	@Test
	public void theActivityPageShowsTheAddressTheServerGives() throws Exception {
		// The public data has to be fetched first, since the page address is taken from it.
		new NetEngine(RuntimeEnvironment.getApplication()).getPublicData();
		Activity page = start(ActivityWebView.class, new Intent().putExtra("from", "1"));
		assertEquals("精彩活动", text(page, R.id.title_content));
		assertEquals(server.url() + "/music/act/highlight.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void anUnreachableServerIsSaidOnTheRankScreen() {
		// The server is stopped before the first load, so the rank screen keeps its loading layout
		// visible and shows the timeout text in it.
		server.stop();
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		Activity rank = shown(main);
		assertEquals(View.VISIBLE, rank.findViewById(R.id.loading_layout).getVisibility());
		assertEquals(rank.getString(R.string.socool_net_timeout_message), text(rank, R.id.loading_text));
	}

	@Test
	public void aStoppedPreviewLeavesItsDownload() throws Exception {
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		ListView songs = (ListView) shown(main).findViewById(R.id.song_list);
		SongDetail first = (SongDetail) songs.getAdapter().getItem(0);
		// A long song, still loading when its preview is stopped.
		server.file(new java.net.URL(first.getPlayURL()).getPath(), new byte[8 << 20]);
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		settle();
		// No settle follows the tap, so the preview thread is still downloading when it is looked
		// up and stopped.
		songs.getChildAt(0).findViewById(R.id.shiting_btn).performClick();
		MusicDownPlayThread preview = ShortCut.getDownloadThread(first.getId());
		// Tapping the open row again closes it and stops the preview.
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		// Waits up to 5000 ms for the thread to end after the row closes.
		preview.join(5000);
		assertTrue(!preview.isAlive());
	}
}
