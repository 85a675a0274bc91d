package com.jalnerex.stickers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltevan.ad.config.AdConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: a config on the application, as the splash sets it, and waiting. */
public class TestApp {
	public static final String BUNDLED = null;

	/** Sets the given JSON, or the bundled asset for BUNDLED, as the app's config. */
	public static AdConfig useConfig(String json) throws Exception {
		LBSApplication app = (LBSApplication) RuntimeEnvironment.getApplication();
		app.setmAdConfig(new AdConfig(json == BUNDLED ? app.getAssets().open("adConfig.json")
				: new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
		return app.getmAdConfig();
	}

	/** Lets background work (tasks, image loads, timers) post back to the main looper until done. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
