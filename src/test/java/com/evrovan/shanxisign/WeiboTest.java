/*
 * Tests the weibo binding screen, opened as a secondary tab of the ring screen, against the test
 * server. Before each test one phone number is registered on the server with a password and set as
 * the current user, and each test registers a binding or changes the user before opening the
 * screen, which checks the binding when it opens.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.ring.SuperCoolBindWeibo;
import com.evrovan.shanxisign.ring.SuperCoolIntroduction;
import com.evrovan.shanxisign.ring.SuperCoolNav;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SettingPages;

/** The weibo binding (the bind page itself is on an outside site: only its address is checked). */
public class WeiboTest extends AppTestBase {
	private static final String ME = "13912345678";

	private RingMainActivity main;

	@Before
	public void logIn() {
		// The password holds & and =, so the address check below proves they are percent-encoded
		// in the query.
		server.accounts.put(ME, "12&34=56");
		// Matches the server's account, so the server accepts requests unless a test swaps in
		// another user.
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, "12&34=56"));
	}

	/** The binding screen, a secondary tab of the ring screen. */
	private SuperCoolBindWeibo weibo() {
		// Kept in a field so a test can later ask which tab the ring screen shows.
		main = start(RingMainActivity.class, new Intent());
		main.goToSecondaryTab(SuperCoolBindWeibo.class, null);
		settle();
		return (SuperCoolBindWeibo) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void aBoundAccountIsUnboundAndThenOffersTheBindPage() {
		// Registered before the screen opens, so it starts in the bound state.
		SettingPages.bindWeibo(server, ME, "weibo_user");
		SuperCoolBindWeibo w = weibo();
		View unbind = w.findViewById(R.id.unbind_btn), page = w.findViewById(R.id.weibo_intro);
		assertEquals(View.VISIBLE, unbind.getVisibility());
		assertEquals(View.GONE, page.getVisibility());

		unbind.performClick();
		settle();
		assertEquals("您的微博已经成功解除绑定", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, unbind.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		// Encoding worked through: 12&34=56 becomes 12%2634%3D56, since & is %26 and = is %3D.
		assertEquals("http://www.bind-service.example/user/client/bind.action?phoneNumber=" + ME + "&password=12%2634%3D56",
				shadowOf((WebView) page).getLastLoadedUrl());
		// The stand-in now holds no binding: the screen opens on the bind page.
		assertEquals(View.VISIBLE, weibo().findViewById(R.id.weibo_intro).getVisibility());
	}

	@Test
	public void theIntroductionOpensAndBackLeavesForTheSuperiorTab() {
		SuperCoolBindWeibo w = weibo();
		w.findViewById(R.id.title_right).performClick();
		// next(w) is the intent the title_right click started, so the introduction opens as that
		// click asked.
		SuperCoolIntroduction intro = start(SuperCoolIntroduction.class, next(w));
		assertEquals("微博介绍", ((TextView) intro.findViewById(R.id.title_content)).getText().toString());
		assertEquals("file:///android_asset/WeiboIntro.html", shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl());

		w.findViewById(R.id.title_left).performClick(); // not bound: back to the tab above
		settle();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SuperCoolNav);
	}

	@Test
	public void theServersRefusalIsShown() {
		SettingPages.bindWeibo(server, ME, "weibo_user");
		// Replaces the logged-in user with a wrong password while the server still holds 12&34=56,
		// so the server refuses.
		ShortCut.setTheCurrentUser(new SuperCoolUser(ME, "000000"));
		SuperCoolBindWeibo w = weibo();
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Though a binding exists, the refusal leaves the unbind button hidden.
		assertEquals(View.GONE, w.findViewById(R.id.unbind_btn).getVisibility());
	}
}
