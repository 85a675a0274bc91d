/*
 * Builds AdConfig from JSON strings sent as UTF-8 streams and checks its fallbacks. Keys that are
 * absent or of the wrong type give defaults. The in-house list stops at its first bad entry. A
 * missing startapp object still allows StartApp, with null ids.
 */
package com.eltevan.ad.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AdConfigTest {

	private static AdConfig config(String json) throws Exception {
		return new AdConfig(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void missingOrMistypedKeysGiveDefaults() throws Exception {
		// adInterval is a string and frequency a boolean, so both are of the wrong type and fall
		// back to 3 and 10. versionCode is absent and falls back to 1. The number 1 does not count
		// as a boolean, so the banner flag is false.
		AdConfig config = config("{\"adInterval\": \"5\", \"frequency\": true,"
				+ " \"canShowInHouseBannerAd\": 1, \"versionUpdateDialog\": {}}");
		assertEquals(1, config.getVersionCode());
		assertEquals(10, config.getFrequency());
		assertEquals(3, config.getAdInterval());
		assertFalse(config.isCanShowInHouseBannerAd());
		assertNull(config.getVersionUpdateDialogTitle());
		assertNull(config.getVersionUpdateDialogDescription());
		assertTrue(config.getInHouseAds().isEmpty());
	}

	@Test
	public void badInHouseEntryStopsTheList() throws Exception {
		String good = "{\"name\": \"n\", \"iconUrl\": \"i\", \"imgUrl\": \"b\", \"url\": \"u\"}";
		// The middle entry has no urls and ends the parse, so the valid third entry is dropped
		// too, and the size is 1, not 2.
		AdConfig config = config("{\"inHouseAppsAd\": [" + good + ", {\"name\": \"no urls\"}, " + good + "]}");
		assertEquals(1, config.getInHouseAds().size());
		assertEquals("u", config.getInHouseAds().get(0).getUrl());
	}

	@Test
	public void missingStartappObjectAllowsStartAppWithoutIds() throws Exception {
		AdConfig config = config("{}");
		assertTrue(config.isCanShowStartApp());
		assertNull(config.getStartAppDevId());
		assertNull(config.getStartAppAppId());
	}
}
