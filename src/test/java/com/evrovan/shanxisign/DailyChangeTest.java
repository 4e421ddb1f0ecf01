/*
 * Tests the daily-change ring menu and a type's introduction screen, including its list of recent
 * rings and ordering a ring as the default tone. It also covers the static introduction pages.
 * Each test logs ME in against the server. menu() starts the menu as the first ring screen and
 * waits until its type list is built. Ordering is checked through the default tone the server
 * stores.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.ring.SuperCoolIntroduction;
import com.evrovan.shanxisign.ring.SuperCoolNewIntroduction;
import com.evrovan.shanxisign.ring.SuperCoolTthList;
import com.evrovan.shanxisign.ring.SuperCoolTthMenu;
import com.evrovan.shanxisign.ring.SuperCoolTthTypeIntro;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubs.SettingPages;

/** The daily-change types and rings, ordering one, and the introduction pages. */
public class DailyChangeTest extends AppTestBase {
	private static final String ME = "13912345678";

	@Before
	public void logIn() {
		server.accounts.put(ME, "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, "123456"));
		// ShortCut's state is static and outlives a test, so it is reset here.
		ShortCut.setTheEditingActivity(null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The menu opened as the first ring screen: nothing has loaded the types yet, so it loads them. */
	private SuperCoolTthMenu menu() {
		SuperCoolTthMenu menu = start(SuperCoolTthMenu.class, new Intent());
		// The list view appears only once the types have loaded. The loop settles up to four times
		// and stops as soon as it exists.
		for (int i = 0; i < 4 && menu.findViewById(R.id.menu_list) == null; i++)
			settle();
		return menu;
	}

	/** The menu's third type (笑话幽默): its introduction screen. */
	private SuperCoolTthTypeIntro jokes(SuperCoolTthMenu menu) {
		((ListView) menu.findViewById(R.id.menu_list)).performItemClick(null, 2, 2);
		return start(SuperCoolTthTypeIntro.class, next(menu));
	}

	@Test
	public void theTypesAndTheirRingsAreShownAndOneIsOrdered() {
		SuperCoolTthMenu menu = menu();
		ListView types = (ListView) menu.findViewById(R.id.menu_list);
		// Four types are listed, each map holding its title under "ItemText".
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("历史上的今天", ((Map<?, ?>) types.getAdapter().getItem(1)).get("ItemText"));

		SuperCoolTthTypeIntro intro = jokes(menu);
		assertEquals("笑话幽默", text(intro, R.id.title_content));
		assertTrue(text(intro, R.id.tth_intro).startsWith("【笑话幽默】"));
		((ListView) intro.findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
		SuperCoolTthList rings = start(SuperCoolTthList.class, next(intro));
		assertEquals("笑话幽默", text(rings, R.id.title_content));
		ListView list = (ListView) rings.findViewById(R.id.common_list);
		assertEquals(7, list.getAdapter().getCount()); // the last seven days, newest first
		Map<?, ?> today = (Map<?, ?>) list.getAdapter().getItem(0);
		// The titles are zero-padded, fixed-width dates, so string order matches date order, and
		// newest first gives a positive compare.
		assertTrue(((String) today.get("title")).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(((String) today.get("title")).compareTo((String) ((Map<?, ?>) list.getAdapter().getItem(1)).get("title")) > 0);

		// The register button orders the type, storing today's ring as the default tone.
		intro.findViewById(R.id.register).performClick();
		settle();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		String[] tone = SettingPages.defaultTone(server, ME);
		// The stored tone's second field matches today's ring content, and its third field is a
		// path under /music/tth/3/.
		assertEquals(today.get("content"), tone[1]);
		assertTrue(tone[2].contains("/music/tth/3/"));
	}

	@Test
	public void orderingNeedsALoginAndShowsTheServersRefusal() {
		SuperCoolTthMenu menu = menu();
		// Logging out after the menu has loaded.
		ShortCut.setTheCurrentUser(null);
		SuperCoolTthTypeIntro intro = jokes(menu);
		intro.findViewById(R.id.register).performClick();
		// Without a user, ordering launches the login screen instead.
		assertEquals(GansuLogin.class.getName(), next(intro).getComponent().getClassName());

		// With a wrong password, the server's refusal is shown and no tone is stored.
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, "000000"));
		intro.findViewById(R.id.register).performClick();
		settle();
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(SettingPages.defaultTone(server, ME));
	}

	@Test
	public void theIntroductionPagesShowTheirText() throws Exception {
		SuperCoolTthMenu menu = menu();
		assertTrue(text(menu, R.id.tth_intro).startsWith("超炫铃音天天换"));
		menu.findViewById(R.id.title_right).performClick();
		SuperCoolIntroduction intro = start(SuperCoolIntroduction.class, next(menu));
		assertEquals("天天换", text(intro, R.id.title_content));
		// The introduction page is a bundled asset loaded into the web view.
		String url = shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/TthIntro.html", url);
		// Reads the asset itself to check that it names the four types.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("TthIntro.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("节日快讯、历史上的今天、笑话幽默、生活小贴士"));
		}

		// Started without extras, the same screen shows a different title and page.
		intro = start(SuperCoolIntroduction.class, new Intent());
		assertEquals("超炫介绍", text(intro, R.id.title_content));
		assertEquals("file:///android_asset/WeiboBindedHeader.html",
				shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl());

		SuperCoolNewIntroduction about = start(SuperCoolNewIntroduction.class, new Intent());
		assertTrue(text(about, R.id.intro_text).startsWith("超炫是为您的来电铃音设置个性内容的业务"));
	}
}
