/*
 * Tests the attention-number list, the number search, the copy-default-tone screen and the
 * category menu against the test server. Before each test, three accounts exist, only one of them
 * has a default tone, and the first is logged in. Screens are chained by taking the intent a
 * screen launched with next() and starting the target class with it, so each step gets the
 * previous screen's extras. SettingPages reads the server's stored tones and attention lists to
 * confirm what the app changed. focusList() must run before addScreen(), because it fills in main
 * and focus.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SuperCoolCategoryMenu;
import com.evrovan.shanxisign.ring.SuperCoolCopyDefaultRingTone;
import com.evrovan.shanxisign.ring.SuperCoolCopySearchInterestNumber;
import com.evrovan.shanxisign.ring.SuperCoolFocusNumberList;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import stubs.SettingPages;

/** Attention numbers and copying another user's default tone. */
public class CopyToneTest extends AppTestBase {
	/**
	 * ME is logged in, and OTHER has a default tone. THIRD has an account but no tone unless a
	 * test gives it one.
	 */
	private static final String ME = "13912345678", OTHER = "13800000001", THIRD = "13700000002";

	/**
	 * Both fields are set by focusList() and are read by later steps of the same test.
	 */
	private ActivityController<RingMainActivity> main;
	private SuperCoolFocusNumberList focus;

