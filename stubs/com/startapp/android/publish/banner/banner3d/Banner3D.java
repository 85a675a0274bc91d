// Stand-in for StartApp's 3D banner (an ad service, not rebuilt here): an empty view that
// showBanner makes visible.
package com.startapp.android.publish.banner.banner3d;

import android.content.Context;
import android.view.View;

public class Banner3D extends View {
	public Banner3D(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}
}
