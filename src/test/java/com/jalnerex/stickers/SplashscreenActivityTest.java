/*
 * Robolectric tests of the splash, with the network turned off before each test. The splash must
 * start MainActivity and finish itself. It must load the bundled adConfig.json when no downloaded
 * file exists, and prefer a file named AD_CONFIG_FILENAME in the files dir when one does. Each
 * launch must raise APP_COUNT by one.
 */
package com.jalnerex.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.eltevan.ad.config.AdConfig;
import com.eltevan.helper.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {
	Intent next;

	@Before
	public void goOffline() {
		// A null active network makes the device report that it is offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private SplashscreenActivity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final SplashscreenActivity splash = Robolectric
				.buildActivity(SplashscreenActivity.class, intent).setup().get();
		// Peeks without consuming, then getNextStartedActivity below takes the intent off the
		// queue.
		TestApp.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		next = shadowOf(splash).getNextStartedActivity();
		return splash;
	}

	private AdConfig config() {
		return ((LBSApplication) RuntimeEnvironment.getApplication()).getmAdConfig();
	}

	@Test
	public void offlineLaunchLoadsBundledConfigAndOpensMain() throws Exception {
		SplashscreenActivity splash = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("back from main must not return to the splash", splash.isFinishing());
		// Two ads, with the first banner at an assets path, match the bundled config.
		assertEquals(2, config().getInHouseAds().size());
		assertEquals("assets://inhouse/app1_banner.png", config().getInHouseAds().get(0).getImgUrl());
	}

	@Test
	public void downloadedConfigIsPreferredToBundled() throws Exception {
		// Written before the launch. It holds only adInterval, so reading back 7 with no in-house
		// ads shows that this file won over the bundled config, which has two ads.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), AdConfig.AD_CONFIG_FILENAME);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("{\"adInterval\": 7}".getBytes("UTF-8"));
		}
		launch();
		assertEquals(7, config().getAdInterval());
		assertEquals(0, config().getInHouseAds().size());
	}

	@Test
	public void eachLaunchCountsOnce() throws Exception {
		launch();
		// Preferences last across both launches in the same test, so the count reads 2.
		SplashscreenActivity splash = launch();
		assertEquals(2, SharedPreferencesHelper.getValue(splash, SplashscreenActivity.APP_COUNT, 0));
	}
}