	@Before
	public void logIn() {
		server.accounts.put(ME, "123456");
		server.accounts.put(OTHER, "654321");
		server.accounts.put(THIRD, "111111");
		// OTHER is the only user with a default tone, so it is the one recommended.
		SettingPages.setDefaultTone(server, OTHER, "201");
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, "123456"));
		ShortCut.setFocusNumberList(null); // an earlier run's list, which the list screen would show first
	}

	/** The attention-number list, a secondary tab of the ring screen. */
	private ListView focusList() {
		// setup() runs the ring screen through resume before the secondary tab is opened.
		main = Robolectric.buildActivity(RingMainActivity.class, new Intent()).setup();
		main.get().goToSecondaryTab(SuperCoolFocusNumberList.class, null);
		settle();
		// The list lives inside the ring screen's local activity manager, not as a started
		// activity.
		focus = (SuperCoolFocusNumberList) main.get().getLocalActivityManager().getCurrentActivity();
		return (ListView) focus.findViewById(R.id.num_list);
	}

	private SuperCoolCopySearchInterestNumber addScreen() {
		// The title's right button launches the add screen, which is then started from that
		// intent.
		focus.findViewById(R.id.title_right).performClick();
		return start(SuperCoolCopySearchInterestNumber.class, next(focus));
	}

	private void search(SuperCoolCopySearchInterestNumber s, String number) {
		((EditText) s.findViewById(R.id.num_search_input)).setText(number);
		s.findViewById(R.id.search_btn).performClick();
		settle();
	}

	/**
	 * Adapter items are maps, and the number sits under "ItemNum".
	 */
	private static String shown(ListView list, int position) {
		return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get("ItemNum");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aFoundNumbersToneIsFollowedAndCopiedAsMyDefault() {
		// No numbers are followed at the start.
		assertEquals(0, focusList().getAdapter().getCount());
		SuperCoolCopySearchInterestNumber add = addScreen();
		ListView found = (ListView) add.findViewById(R.id.search_list);
		assertEquals(OTHER, shown(found, 0)); // recommended: the users with a default tone
		search(add, OTHER);
		// The tip reports how many results came back.
		assertEquals("搜索结果(1)", text(add, R.id.search_tip));
		found.performItemClick(null, 0, 0);
		SuperCoolCopyDefaultRingTone copy = start(SuperCoolCopyDefaultRingTone.class, next(add));
		// The text comes from OTHER's tone as stored on the server.
		assertEquals("您好，机主正在思考人生，请稍候再拨。", text(copy, R.id.ring_text));

		copy.findViewById(R.id.title_right).performClick(); // 设为关注
		settle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// After a successful follow, the follow button is hidden.
		assertEquals(View.GONE, copy.findViewById(R.id.title_right).getVisibility());
		// The server now lists OTHER as followed by ME.
		assertEquals(Arrays.asList(OTHER), SettingPages.attention(server, ME));

		copy.findViewById(R.id.sc_compelte_btn).performClick();
		SuperCoolCategoryMenu menu = start(SuperCoolCategoryMenu.class, next(copy));
		((ListView) menu.findViewById(R.id.menu_list)).performItemClick(null, 4, 4); // 默认
		settle();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// The menu closes itself after setting the tone.
		assertTrue(menu.isFinishing());
		// The arrays are wrapped so they are compared element by element rather than by identity.
		assertEquals(Arrays.asList(SettingPages.defaultTone(server, OTHER)), Arrays.asList(SettingPages.defaultTone(server, ME)));

		main.pause().resume(); // back on the list
		// After resuming, the list shows the newly followed number.
		assertEquals(OTHER, shown((ListView) focus.findViewById(R.id.num_list), 0));
	}

	@Test
	public void aFollowedNumberOpensItsToneIsNotRecommendedAndCanBeRemoved() throws Exception {
		// THIRD gets its own tone here, so two users are now recommended.
		SettingPages.setDefaultTone(server, THIRD, "301");
		// THIRD is followed directly through the server endpoint before any screen opens.
		new URL(server.url() + "/music/api/attentionnumadd.do?msisdn=" + ME + "&copyNum=" + THIRD).openStream().close();
		ListView list = focusList();
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		SuperCoolCopyDefaultRingTone copy = start(SuperCoolCopyDefaultRingTone.class, next(focus));
		assertEquals("您好，机主正在开会，稍后给您回电，谢谢。", text(copy, R.id.ring_text));
		assertEquals(View.GONE, copy.findViewById(R.id.title_right).getVisibility()); // already followed

		// Recommended are THIRD and OTHER; the followed THIRD is left out and the row shown is the one opened.
		SuperCoolCopySearchInterestNumber add = addScreen();
		ListView found = (ListView) add.findViewById(R.id.search_list);
		// Of the two recommended users, the already-followed THIRD is left out.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(OTHER, shown(found, 0));
		found.performItemClick(null, 0, 0);
		// Clicking a result passes its number in the "num" extra.
		assertEquals(OTHER, next(add).getStringExtra("num"));

		// The long-press listener is called directly to open the row's operation dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list)).performItemClick(null, 1, 1);
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The row disappears from the screen, and the server's list is emptied too.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(Collections.emptyList(), SettingPages.attention(server, ME));
	}

	@Test
	public void aLongPressOnAFollowedNumberOpensOnlyItsMenu() throws Exception {
		new URL(server.url() + "/music/api/attentionnumadd.do?msisdn=" + ME + "&copyNum=" + OTHER).openStream().close();
		ListView list = focusList();
		// The screen gets window focus before the row is held.
		main.windowFocusChanged(true);
		holdRow(list, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 编辑 / 删除
		// The hold opens the menu only; nothing else is launched, as it would be by a click.
		assertNull(next(focus));
	}

	@Test
	public void wrongNumbersAndNumbersWithoutAToneAreTurnedAway() {
		focusList();
		SuperCoolCopySearchInterestNumber add = addScreen();
		// Too short to be a number, so it is rejected before any search.
		search(add, "12345");
		assertEquals("您输入的号码有误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		search(add, "13600000009"); // no service: the recommended numbers come back
		assertEquals("没有找到该号码，为您推荐以下热门号码", text(add, R.id.search_tip));
		// The no-result tip is visible alongside the recommendations.
		assertEquals(View.VISIBLE, add.findViewById(R.id.no_result_tip).getVisibility());
		assertEquals(OTHER, shown((ListView) add.findViewById(R.id.search_list), 0));

		search(add, THIRD); // service, but no default tone
		((ListView) add.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
		start(SuperCoolCopyDefaultRingTone.class, next(add));
		// THIRD has no tone, so the copy screen reports that it could not read one.
		assertEquals("未能读取到用户默认铃音信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// My own number is found, but the server refuses to let me follow it.
		search(add, ME);
		((ListView) add.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
		SuperCoolCopyDefaultRingTone copy = start(SuperCoolCopyDefaultRingTone.class, next(add));
		copy.findViewById(R.id.title_right).performClick();
		settle();
		// The server refuses a self-follow, and the test checks that neither tone nor attention
		// list changed.
		assertEquals("不能关注自己的号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(SettingPages.defaultTone(server, ME));
		assertEquals(Collections.emptyList(), SettingPages.attention(server, ME));
	}
}
