/*
 * Robolectric tests of LBSAdHelper driven through MainActivity. They check which banner view lands
 * in the ad container for each config, how interstitial loads go on each timer tick, that both
 * timers stop on destroy, and the More apps dialog. The helper is taken from BaseActivity by
 * reflection. Its package-private fields (adCount, the timers, the task, the ads) are read and
 * replaced directly, because this test shares its package.
 */
package com.eltevan.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalnerex.stickers.BaseActivity;
import com.jalnerex.stickers.MainActivity;
import com.jalnerex.stickers.R;
import com.jalnerex.stickers.TestApp;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.banner3d.Banner3D;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Counts each loadAd call and then delegates, so the real load still runs.
	 */
	static class CountingStartAppAd extends StartAppAd {
		int loads;

		CountingStartAppAd(Context context) {
			super(context);
		}

		@Override
		public void loadAd(AdEventListener listener) {
			loads++;
			super.loadAd(listener);
		}
	}

	/**
	 * mAdHelper is package-private in another package, so reflection with setAccessible is the
	 * only way to reach it.
	 */
	private static LBSAdHelper helperOf(BaseActivity activity) throws Exception {
		Field field = BaseActivity.class.getDeclaredField("mAdHelper");
		field.setAccessible(true);
		return (LBSAdHelper) field.get(activity);
	}

	private static View banner(MainActivity activity) {
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.linearLayoutAd);
		// Requires exactly one child, which shows that each banner swap replaces the old view
		// instead of adding to it.
		assertEquals(1, container.getChildCount());
		return container.getChildAt(0);
	}

	@Test
	public void bundledConfigShowsInHouseBannerImage() throws Exception {
		TestApp.useConfig(TestApp.BUNDLED);
		final View banner = banner(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(ImageView.class, banner.getClass());
		// The banner image loads in the background, and it ends up as the ImageView's background,
		// not its source drawable, so the test waits for a BitmapDrawable there.
		TestApp.idleUntil(() -> banner.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void bannerFallsBackToStartAppThenAdMobWhichGivesWay() throws Exception {
		// The in-house banner is disabled even though an ad exists, so StartApp's Banner3D is
		// placed and visible.
		TestApp.useConfig("{\"canShowInHouseBannerAd\": false, \"inHouseAppsAd\": [{\"name\": \"n\","
				+ " \"iconUrl\": \"i\", \"imgUrl\": \"b\", \"url\": \"u\"}]}");
		View banner = banner(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertTrue(banner instanceof Banner3D && banner.getVisibility() == View.VISIBLE);

		// The in-house flag is true but there is no inHouseAppsAd list, and StartApp is off, so
		// the AdMob view goes in first. Only create() runs.
		TestApp.useConfig("{\"canShowInHouseBannerAd\": true, \"startapp\": {\"canShowStartApp\": false}}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		AdView adView = helperOf(main).getmAdmobAdView();
		assertSame(adView, banner(main));
		// Running the queued AdMob result on the main looper makes the helper swap in a Banner3D.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(banner(main) instanceof Banner3D);
	}

	@Test
	public void interstitialsAlternateFromStartAndStopOnDestroy() throws Exception {
		TestApp.useConfig(TestApp.BUNDLED);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final LBSAdHelper helper = helperOf(controller.get());
		TestApp.idleUntil(() -> helper.adCount == 1);
		InterstitialAd first = helper.mAdmobInterstitialAd;
		CountingStartAppAd startApp = new CountingStartAppAd(controller.get());
		// Swapped in after the first load, so only the loads from the two ticks below are counted.
		helper.mStartAppAd = startApp;

		// Runs the task directly instead of waiting for the Timer. Idling finishes whatever the
		// tick posted to the main thread.
		helper.mTimerTask.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, startApp.loads);
		// After one tick StartApp has loaded once and the AdMob interstitial is still the same
		// object.
		assertSame(first, helper.mAdmobInterstitialAd);

		helper.mTimerTask.run();
		shadowOf(Looper.getMainLooper()).idle();
		// The second tick replaces the AdMob interstitial, and StartApp has now been loaded twice.
		assertNotSame(first, helper.mAdmobInterstitialAd);
		assertEquals(2, startApp.loads);

		controller.destroy();
		// TimerTask.cancel returns false once the task is already cancelled.
		assertFalse(helper.mTimerTask.cancel());
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
			}
		};
		// Timer.schedule throws IllegalStateException on a cancelled timer, which shows that both
		// timers were stopped.
		assertThrows(IllegalStateException.class, () -> helper.mTimerForInterstitialAd.schedule(task, 0));
		assertThrows(IllegalStateException.class, () -> helper.mTimerForInHouseAd.schedule(task, 0));
	}

	@Test
	public void moreAppsListsInHouseAdsAndOpensPick() throws Exception {
		TestApp.useConfig(TestApp.BUNDLED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menuItemMoreApps);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// The bundled config holds two in-house ads.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Sample App Two", ((TextView) row.findViewById(R.id.textViewAppName)).getText().toString());
		final ImageView icon = (ImageView) row.findViewById(R.id.imageViewAppIcon);
		// The icon loads in the background, so the test waits until it has a drawable.
		TestApp.idleUntil(() -> icon.getDrawable() != null);
		shadowOf(dialog).clickOnItem(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://apps.example/sample-two", intent.getDataString());
	}
}
