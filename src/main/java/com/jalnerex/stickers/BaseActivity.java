package com.jalnerex.stickers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.eltevan.helper.LBSAdHelper;
import com.startapp.android.publish.StartAppAd;

import java.util.Locale;

/**
 * Base of the sticker screens: starts the interstitial timer, places the banner ad and gives the
 * sticker image URIs.
 */
public class BaseActivity extends Activity {
	LBSAdHelper mAdHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdHelper = new LBSAdHelper(this, new StartAppAd(this));
		mAdHelper.startInitInterstitialAd();
	}

	/**
	 * Called after setContentView: the layout holds the ad container.
	 */
	protected void startInitBannerAd() {
		mAdHelper.startInitBannerAd((LinearLayout) findViewById(R.id.linearLayoutAd));
	}

	public String getStickerUrl(String categoryName, int index) {
		return String.format(Locale.ENGLISH, "assets://stickers/%s/%d.png", categoryName, index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdHelper.cancelTimer();
	}
}
