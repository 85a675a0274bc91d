// Stand-in for AdMob's InterstitialAd (an ad service, not rebuilt here): its loads fail.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		adRequest.failToLoad(mAdListener);
	}

	public void show() {
	}
}
