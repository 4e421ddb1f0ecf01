/*
 * Robolectric tests drive the fifth tab of the main screen through its list rows and its logout
 * button, against the test server inherited from AppTestBase. Each test first calls moreTab(). It
 * puts one account on the server, makes that account ShortCut's current user, starts MainActivity
 * and switches its embedded tab host to MoreActivity. tap() and feedback() then act on the tab
 * and, after settle(), return whatever activity the local activity manager shows. The tests check
 * toasts, dialogs, the next started intent and what the server recorded or served, such as stored
 * comments and the downloaded update file.
 */
package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.main.FeedbackAct;
import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.main.MoreActivity;
import com.evrovan.shanxisign.main.MoreHelp;
import com.evrovan.shanxisign.main.Splash;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.SignPages;

public class MoreTabTest extends AppTestBase {

	private MainActivity main;

	/**
	 * ShortCut.logout is static and outlives a single test, so it is cleared after each one; a
	 * value set by one test would otherwise reach the next.
	 */
	@After
	public void forgetLogout() {
		ShortCut.logout = false;
	}

	/** Logged in, the main screen with its fifth tab ("更多") chosen. */
	private MoreActivity moreTab() {
		// The account must exist on the server as well as in ShortCut, so that the tab's requests
		// made with the current user's number and password match an account.
		server.accounts.put("13912345678", "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser("13912345678", "123456"));
		main = start(MainActivity.class, new Intent());
		// The button switches the embedded tab host to MoreActivity; the cast on the return line
		// throws ClassCastException if any other activity is current.
		main.findViewById(R.id.moreoption_btn).performClick();
		settle();
		return (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps row i of the tab's list: 0 share, 1 feedback, 2 update, 3 about, 4 help. */
	private Activity tap(int i) {
		// Reads the list through the static MoreActivity.instance rather than the current child,
		// so this works whichever child, such as the feedback form, is on screen.
		ListView list = (ListView) MoreActivity.instance.findViewById(R.id.gridview);
		// With a null view, performItemClick passes the row index as both position and id.
		list.performItemClick(null, i, i);
		settle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The returned activity tells the tests whether the form stayed open (refused or failed) or
	 * closed back to the tab.
	 */
	private Activity feedback(Activity form, String text, String mail) {
		((EditText) form.findViewById(R.id.umeng_fb_content)).setText(text);
		((EditText) form.findViewById(R.id.feedback_email)).setText(mail);
		form.findViewById(R.id.umeng_fb_submit).performClick();
		settle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void theMoreTabSharesTakesFeedbackAndLogsOut() {
		MoreActivity more = moreTab();
		// The list must hold exactly the five rows that tap() indexes.
		assertEquals(5, ((ListView) more.findViewById(R.id.gridview)).getAdapter().getCount());
		tap(0);
		// Row 0 opens no screen; it starts an SMS compose intent whose body ends with a full-width
		// colon followed by the APK address on the test server.
		Intent sms = next(more);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith("：" + server.url() + "/ShanxiSign.apk"));

		Activity form = tap(1);
		assertTrue(form instanceof FeedbackAct);
		assertEquals("请输入您的意见或建议", ((EditText) form.findViewById(R.id.umeng_fb_content)).getHint().toString());
		assertEquals("请输入您的邮箱，方便我们联系您", ((EditText) form.findViewById(R.id.feedback_email)).getHint().toString());
		// A valid submission returns to the tab, and the server records a single comment as a pair
		// of mail, then text.
		assertTrue(feedback(form, "很好用，希望多些推荐彩印", "me@example.com") instanceof MoreActivity);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		List<String[]> comments = SignPages.state(server).comments;
		assertEquals(1, comments.size());
		assertEquals("me@example.com", comments.get(0)[0]);
		assertEquals("很好用，希望多些推荐彩印", comments.get(0)[1]);

		// After logout ShortCut has no current user, so a freshly built Splash, once its main
		// looper has idled two seconds, starts GansuLogin.
		MoreActivity.instance.findViewById(R.id.logout).performClick();
		assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
		assertNull(ShortCut.getTheCurrentUser());
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(GansuLogin.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void feedbackNeedsTextAndAMailAddressAndReportsAFailure() {
		moreTab();
		Activity form = tap(1);
		// Each row holds text, mail and the expected refusal toast: empty text, empty mail, then a
		// mail without an '@'.
		String[][] refused = { { "", "me@example.com", "反馈内容不能为空哦~~" }, { "很好用", "", "麻烦请留下联系方式，方便我们跟进哈~~~" },
				{ "很好用", "me.example.com", "邮件格式不正确，请修改~~" } };
		for (String[] r : refused) {
			// A refused submission leaves the form current, and the empty comment list after the
			// loop shows that nothing reached the server.
			assertEquals(form, feedback(form, r[0], r[1]));
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(SignPages.state(server).comments.isEmpty());

		// With the server stopped, an otherwise valid submission gets the failure toast and the
		// form stays open.
		server.stop();
		assertEquals(form, feedback(form, "很好用", "me@example.com"));
		assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkForUpdateDownloadsOnlyANewerApk() throws Exception {
		// The update is written under the external storage directory, so the shadow environment
		// must report that storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		moreTab();
		tap(2);
		// With the server's default latest version, the check only toasts and shows no dialog.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A latest version of 9.0, above the app's 1.0 shown in the about text, makes the same row
		// offer the update in a dialog whose message is the server's description.
		server.latestVersion = "9.0";
		server.latestDesc = "修复了反馈问题";
		tap(2);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		assertEquals("修复了反馈问题", shadowOf(offer).getMessage().toString());
		// Accepting downloads the file to ShanxiSign/DownLoad/ShanxiSign.apk on external storage.
		// The next intent is an ACTION_VIEW for that path with the APK MIME type.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		File apk = new File(Environment.getExternalStorageDirectory(), "ShanxiSign/DownLoad/ShanxiSign.apk");
		assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent install = next(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void everyLaterUpdateDownloadsItsWholeApk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		moreTab();
		server.latestVersion = "9.0";
		File apk = new File(Environment.getExternalStorageDirectory(), "ShanxiSign/DownLoad/ShanxiSign.apk");
		// The first size fits in one write while the larger ones need several, so each download
		// must arrive whole even after an earlier, smaller file.
		for (int size : new int[] { 100, 5000, 6000 }) { // 100 bytes come in one write
			// The size-8 spaces pad "apk 5000" (8 characters) to exactly 5000 bytes, and likewise
			// for 6000; "apk 100" is 7 characters, so that file is 99 bytes.
			String content = "apk " + size + " ".repeat(size - 8);
			// Replaces what the server returns for this path before each round.
			server.file("/123/ShanxiSign.apk", content.getBytes("UTF-8"));
			// Removing the previous file means the assertion can only read bytes this round wrote.
			apk.delete(); // the last update's apk, installed and removed
			tap(2);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals(content, new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		}
	}

	@Test
	public void aboutAndHelpShowTheirTexts() {
		moreTab();
		tap(3);
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The about dialog's message begins with two string resources followed by the version 1.0.
		assertTrue(about.startsWith(main.getString(R.string.more_about_app) + main.getString(R.string.more_version) + "1.0"));

		Activity help = tap(4);
		assertTrue(help instanceof MoreHelp);
		String text = ((TextView) help.findViewById(R.id.help_detail)).getText().toString();
		String[] titles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.sign_help_title);
		String[] first = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.sign_help_explain_1);
		// The help text must start with the first title, a newline and the first entry of the
		// first explanation array, and must contain every title.
		assertTrue(text.startsWith(titles[0] + "\n" + first[0]));
		for (String title : titles)
			assertTrue(title, text.contains(title));
		// The title's left button closes the help child and brings the tab back as the current
		// activity.
		help.findViewById(R.id.title_left).performClick();
		settle();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);
	}
}
