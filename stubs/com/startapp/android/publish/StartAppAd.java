// Stand-in for StartApp's interstitial (an ad service, not rebuilt here): a load is answered at once
// with onReceiveAd, and showing it shows nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd extends Ad {
	public StartAppAd(Context context) {
	}

	public void loadAd(AdEventListener listener) {
		listener.onReceiveAd(this);
	}

	public void showAd() {
	}
}
