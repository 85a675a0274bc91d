/*
 * Shows the stickers of one category in a swipeable pager and shares the visible one as a PNG file
 * through the system chooser. onCreate builds the list of sticker numbers either from a single
 * "category/number" extra or from a serialized category. The pager adapter loads each page's image
 * and caches the bitmap by page position. The share menu item reads that cache for the tracked
 * current page, then a background task writes the bitmap to a folder on external storage, opens
 * the chooser and records the sticker in a recently-used list in shared preferences; the folder is
 * removed when the activity is destroyed.
 */
package com.jalnerex.stickers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnerex.stickers.domain.Category;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class ShareStickerActivity extends BaseActivity {
	ViewPager mViewPager;
	ViewPageStickersAdapter mAdapter;
	Category mCategory;
	/**
	 * Index of the page on screen, kept in step by the page listener; it indexes both listStickers
	 * and the adapter's bitmap cache.
	 */
	int currentPosition;
	/**
	 * Sticker numbers shown by the pager, one per page: page i shows sticker listStickers.get(i),
	 * which is i on the category path and the single stored number on the recently-used path.
	 */
	List<Integer> listStickers;
	Bitmap mBitmap;
	/**
	 * Set only when opened with a "name" extra; it stops a share from adding the sticker to the
	 * recently-used list again.
	 */
	boolean isFromRecentlyUsed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_sticker);
		setTitle("Share Sticker");
		
		// A "name" extra such as "Cats/3", the format saveRecentlyUsedSticker writes, opens a
		// one-page pager with category "Cats", list [3] and page 0.
		if (getIntent().hasExtra("name")) {
			isFromRecentlyUsed = true;
			String[] arr = getIntent().getStringExtra("name").split("/");
			mCategory = new Category();
			mCategory.setName(arr[0]);
			currentPosition = 0;
			
			listStickers = new ArrayList<>();
			listStickers.add(Integer.valueOf(arr[1]));
		} else {
			// Otherwise the pager lists every sticker of the category, numbered 0 to getSize() -
			// 1, and starts at the "position" extra, which defaults to 0.
			mCategory = (Category)getIntent().getSerializableExtra("category");
			currentPosition = getIntent().getIntExtra("position", 0);
			
			listStickers = new ArrayList<>();
			for (int i = 0; i < mCategory.getSize(); i++) {
				listStickers.add(i);
			}
		}
		
		mViewPager = (ViewPager)findViewById(R.id.viewPagerStickers);
		mAdapter = new ViewPageStickersAdapter(this, mCategory.getName());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tracking the selected page here is what makes the share, the file name and the
				// recents entry refer to the sticker the user is looking at.
				currentPosition = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The adapter is set first because setCurrentItem has no effect while the pager has no
		// adapter or no pages.
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(currentPosition, true);
		
		startInitBannerAd();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share_sticker, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share item is handled here; any other item goes to the superclass and its
		// result is returned.
		boolean toReturn = true;
		
		switch (item.getItemId()) {
		case R.id.menuItemShare:
			checkStickerBitmap();
			break;

		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}
		
		return toReturn;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		deleteTempDir();
	}
	
	/**
	 * Removes the files directly inside the temporary share folder and then the folder itself,
	 * since a directory can only be deleted once it is empty.
	 */
	private void deleteTempDir() {
		final String baseDir = Environment.getExternalStorageDirectory().toString();
		String dirName = baseDir + "/StickersForWhatsapp";
		
		File mDirectory = new File(dirName);
		
		if (mDirectory.exists() && mDirectory.isDirectory()) {
			for (File file : mDirectory.listFiles()) {
				file.delete();
			}
			mDirectory.delete();
		}
	}
	
	private void checkStickerBitmap() {
		// A bitmap exists only after the page's image load has completed, so pressing share
		// earlier shows a toast instead of starting the task; the field passes the bitmap on to
		// shareSticker.
		mBitmap = mAdapter.getBitmapForItem(currentPosition);
		
		if (mBitmap != null) {
			new ShareAsyncTask(this).execute();
		} else {
			Toast.makeText(this, "Sticker is still loading, please wait..", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs on the task's background thread; an exception from saving the file propagates so the
	 * task reports failure.
	 */
	private void shareSticker() throws Exception {
		if (mBitmap != null) {
			Uri mUri = saveBitmapTemp(mBitmap);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM,mUri );
			shareIntent.setType("image/png");
			startActivity(Intent.createChooser(shareIntent, "Share sticker using"));
		}
	}
	
	/**
	 * Writes the bitmap as a PNG into the StickersForWhatsapp folder, which deleteTempDir removes.
	 */
	private Uri saveBitmapTemp(Bitmap bitmap) throws Exception {
		File mDirectory = new File(Environment.getExternalStorageDirectory(), "StickersForWhatsapp");
		mDirectory.mkdirs();
		// The name uses the sticker number, not the page index, so sticker 3 of "Cats" becomes
		// Cats_3.png on either entry path; Locale.ENGLISH keeps the digits ASCII.
		File file = new File(mDirectory, String.format(Locale.ENGLISH, "%s_%d.png",
				mCategory.getName(), listStickers.get(currentPosition)));
		// The stream is closed in the finally block even when compress throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}
	
	/**
	 * Appends "category/page" to the JSON array stored under "recently_used", skipping names
	 * already present, so each sticker appears once in the order first shared. Any error is
	 * printed and ignored, so it never fails the share.
	 */
	private void saveRecentlyUsedSticker() {
		try {
			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.app_name), Context.MODE_PRIVATE);

			JSONArray array = new JSONArray();
			String recentlyUsedJson = sharedPref.getString("recently_used",
					null);
			
			if (recentlyUsedJson != null) {
				array = new JSONArray(recentlyUsedJson);
			}
			// Uses the page index, which equals the sticker number because this runs only on the
			// category path, where listStickers holds 0..n-1; page 3 of "Cats" is stored as
			// "Cats/3".
			String sticker_name = String.format(Locale.ENGLISH, "%s/%d", mCategory.getName(), currentPosition);
			
			// check if array contains the same sticker
			boolean found = false;

			for (int i = 0; i < array.length(); i++) {
				if (array.getString(i).equals(sticker_name)) {
					found = true;
					break;
				}
			}

			if (!found) {
				// add to shared pref
				SharedPreferences.Editor editor = sharedPref.edit();
				array.put(sticker_name);
				editor.putString("recently_used", array.toString());
				editor.commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancellable progress dialog while doInBackground shares and records the sticker,
	 * then dismisses it and shows an error alert if any step threw.
	 */
	private class ShareAsyncTask extends AsyncTask<Void, Void, Boolean> {
		Context mContext;
		
		ProgressDialog mDialog;
		
		public ShareAsyncTask(Context context) {
			mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.setTitle("");
			mDialog.setMessage("Please wait...");
			mDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				shareSticker();
				
				if (!isFromRecentlyUsed) {
					saveRecentlyUsedSticker();
				}
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			mDialog.dismiss();
			
			if (!result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ShareStickerActivity.this)
						.setTitle("Error")
						.setMessage("Error while sharing sticker, please try again")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
				builder.create().show();
			}
		}
	}
	
	class ViewPageStickersAdapter extends PagerAdapter {
		Context context;
		LayoutInflater inflater;
		/**
		 * Bitmaps keyed by page position, filled when a page's load completes. destroyItem does
		 * not remove entries, so a page scrolled out of range keeps its bitmap available for
		 * sharing.
		 */
		HashMap<Integer, Bitmap> listBitmaps;
		String categoryName;

		@SuppressLint("UseSparseArrays") 
		public ViewPageStickersAdapter(Context context, String categoryName) {
			this.context = context;
			this.categoryName = categoryName;
			this.listBitmaps = new HashMap<>();
		}

		@Override
		public int getCount() {
			return listStickers.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.item_pager, container,
					false);

			ImageView imageViewSticker = (ImageView) itemView
					.findViewById(R.id.imageViewSticker);

			// Loads the sticker image asynchronously into the page's view; this listener is the
			// only place listBitmaps is filled.
			ImageLoader.getInstance().displayImage(
					getStickerUrl(categoryName, listStickers.get(position)),
					imageViewSticker, new ImageLoadingListener() {
						// Per-page flag that limits the retry to one extra attempt; a second
						// failure leaves the page empty and its cache entry unset.
						boolean retried;

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// The first failure starts one more load with this same listener, so a
							// later success still caches the bitmap and fills the captured view.
							if (!retried) {
								retried = true;
								ImageLoader
										.getInstance()
										.loadImage(
												getStickerUrl(categoryName,listStickers.get(position)),
												this);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							listBitmaps.put(position, loadedImage);
							imageViewSticker.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			container.addView(itemView);
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((ImageView) object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}
		
		/**
		 * Returns null for a page whose image has not finished loading or failed on both attempts.
		 */
		public Bitmap getBitmapForItem(int position) {
			return listBitmaps.get(position);
		}
	}
}
