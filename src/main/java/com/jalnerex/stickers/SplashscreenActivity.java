/*
 * Shows a progress bar on launch, counts app starts in shared preferences, and in the background
 * downloads the ad configuration JSON when a network is connected or waits two seconds when not.
 * It then reads the configuration from the downloaded file or the bundled asset, hands it to the
 * application object and opens MainActivity. Errors while counting, downloading or parsing are
 * swallowed, so they do not stop the move to MainActivity.
 */
package com.jalnerex.stickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.eltevan.ad.config.AdConfig;
import com.eltevan.helper.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashscreenActivity extends Activity{
	public static String APP_COUNT = "APP_COUNT";
	public static String APP_CODE_VERSION = "APP_CODE_VERSION";
	AsyncTask<String, String, String> asyncTask;
	
	ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		
		try {
			// Launch counter under APP_COUNT, read as 0 when absent, so the first launch stores 1.
			int count = SharedPreferencesHelper.getValue(this, APP_COUNT, 0);
			SharedPreferencesHelper.setValue(this, APP_COUNT, ++count);
		} catch (Exception e) {
		
		}
		mProgressBar = (ProgressBar)findViewById(R.id.progressDialog);
		asyncTask = new AsyncTask<String, String, String>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				mProgressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected String doInBackground(String... params) {
				
				// downloading adconfig file
				if (isInternetAvailable()) {
					downloadFile("https://stickers-config.example/adConfig.json",
							new File(getFilesDir(), "adConfig.json"));
				} else {
					try {
						// Without a network the splash still stays visible for two seconds before
						// continuing.
						Thread.sleep(2000);
					} catch (Exception e) {
					}
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				try {
					AdConfig adConfig = null;
					
					InputStream is = null;
					
					// A previously downloaded copy takes precedence, so the bundled asset is used
					// only until a download has succeeded.
					File file = new File(getFilesDir(), "adConfig.json");
					if (file.exists()) {
						is = new BufferedInputStream(new FileInputStream(file));
					} else {
						
						is = getAssets().open("adConfig.json");
					}
					
					adConfig = new AdConfig(is);
					
					((LBSApplication) getApplication()).setmAdConfig(adConfig);
				} catch (Exception ex) {
				}
				
				// go to next activity
				mProgressBar.setVisibility(View.GONE);
				Intent intent = new Intent(SplashscreenActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		};
		
		asyncTask.execute();
	}
	
	@Override
	public void onBackPressed() {
		// Back presses are ignored, so the user cannot leave during the splash.
		return;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling the running task means onPostExecute is not called, so MainActivity is not
		// started after the splash has been destroyed.
		if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTask.cancel(true);
		}
	}

	private boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Requires an active network that reports itself both connected and available.
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected()
				&& cm.getActiveNetworkInfo().isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	
	private void downloadFile(String serverUrl, File output) {
		try {
			URL url = new URL(serverUrl);
			
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			
			if (output.exists()) {
				// With an existing copy the request is conditional; an unchanged server file
				// answers 304, which fails the 200 check below and leaves the copy untouched.
				urlConnection.setIfModifiedSince(output.lastModified());
			}
			
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream();
				
				// The body goes to a part file that replaces the output only once it is complete.
				File part = new File(output.getPath() + ".part");
				FileOutputStream fileOutput = new FileOutputStream(part);
				
				byte[] buffer = new byte[1024];
				
				int bufferLength = 0;
				
				try {
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
					}
				} finally {
					fileOutput.close();
					inputStream.close();
				}
				part.renameTo(output);
			}
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
