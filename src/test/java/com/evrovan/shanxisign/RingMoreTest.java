/*
 * Robolectric tests of the welcome screen, the more tab of `RingMainActivity`, the billboard web
 * pages and the zone screens. The self-ring switch (`WidgetSwitch`) is flipped by a touch; each
 * flip sends the new state to the server, which `selfRing()` reads back. Without a current user,
 * the flip first starts `GansuLogin` for a result, and the setting is made only when that result
 * is handed back to `RingMoreNav`. The billboard tests load HTML from `server`, check how its
 * links are rewritten into calls on a JavaScript bridge object, and call that bridge from a thread
 * of its own as a page script would.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.ActivityWebView;
import com.evrovan.shanxisign.ring.BillboardActivity;
import com.evrovan.shanxisign.ring.BillboardContent;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.RingMoreNav;
import com.evrovan.shanxisign.ring.WelcomeAct;
import com.evrovan.shanxisign.ring.ZoneDetail;
import com.evrovan.shanxisign.ring.ZoneNav;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.WidgetSwitch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import stubs.ServicePages;

public class RingMoreTest extends AppTestBase {

	private static final String NUMBER = "13912345678";

	private RingMoreNav moreTab(RingMainActivity main) {
		// The more tab is hosted inside the main activity, and its static `instance` must be the
		// activity the local activity manager shows.
		main.findViewById(R.id.more_btn).performClick();
		settle();
		assertSame(RingMoreNav.instance, main.getLocalActivityManager().getCurrentActivity());
		return RingMoreNav.instance;
	}

	/** Flips the self-ring switch with a finger, as WidgetSwitch expects. */
	private WidgetSwitch flip(Activity nav) {
		WidgetSwitch sw = (WidgetSwitch) nav.findViewById(R.id.switch_shake);
		// A single up event, with no down before it, is the touch that flips the switch.
		sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
		return sw;
	}

	private String selfRing() {
		return ServicePages.selfRing(server, NUMBER);
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void welcomeLeadsToTheRingScreenWhoseMoreTabShowsTheFaqAndSwitchesSelfRing() {
		server.accounts.put(NUMBER, "123456");
		// Storing the user with the autologin setting "1" makes the welcome screen log in by
		// itself.
		SuperCoolDatabase db = new SuperCoolDatabase(RuntimeEnvironment.getApplication());
		db.addUser(NUMBER, "123456", true);
		db.modifySetting("supercool.autologin", "1");
		db.close();
		// Clearing these flags makes the welcome screen fetch the user's settings again, so the
		// "0" checked below comes from the server.
		ShortCut.hasGotMyring = false;
		MyRingSetting.setSelfRing(null);

		WelcomeAct welcome = start(WelcomeAct.class, new Intent());
		Intent toMain = next(welcome);
		assertEquals(RingMainActivity.class.getName(), toMain.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// getAllInfo.do brought the user's settings.
		assertEquals("0", MyRingSetting.getSelfRing());

		RingMoreNav nav = moreTab(start(RingMainActivity.class, toMain));
		String faq = ((TextView) nav.findViewById(R.id.tv_faq)).getText().toString();
		String[] questions = nav.getResources().getStringArray(R.array.ring_more_faq_questions);
		String[] answers = nav.getResources().getStringArray(R.array.ring_more_faq_answers);
		// The FAQ text joins each question to its answer with a newline and separates the pairs
		// with a blank line.
		assertTrue(faq.startsWith(questions[0] + "\n" + answers[0] + "\n\n" + questions[1]));
		assertTrue(faq.contains(questions[questions.length - 1]));

		WidgetSwitch sw = flip(nav);
		assertTrue(sw.isChecked());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Each flip toggles the server's value, from "0" to "1" and back.
		assertEquals("1", selfRing());
		flip(nav);
		assertEquals("0", selfRing());
	}

	@Test
	public void withoutAUserTheSwitchAsksForALoginAndIsSetAfterIt() {
		server.accounts.put(NUMBER, "123456");
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		RingMoreNav nav = moreTab(main);
		WidgetSwitch sw = flip(nav);
		IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GansuLogin.class.getName(), toLogin.intent.getComponent().getClassName());
		// The login request carries `ringlist` 12, and the server value does not change until a
		// login succeeds.
		assertEquals(12, toLogin.intent.getIntExtra("ringlist", 0));
		assertEquals("0", selfRing());
		// A login given up leaves the switch as it was.
		shadowOf(nav).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null);
		assertFalse(sw.isChecked());
		flip(nav);
		toLogin = shadowOf(main).getNextStartedActivityForResult();

		// The login screen is started from the requested intent and succeeds with the registered
		// password.
		GansuLogin login = start(GansuLogin.class, toLogin.intent);
		((EditText) login.findViewById(R.id.num_input)).setText(NUMBER);
		((EditText) login.findViewById(R.id.psw_input)).setText("123456");
		login.findViewById(R.id.socool_login).performClick();
		settle();
		assertTrue(login.isFinishing());
		// The group hands the login's result to the page that asked for it.
		shadowOf(nav).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		settle();
		assertEquals("1", selfRing());
	}

	@Test
	public void aRefusedSwitchShowsTheServersAnswerAndFlipsBack() {
		// The server's password differs from the current user's, so the switch request is refused.
		server.accounts.put(NUMBER, "654321");
		ShortCut.setTheCurrentUser(new SuperCoolUser(NUMBER, "123456"));
		WidgetSwitch sw = flip(moreTab(start(RingMainActivity.class, new Intent())));
		// The server's own error text is shown, and the switch goes back to unchecked.
		assertEquals("密码错误", dialogMessage());
		assertFalse(sw.isChecked());
		assertEquals("0", selfRing());
	}

	@Test
	public void welcomeWithoutAUserShowsThePosterWhichOpensTheActivityPage() {
		WelcomeAct welcome = start(WelcomeAct.class, new Intent());
		// getTimeStamps.do named the poster; it was fetched and shown instead of counting down.
		assertNull(next(welcome));
		assertTrue(welcome.findViewById(R.id.wel_activity).getBackground() != null);
		welcome.findViewById(R.id.wel_activity).performClick();
		Intent toPage = next(welcome);
		assertEquals(ActivityWebView.class.getName(), toPage.getComponent().getClassName());
		// Clicking the poster opens the web page with `from` set to "0" and closes the welcome
		// screen.
		assertEquals("0", toPage.getStringExtra("from"));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aBillboardPageIsShownWithItsLinksSentThroughTheBridge() throws Exception {
		// The page has a script tag and one relative link, and echoes the `CurrPage` query value
		// (default "1") followed by `classid`.
		server.page("/ent/list.asp", q -> "<html><body><script src=\"/js/top.js\"></script>"
				+ "<a href=\"song.asp?id=7\">song</a> page " + q.getOrDefault("CurrPage", "1") + q.getOrDefault("classid", "") + "</body></html>");
		// A page address the code takes as on its own site (it starts with baseURL), served here.
		String url = BillboardActivity.baseURL + "@" + server.url().substring("http://".length()) + "/ent/list.asp";
		BillboardContent page = start(BillboardContent.class, new Intent().putExtra("url", url));
		WebView web = (WebView) page.findViewById(R.id.title_content2);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The opening script tag is dropped, and the link's href becomes an onClick that passes it
		// to `window.callAndroid.startBillboard`.
		assertEquals("<html><body></script><a onClick='window.callAndroid.startBillboard(\"song.asp?id=7\")' >song</a> page 1</body></html>", html);
		assertEquals(BillboardActivity.baseURL, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

		// The pager reloads this page through the bridge, which the page's script calls on a thread of
		// its own; a link opens the next one.
		Object bridge = shadowOf(web).getJavascriptInterface(BillboardActivity.forJS);
		// The bridge is a separate object, not the activity itself.
		assertFalse(bridge instanceof Activity);
		Method call = bridge.getClass().getMethod("startBillboard", String.class);
		call.setAccessible(true); // as the bridge itself reaches it
		for (String pager : new String[] { "?classid=3&CurrPage=2", "?classid=4&CurrPage=1" }) {
			// An exception thrown on the script thread would be lost there, so its cause is kept
			// in the array and checked after `join()`.
			Throwable[] failed = { null };
			Thread script = new Thread(() -> {
				try {
					call.invoke(bridge, pager);
				} catch (ReflectiveOperationException e) {
					failed[0] = e.getCause();
				}
			});
			script.start();
			script.join();
			assertNull(failed[0]);
			// The reload made through the bridge runs once the main looper's pending work is
			// settled.
			settle();
		}
		// The second pager gives `CurrPage` 1 and `classid` 4, so the page ends with "1" and then
		// "4", which is "page 14".
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("page 14</body>"));
		// Reloading through the pager opens no new screen; calling `startBillboard` with a link
		// does.
		assertNull(next(page));
		page.startBillboard("song.asp?id=7");
		Intent toSong = next(page);
		assertEquals(BillboardContent.class.getName(), toSong.getComponent().getClassName());
		assertEquals("song.asp?id=7", toSong.getStringExtra("url"));
	}

	@Test
	public void withTheServerUnreachableTheBillboardSaysThereIsNoNetwork() throws Exception {
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		server.stop();
		// The board is started in tab "0" after the server has stopped, so its load fails.
		main.getLocalActivityManager().startActivity("0", new Intent(main, BillboardActivity.class).putExtra("url", "/ent/top.asp"));
		// The wait lets the failed background load end.
		Thread.sleep(6000);
		// The failed load's wait is over; the UI thread does not share it.
		long before = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		// Going idle must take under 2 seconds, which shows the UI thread did not wait on the
		// network itself.
		assertTrue(System.currentTimeMillis() - before < 2000);
		settle();
		assertEquals("网络连接不可用，请检查您的网络设置", dialogMessage());
		BillboardActivity board = (BillboardActivity) main.getLocalActivityManager().getCurrentActivity();
		assertFalse(shadowOf((WebView) board.findViewById(R.id.bill_board_body).findViewById(R.id.title_content)).getJavascriptInterface(BillboardActivity.forJS) instanceof Activity);
		// A link ending in "#" opens nothing, while a link with a query opens a content page for
		// that address.
		board.startBillboard("/ent/hot.asp#");
		assertNull(next(main));
		board.startBillboard("/ent/hot.asp?id=1");
		Intent toContent = next(main);
		assertEquals("/ent/hot.asp?id=1", toContent.getStringExtra("url"));

		// Clearing the dialogs makes `dialogMessage` read the one shown by the new content page.
		ShadowAlertDialog.reset();
		start(BillboardContent.class, toContent);
		assertEquals("网络连接不可用，请检查您的网络设置", dialogMessage());
	}

	@Test
	public void zonesOpenTheirSiteOrTheirApp() {
		RingMainActivity main = start(RingMainActivity.class, new Intent());
		// The zone tab is selected and `ZoneNav` is started in tab "2" by hand.
		main.setCurrentMenuTab(RingMainActivity.ZONE_MENU_INDEX);
		main.getLocalActivityManager().startActivity("2", new Intent(main, ZoneNav.class));
		settle();
		GridView grid = (GridView) ZoneNav.instance.findViewById(R.id.zone_nav_gridview);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("联合资讯", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("ItemText"));
		// Item 0 opens its website with a view intent, while item 2 starts another app's activity
		// by its class name.
		grid.performItemClick(null, 0, 0);
		Intent site = next(main);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://m.unisk.cn", site.getDataString());
		grid.performItemClick(null, 2, 2);
		assertEquals("com.sinovatech.unicom.ui.HomepageClient", next(main).getComponent().getClassName());

		// `ZoneDetail` shows the title and description of the zone whose `index` extra it is
		// given, here 2.
		ZoneDetail detail = start(ZoneDetail.class, new Intent().putExtra("index", 2));
		assertEquals("红微博", ((TextView) detail.findViewById(R.id.title_content)).getText().toString());
		assertEquals("随时随地分享新鲜事，与好友互动交流。", ((TextView) detail.findViewById(R.id.zone_desc)).getText().toString());
	}
}
