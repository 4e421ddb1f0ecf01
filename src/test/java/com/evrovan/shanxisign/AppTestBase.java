package com.evrovan.shanxisign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Toast;

import com.evrovan.shanxisign.util.ShortCut;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.CarrierServer;
import stubs.PhoneProviders;

/** Starts the stand-in server and the phone's providers for each test, as the app would find them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.TextToast.class, AppTestBase.NoSdkSandbox.class })
public abstract class AppTestBase {

	/** A text toast carries its platform view, as it does for the app's target SDK (10). */
	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			// The shadow's toast has no view, so give it the platform's text-toast view; getView()
			// then returns one, as on the target SDK.
			toast.setView(android.widget.ToastPresenter.getTextToastView(context, text));
			return toast;
		}
	}

	/** No SDK sandbox here: LocalActivityManager (MainActivity's tabs) asks, and Robolectric cannot answer. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is treated as an ordinary activity, so the tab host starts it normally.
			return false;
		}
	}

	protected CarrierServer server;

	@Before
	public void startHost() throws Exception {
		// Each test gets its own server; stopHost stops it, so nothing served carries over between
		// tests.
		server = CarrierServer.start();
		// All five authorities are answered by the same provider class, one instance each.
		for (String authority : new String[] { "com.android.contacts", "contacts", "call_log", "icc", "sim" })
			Robolectric.setupContentProvider(PhoneProviders.class, authority);
		// Robolectric keeps the app's statics between tests: start each one as a fresh process.
		ShortCut.setTheCurrentUser(null);
		ShortCut.setTheMobileUser(null);
		ShortCut.logout = false;
		ShortCut.hasGotMyring = false;
		ShortCut.threadflag = false;
		ShortCut.hasUpdateContacts = false;
		java.lang.reflect.Field tthTypes = ShortCut.class.getDeclaredField("theChaoXuanTthTypes"); // no setter takes null
		tthTypes.setAccessible(true);
		// The field is static, so the instance argument is null; the second null is the value
		// stored.
		tthTypes.set(null, null);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs create, start, post-create, resume and visible before the looper is
		// settled.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	/** Lets background tasks finish and the main looper run what they post. */
	protected void settle() {
		// 40 rounds advance the main looper by about 2 s in all, and give background threads about
		// 1 s of real time to post results back.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
			}
		}
		// Runs whatever the last round posted, without advancing the clock further.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** A finger held on a list's row past the long-press time, then lifted. */
	protected void holdRow(AbsListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		hold(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
	}

	/** A finger held at (x, y) on a view past the long-press time, then lifted. */
	protected void hold(View v, float x, float y) {
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The list posts its long-press check only after the tap timeout. Waiting for both
		// timeouts plus 100 ms lets that check fire before the finger lifts.
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		// The up event reuses the down time, so the view treats it as the end of the same gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}
}
