/*
 * Drives the grid, the pager and the share flow with the bundled sticker assets and config. NATIVE
 * graphics mode gives decoded PNGs real pixels, so the centre colour of the shared file tells
 * which sticker was sent. Recently used names are checked as the raw JSON string saved in
 * preferences.
 */
package com.jalnerex.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.jalnerex.stickers.domain.Category;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerScreensTest {
	/**
	 * Expected centre colours of diamonds/1 and circles/2, in ARGB.
	 */
	static final int PURPLE_DIAMOND = 0xFF9632C8;
	static final int BLUE_CIRCLE = 0xFF2850DC;
	MainActivity main;

	@Before
	public void openMain() throws Exception {
		TestApp.useConfig(TestApp.BUNDLED);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent tapSticker(int cell) {
		GridView grid = (GridView) main.findViewById(R.id.gridViewStickers);
		// Passes the cell as both position and id, which reaches MainActivity's click listener.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		return shadowOf(main).getNextStartedActivity();
	}

	private SharedPreferences recentlyUsed() {
		return main.getSharedPreferences(main.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	private String savedNames() {
		// The JSON writer escapes "/" as "\/", so this turns the saved text back into plain names.
		return recentlyUsed().getString("recently_used", null).replace("\\/", "/");
	}

	/** Shares once the shown sticker has loaded; gives the chooser's ACTION_SEND intent. */
	private Intent share(final ShareStickerActivity share) throws Exception {
		// Share shows a toast until the current bitmap exists, so the test waits for it first. It
		// then waits until the started chooser is queued and the progress dialog has closed.
		TestApp.idleUntil(() -> share.mAdapter.getBitmapForItem(share.currentPosition) != null);
		shadowOf(share).clickMenuItem(R.id.menuItemShare);
		TestApp.idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static int centrePixel(Intent send) throws Exception {
		Bitmap sent;
		// EXTRA_STREAM is a file Uri, and its path opens the PNG that was written.
		try (FileInputStream in = new FileInputStream(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
			sent = BitmapFactory.decodeStream(in);
		}
		return sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2);
	}

	@Test
	public void tapOpensPagerAtThatSticker() {
		// Cell 4 maps to diamonds index 1, so the categories before diamonds hold three cells in
		// all.
		Intent intent = tapSticker(4);
		assertEquals(ShareStickerActivity.class.getName(), intent.getComponent().getClassName());
		Category category = (Category) intent.getSerializableExtra("category");
		assertEquals("diamonds", category.getName());
		assertEquals(3, category.getSize());
		assertEquals(1, intent.getIntExtra("position", -1));
		ShareStickerActivity share = Robolectric.buildActivity(ShareStickerActivity.class, intent).setup().get();
		// The pager opens at the tapped sticker's index.
		assertEquals(1, ((ViewPager) share.findViewById(R.id.viewPagerStickers)).getCurrentItem());
	}

	@Test
	public void shareSendsStickerPngRecordsItOnceAndCleansUp() throws Exception {
		ActivityController<ShareStickerActivity> controller = Robolectric
				.buildActivity(ShareStickerActivity.class, tapSticker(4)).setup();
		Intent send = share(controller.get());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(PURPLE_DIAMOND, centrePixel(send));
		// A second share of the same sticker must not add a duplicate, so the list stays at one
		// name.
		share(controller.get());
		assertEquals("[\"diamonds/1\"]", savedNames());
		controller.destroy();
		File folder = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getParentFile();
		assertEquals("StickersForWhatsapp", folder.getName());
		// Destroying the activity removes the folder the shared PNG was written to.
		assertFalse(folder.exists());
	}

	@Test
	public void shareBeforeStickerLoadsShowsToast() {
		// Only create() runs and nothing idles, so no bitmap is ready when share is tapped.
		ShareStickerActivity share = Robolectric.buildActivity(ShareStickerActivity.class, tapSticker(0))
				.create().get();
		shadowOf(share).clickMenuItem(R.id.menuItemShare);
		assertEquals("Sticker is still loading, please wait..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void recentlyUsedPickOpensThatStickerAloneWithoutSaving() throws Exception {
		// commit writes synchronously, so the dialog reads this value.
		recentlyUsed().edit().putString("recently_used", "[\"circles/2\"]").commit();
		shadowOf(main).clickMenuItem(R.id.menuItemRecentlyUsed);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("circles/2", intent.getStringExtra("name"));
		ShareStickerActivity share = Robolectric.buildActivity(ShareStickerActivity.class, intent).setup().get();
		// A "name" extra gives a pager with just that one sticker.
		assertEquals(1, share.mAdapter.getCount());
		assertEquals(BLUE_CIRCLE, centrePixel(share(share)));
		// Sharing from this screen left the saved list as it was.
		assertEquals("[\"circles/2\"]", savedNames());
	}

	@Test
	public void stickerThatCannotLoadIsRetriedOnceNotForever() throws Exception {
		final AtomicInteger loads = new AtomicInteger();
		// Replaces the global loader with one whose downloader counts requests for circles/7.png,
		// a sticker that cannot load.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(main)
				.imageDownloader(new BaseImageDownloader(main) {
					@Override
					public InputStream getStream(String imageUri, Object extra) throws IOException {
						if (imageUri.endsWith("circles/7.png")) {
							loads.incrementAndGet();
						}
						return super.getStream(imageUri, extra);
					}
				}).build());
		Robolectric.buildActivity(ShareStickerActivity.class,
				new Intent(main, ShareStickerActivity.class).putExtra("name", "circles/7")).setup();
		// 25 passes of 20 ms give the loader time to fail and retry.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Two requests mean the first attempt and one retry, with no further loops.
		assertEquals(2, loads.get());
	}
}
