package com.jalnerex.stickers;

import android.app.Application;

import com.eltevan.ad.config.AdConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the ad configuration that the splash screen loads, and sets up the image loader.
 */
public class LBSApplication extends Application {
	AdConfig mAdConfig;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public AdConfig getmAdConfig() {
		return mAdConfig;
	}

	public void setmAdConfig(AdConfig adConfig) {
		mAdConfig = adConfig;
	}
}
