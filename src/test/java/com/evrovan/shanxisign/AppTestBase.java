package com.evrovan.shanxisign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.shanxisign.util.ShortCut;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.CarrierServer;
import stubs.PhoneProviders;

/** Starts the stand-in server and the phone's providers for each test, as the app would find them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected CarrierServer server;

	@Before
	public void startHost() throws Exception {
		server = CarrierServer.start();
		for (String authority : new String[] { "com.android.contacts", "call_log", "icc", "sim" })
			Robolectric.setupContentProvider(PhoneProviders.class, authority);
		ShortCut.setTheCurrentUser(null);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	/** Lets background tasks finish and the main looper run what they post. */
	protected void settle() {
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
