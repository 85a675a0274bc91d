/*
 * Places a banner and schedules interstitials for one activity, with every choice driven by the
 * app's AdConfig. The banner is a rotating in-house image when that is enabled and ads exist,
 * otherwise a StartApp banner when allowed, otherwise an AdMob banner that gives way to StartApp
 * if it fails to load. Interstitials come from a Timer that alternates AdMob and StartApp, and
 * AdMob failures are also handed to StartApp. Timer callbacks run off the main thread, so each
 * posts its view work through runOnUiThread; cancelTimer expects startInitInterstitialAd to have
 * run first because it cancels mTimerForInterstitialAd directly.
 */
package com.eltevan.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnerex.stickers.LBSApplication;
import com.jalnerex.stickers.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.eltevan.ad.config.InHouseAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.banner3d.Banner3D;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LBSAdHelper {

	Activity mActivity;
	Timer mTimerForInterstitialAd;
	Timer mTimerForInHouseAd;
	StartAppAd mStartAppAd;
	Banner3D mStartAppBanner;
	AdView mAdmobAdView;
	InterstitialAd mAdmobInterstitialAd;
	TimerTask mTimerTask;
	/**
	 * Counts interstitial ticks; its parity picks the network in timerMethod.
	 */
	int adCount = 0;

	public LBSAdHelper(Activity activity, StartAppAd startAppAd) {
		mActivity = activity;
		mStartAppAd = startAppAd;
	}

	public AdView getmAdmobAdView() {
		return mAdmobAdView;
	}

	/**
	 * Each branch clears mParent before adding its own view, so only one banner sits in it at a
	 * time.
	 */
	public void startInitBannerAd(LinearLayout mParent) {
		boolean showInHouseBanner = ((LBSApplication) mActivity.getApplication())
				.getmAdConfig().isCanShowInHouseBannerAd()
				&& ((LBSApplication) mActivity.getApplication())
				.getmAdConfig().getInHouseAds().size() > 0;
		if (showInHouseBanner) {
			requestNewInHouseBanner(mParent);
		} else if (((LBSApplication) mActivity.getApplication()).getmAdConfig()
				.isCanShowStartApp()) {
			requestNewStartAppBanner(mParent);
		} else {
			requestNewAdmobBanner(mParent);
		}
	}
	
	private void requestNewInHouseBanner(final LinearLayout mParent) {
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		final ImageView banner = new ImageView(mActivity);
		mParent.removeAllViews();
		mParent.addView(banner, params);
		mParent.invalidate();
		mTimerForInHouseAd = new Timer();
		mTimerForInHouseAd.schedule(new TimerTask() {
			int count = 0;
			
			// The ad list is read once, when the task is created, and reused on every tick.
			List<InHouseAd> list = ((LBSApplication) mActivity.getApplication()).getmAdConfig().getInHouseAds();

			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// With three ads, the ticks at 0, 30, 60 and 90 seconds show entries 0, 1,
						// 2 and 0; count rises right after the load starts, so a failed load
						// leaves the previous image until the next tick.
						InHouseAd ad = list.get(count % list.size());
						ImageLoader.getInstance().loadImage(ad.getImgUrl(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								BitmapDrawable drawable = new BitmapDrawable(mActivity.getResources(), loadedImage);
								banner.setBackgroundDrawable(drawable);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
						count++;
					}
				});
			}
		}, 0, 30000);
	}

	private void requestNewAdmobBanner(final LinearLayout mParent) {
		mAdmobAdView = new AdView(mActivity);
		mAdmobAdView.setAdSize(AdSize.SMART_BANNER);
		mAdmobAdView.setAdUnitId(mActivity.getString(R.string.admob_banner_unit_id));
		mParent.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mParent.addView(mAdmobAdView, params);
		mParent.invalidate();
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		mAdmobAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Only the AdView is removed here; requestNewStartAppBanner clears the parent
				// again anyway before adding its banner.
				mParent.removeView(mAdmobAdView);
				mParent.invalidate();
				requestNewStartAppBanner(mParent);
			}
		});
		mAdmobAdView.loadAd(adRequestBuilder.build());
	}

	private void requestNewStartAppBanner(final LinearLayout mParent) {
		mStartAppBanner = new Banner3D(mActivity);
		LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParent.removeAllViews();
		mParent.addView(mStartAppBanner, bannerParameters);
		mParent.invalidate();
		mStartAppBanner.showBanner();
	}

	public void startInitInterstitialAd() {
		callTimerForFullScreenAd();
	}

	private void callTimerForFullScreenAd() {
		int periodTime = ((LBSApplication) mActivity.getApplication())
				.getmAdConfig().getAdInterval();
		mTimerForInterstitialAd = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				timerMethod();
			}
		};
		// The period converts minutes to milliseconds, e.g. adInterval 3 gives 180000; delay 0
		// makes the first interstitial request fire immediately.
		mTimerForInterstitialAd.schedule(mTimerTask, 0, periodTime * 60 * 1000);
	}

	private void timerMethod() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Even ticks (0, 2, 4…) try AdMob and odd ticks StartApp, so the first request
				// goes to AdMob; since AdMob failures fall back to StartApp, an even tick can
				// still end with StartApp.
				if (adCount % 2 == 0) {
					requestNewAdmobInterstitial();
				} else {
					requestNewStartAppInterstitial();
				}
				adCount++;
			}
		});
	}

	private void requestNewAdmobInterstitial() {
		mAdmobInterstitialAd = new InterstitialAd(mActivity);
		mAdmobInterstitialAd.setAdUnitId(mActivity
				.getString(R.string.admob_interstitial_unit_id));
		mAdmobInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mAdmobInterstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				requestNewStartAppInterstitial();
			}

		});
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdmobInterstitialAd.loadAd(adRequest);
	}

	private void requestNewStartAppInterstitial() {
		mStartAppAd.loadAd(new AdEventListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				// StartApp interstitials are shown as soon as they arrive; a failed receive is
				// dropped and the next tick tries again.
				mStartAppAd.showAd();
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
			}
		});
	}

	/**
	 * Stops the interstitial ticks and, if one was started, the in-house banner rotation; banner
	 * views already shown stay in place.
	 */
	public void cancelTimer() {
		mTimerForInterstitialAd.cancel();
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if(mTimerForInHouseAd != null){
			mTimerForInHouseAd.cancel();
		}
	}
}
