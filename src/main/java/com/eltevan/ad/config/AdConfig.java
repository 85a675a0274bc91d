/*
 * Reads ad settings from a JSON document given as a stream, and each getter looks its key up on
 * every call rather than caching it. Failures are absorbed per getter: the dialog texts and
 * StartApp ids come back null, the StartApp switch comes back true, and the in-house ad list comes
 * back with whatever entries parsed before the failure.
 */
package com.eltevan.ad.config;

import com.eltevan.helper.JSONWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig extends JSONWrapper {
	public static final String AD_CONFIG_URL = "https://ads.example/appconfig/adConfig.json";
	public static final String AD_CONFIG_FILENAME = "adConfig.json";

	public AdConfig(InputStream is) throws IOException, JSONException {
		super(is);
	}

	public int getVersionCode() {
		return getInt("versionCode", 1);
	}

	public String getVersionUpdateDialogTitle() {
		String result = null;
		try {
			result = getJSONObject("versionUpdateDialog").getString("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getVersionUpdateDialogDescription() {
		String result = null;
		try {
			result = getJSONObject("versionUpdateDialog").getString("description");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getFrequency() {
		return getInt("frequency", 10);
	}

	/**
	 * Each call parses the array again and returns a new list; if the third entry lacks "url", the
	 * exception ends the loop and only the first two are returned, and a missing array yields an
	 * empty list.
	 */
	public List<InHouseAd> getInHouseAds() {
		List<InHouseAd> list = new ArrayList<InHouseAd>();
		try {
			JSONArray jsonArray = getJSONArray("inHouseAppsAd");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject inHouseAppsObject = jsonArray.getJSONObject(i);
					InHouseAd inHouseAd = new InHouseAd();
					inHouseAd.setName(inHouseAppsObject.getString("name"));
					inHouseAd.setIconUrl(inHouseAppsObject.getString("iconUrl"));
					inHouseAd.setImgUrl(inHouseAppsObject.getString("imgUrl"));
					inHouseAd.setUrl(inHouseAppsObject.getString("url"));
					list.add(inHouseAd);
				}
			}
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * LBSAdHelper treats this as minutes between interstitial ticks: 3 becomes 3 * 60 * 1000 =
	 * 180000 ms.
	 */
	public int getAdInterval(){
		return getInt("adInterval", 3);
	}
	
	public boolean isCanShowInHouseBannerAd(){
		return getBool("canShowInHouseBannerAd", false);
	}
	
	/**
	 * Starts at true, so a config without a usable startapp flag still lets StartApp be chosen for
	 * the banner.
	 */
	public boolean isCanShowStartApp() {
		boolean canShow = true;
		try {
			canShow = getJSONObject("startapp").getBoolean("canShowStartApp");
		} catch (Exception e) {
		}
		return canShow;
	}

	public String getStartAppDevId() {
		String devId = null;
		try {
			devId = getJSONObject("startapp").getString("devId");
		} catch (Exception e) {
		}
		return devId;
	}

	public String getStartAppAppId() {
		String appId = null;
		try {
			appId = getJSONObject("startapp").getString("appId");
		} catch (Exception e) {
		}
		return appId;
	}
}
