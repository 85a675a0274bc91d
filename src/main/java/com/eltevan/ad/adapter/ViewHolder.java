/*
 * Holds a row's icon and name views so InHouseAdsAdapter can skip findViewById on recycled rows.
 */
package com.eltevan.ad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView imageViewAppIcon;
	TextView textViewAppName;
}
