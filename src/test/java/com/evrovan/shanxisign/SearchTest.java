package com.evrovan.shanxisign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.ring.OnlineMusicRecorder;
import com.evrovan.shanxisign.ring.OnlineSearchResult;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SearchNav;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.KeywordsFlow;
import com.evrovan.shanxisign.view.SongDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import stubs.RingPages;

public class SearchTest extends AppTestBase {

	private Activity searchTab() {
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		main.findViewById(R.id.zone_btn).performClick();
		settle();
		return BrowseTonesTest.shown(main);
	}

	private static String words(KeywordsFlow flow) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < flow.getChildCount(); i++)
			b.append(i > 0 ? "," : "").append(((TextView) flow.getChildAt(i)).getText());
		return b.toString();
	}

	private static void search(Activity s, String keyword) {
		((EditText) s.findViewById(R.id.song_search_input)).setText(keyword);
		s.findViewById(R.id.search_btn).performClick();
	}

	/** Records a take on the recorder of the given type and sends it. */
	private void record(int type, String sound) throws Exception {
		Activity rec = start(OnlineMusicRecorder.class, new Intent().putExtra("type", type).putExtra("from", "SearchNav"));
		rec.findViewById(R.id.background_image).performClick();
		settle();
		// The microphone: what MediaRecorder would have written to its file.
		for (File f : new File(ShortCut.getStorgePath()).listFiles())
			Files.write(f.toPath(), sound.getBytes(StandardCharsets.ISO_8859_1));
		rec.findViewById(R.id.record_btn).performClick();
		settle();
		assertTrue(rec.isFinishing());
	}

	@Test
	public void hotWordsAndKeywordsFindTheCataloguesSongs() {
		Activity s = searchTab();
		assertTrue(s instanceof SearchNav);
		KeywordsFlow flow = (KeywordsFlow) s.findViewById(R.id.keywordsFlow);
		String shown = words(flow);
		assertEquals(7, flow.getChildCount());
		for (String w : new String[] { "林一凡", "陈小雨", "晴天", "回家", "星空", "江湖", "Summer" })
			assertTrue(shown.contains(w));

		// A hot word is searched as it is.
		for (int i = 0; i < flow.getChildCount(); i++)
			if (((TextView) flow.getChildAt(i)).getText().toString().equals("陈小雨"))
				flow.getChildAt(i).performClick();
		settle();
		assertEquals("回家的路, 月光下的城", BrowseTonesTest.rows((ListView) s.findViewById(R.id.song_list)));
		assertEquals("共找到2首相关铃音", BrowseTonesTest.text(s, R.id.result_txt));

		search(s, "  林一凡 ");
		settle();
		assertEquals("晴天的约定, 星空下", BrowseTonesTest.rows((ListView) s.findViewById(R.id.song_list)));
	}

	@Test
	public void aNewSearchStartsWithNoRowOpenAndASwipeBeforeTheHotWordsDoesNothing() {
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		main.findViewById(R.id.zone_btn).performClick();
		SearchNav s = (SearchNav) BrowseTonesTest.shown(main);
		// Swiped while the hot words are still loading.
		s.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0), MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 100, 10, 0), -900, 0);
		settle();

		search(s, "下");
		settle();
		ListView list = (ListView) s.findViewById(R.id.song_list);
		assertEquals("等你下班, 月光下的城, 星空下", BrowseTonesTest.rows(list));
		list.performItemClick(null, 2, 2);
		search(s, "陈小雨");
		settle();
		list = (ListView) s.findViewById(R.id.song_list);
		list.performItemClick(null, 0, 0);
		assertEquals(Collections.singletonMap(0, "yes"), s.showBtnList);
	}

	@Test
	public void twoQuickTapsOnMoreBringTheNextTwoPages() {
		server.page("/music/api/search.do", q -> {
			int page = Integer.parseInt(q.get("pagenum"));
			StringBuilder b = new StringBuilder("{\"ListLength\":45,\"listInfo\":[");
			for (int i = 0; i < (page < 2 ? 20 : 5); i++)
				b.append(i > 0 ? "," : "").append("{\"songid\":\"").append(page * 20 + i).append("\",\"name\":\"").append(page + "-" + i)
						.append("\",\"playURL\":\"\",\"singerName\":\"s\",\"price\":\"1元\",\"date\":\"20271231\",\"popularity\":1}");
			return b.append("]}").toString();
		});
		Activity s = searchTab();
		search(s, "歌");
		settle();
		ListView list = (ListView) s.findViewById(R.id.song_list);
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		more.performClick();
		more.performClick();
		settle();
		String rows = BrowseTonesTest.rows(list);
		assertTrue(rows, rows.startsWith("0-0, ") && rows.contains("0-19, 1-0, ") && rows.contains("1-19, 2-0, ") && rows.endsWith(", 2-4"));
	}

	@Test
	public void theSongMenuNamesEachOfItsRows() {
		Activity s = searchTab();
		SongDialog menu = new SongDialog(s, null, "晴天的约定");
		menu.show();
		ListView rows = (ListView) menu.findViewById(R.id.operate_list);
		String[] names = new String[rows.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = (String) ((Map<?, ?>) rows.getAdapter().getItem(i)).get("ItemText");
		assertArrayEquals(new String[] { "试听", "收藏", "设为铃声", "关闭" }, names);
	}

	@Test
	public void anEmptyKeywordIsNotSearchedAndNoMatchIsSaid() {
		Activity s = searchTab();
		search(s, "   ");
		settle();
		assertEquals(View.VISIBLE, s.findViewById(R.id.keywordsview).getVisibility());
		assertTrue(s.findViewById(R.id.song_list) == null);

		search(s, "没有这首歌");
		settle();
		assertEquals("没有搜索结果", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withoutTheServerTheHotWordsCannotBeHad() {
		server.stop();
		searchTab();
		assertEquals("不能获取关键词", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aVoiceOrHummingTakeIsSentAndItsResultsListed() throws Exception {
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		int[] types = { 5, 6 };
		String[] titles = { "语音搜索", "哼唱搜索" };
		for (int i = 0; i < 2; i++) {
			String take = "#!AMR\n\u0001\u00fftake " + i;
			record(types[i], take);
			Activity list = BrowseTonesTest.shown(main);
			assertArrayEquals(take.getBytes(StandardCharsets.ISO_8859_1), RingPages.of(server).lastRecording());
			assertEquals(titles[i], BrowseTonesTest.text(list, R.id.title_content));
			assertEquals("共找到12首相关铃音", BrowseTonesTest.text(list, R.id.result_txt));
			assertTrue(BrowseTonesTest.rows((ListView) list.findViewById(R.id.song_list)).startsWith("老板来电话了, 晴天的约定, 西游记片头"));
		}
	}

	@Test
	public void theResultScreenListsAKeywordOrARecordingSearch() {
		Activity r = start(OnlineSearchResult.class, new Intent().putExtra("keyword", "陈小雨"));
		assertEquals("共找到2首相关铃音", BrowseTonesTest.text(r, R.id.result_txt));
		ViewGroup rows = (ViewGroup) r.findViewById(R.id.search_list);
		// play-all, divider, then a row and a divider per song, then "more"
		assertEquals(2 + 2 * 2 + 1, rows.getChildCount());
		assertEquals("回家的路", ((TextView) rows.getChildAt(2).findViewById(R.id.song_name)).getText().toString());

		r = start(OnlineSearchResult.class, new Intent().putExtra("type", OnlineSearchResult.SING_SEARCH).putExtra("data", "#!AMR\nla la".getBytes()));
		assertEquals("共找到12首相关铃音", BrowseTonesTest.text(r, R.id.result_txt));
		assertEquals("#!AMR\nla la", new String(RingPages.of(server).lastRecording()));

		// An empty take finds nothing, and the screen says so.
		start(OnlineSearchResult.class, new Intent().putExtra("type", OnlineSearchResult.VOICE_SEARCH).putExtra("data", new byte[0]));
		assertEquals("没有搜索结果", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theResultTitleNamesTheKeyword() {
		Activity r = start(OnlineSearchResult.class, new Intent().putExtra("keyword", "陈小雨"));
		assertEquals("搜索-陈小雨", BrowseTonesTest.text(r, R.id.title_content));
	}
}
