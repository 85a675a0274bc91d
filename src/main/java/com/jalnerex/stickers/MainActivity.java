/*
 * Builds two parallel lists with one entry per sticker cell from the category folders under
 * assets/stickers, so grid position p reads its Category and its index from both lists at p. The
 * grid adapter turns each pair into an assets URI through getStickerUrl and passes it to the
 * shared ImageLoader. A tap sends the pair to ShareStickerActivity. The options menu opens two
 * dialogs: names read from shared preferences, and in-house ads from the application's config,
 * which must be set before that menu item is used.
 */
package com.jalnerex.stickers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltevan.ad.adapter.InHouseAdsAdapter;
import com.eltevan.ad.config.InHouseAd;
import com.jalnerex.stickers.domain.Category;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Grid of every sticker of every category, one cell per sticker. A tap opens the pager at it.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Parallel to listCellIndices, and every cell of one category points to the same Category
	 * instance. Example: categories of sizes 3 and 2 give five cells, with categories [A,A,A,B,B]
	 * and indices [0,1,2,0,1].
	 */
	List<Category> listCellCategories = new ArrayList<>();
	List<Integer> listCellIndices = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Each category is a folder under assets/stickers, holding 0.png .. (size-1).png.
		try {
			// The order of the resource array sets the order of the categories in the grid.
			for (String name : getResources().getStringArray(R.array.sticker_categories)) {
				Category category = new Category();
				category.setName(name);
				// The sticker count is the number of entries the folder lists. The catch wraps the
				// whole loop, so an IOException here drops this category and every category after
				// it, and keeps the cells already added.
				category.setSize(getAssets().list("stickers/" + name).length);
				for (int i = 0; i < category.getSize(); i++) {
					listCellCategories.add(category);
					listCellIndices.add(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		GridView gridView = (GridView) findViewById(R.id.gridViewStickers);
		// Layout id 0 is never inflated because getView is overridden. The cell count comes from
		// listCellIndices.
		gridView.setAdapter(new ArrayAdapter<Integer>(this, 0, listCellIndices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageViewSticker = (ImageView) convertView;
				// A recycled cell view is reused, and the image loader sets the new sticker on it.
				if (imageViewSticker == null) {
					imageViewSticker = (ImageView) getLayoutInflater().inflate(
							R.layout.item_pager, parent, false);
				}
				ImageLoader.getInstance().displayImage(
						getStickerUrl(listCellCategories.get(position).getName(),
								listCellIndices.get(position)), imageViewSticker);
				return imageViewSticker;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, ShareStickerActivity.class);
				intent.putExtra("category", listCellCategories.get(position));
				// Unboxed so that the extra is stored as an int, which the receiver reads with
				// getIntExtra.
				intent.putExtra("position", listCellIndices.get(position).intValue());
				startActivity(intent);
			}
		});

		// Must come after setContentView, because it looks up the ad container in this layout.
		startInitBannerAd();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuItemRecentlyUsed:
			showRecentlyUsed();
			return true;
		case R.id.menuItemMoreApps:
			showMoreApps();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Lists the "category/index" names that ShareStickerActivity saved. A pick opens that sticker.
	 */
	private void showRecentlyUsed() {
		final List<String> names = new ArrayList<>();
		// A missing key gives "[]", so the list is empty. A malformed value is caught, names keeps
		// the entries parsed so far, and the dialog still shows.
		try {
			JSONArray array = new JSONArray(getSharedPreferences(getString(R.string.app_name),
					Context.MODE_PRIVATE).getString("recently_used", "[]"));
			for (int i = 0; i < array.length(); i++) {
				names.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(this).setTitle("Recently used")
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MainActivity.this, ShareStickerActivity.class);
						// Sends a "name" extra instead of category and position, so the receiver
						// opens that one sticker.
						intent.putExtra("name", names.get(which));
						startActivity(intent);
					}
				}).show();
	}

	/**
	 * Lists the config's in-house ads. A pick opens the ad's url.
	 */
	private void showMoreApps() {
		// Needs the config to be set on the application already; if getmAdConfig returns null,
		// this line throws NullPointerException.
		final List<InHouseAd> ads = ((LBSApplication) getApplication()).getmAdConfig().getInHouseAds();
		new AlertDialog.Builder(this).setTitle("More apps")
				.setAdapter(new InHouseAdsAdapter(this, ads), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rows map one to one onto ads, so the tapped index selects the ad whose
						// url is opened.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(which).getUrl())));
					}
				}).show();
	}
}
