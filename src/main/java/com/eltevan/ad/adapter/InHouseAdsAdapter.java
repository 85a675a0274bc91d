/*
 * Binds each InHouseAd in the list to a row of item_inhouse_ad, showing its name and loading its
 * icon URL into the row's image through the shared ImageLoader. A row is inflated only when
 * Android passes no convertView, and its looked-up views are cached in a ViewHolder tag for reuse.
 */
package com.eltevan.ad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerex.stickers.R;
import com.eltevan.ad.config.InHouseAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InHouseAdsAdapter extends ArrayAdapter<InHouseAd> {

	public InHouseAdsAdapter(Context context, List<InHouseAd> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row still shows the previous item's text and icon until the two setters below
		// overwrite them.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_inhouse_ad, parent, false);
			holder = new ViewHolder();
			holder.imageViewAppIcon = (ImageView) convertView
					.findViewById(R.id.imageViewAppIcon);
			holder.textViewAppName = (TextView) convertView
					.findViewById(R.id.textViewAppName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewAppName.setText(getItem(position).getName());
		ImageLoader
				.getInstance()
				.displayImage(getItem(position).getIconUrl(),
						holder.imageViewAppIcon);

		return convertView;
	}
}
