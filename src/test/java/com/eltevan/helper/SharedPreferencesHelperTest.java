/*
 * Tests that the static SharedPreferencesHelper stores and reads String, int, long, float and
 * boolean values, and that double, List and null values write nothing. It also checks remove and
 * removeAll. The backing file is read directly, which ties the helper to the file name in
 * prefsFile.
 */
package com.eltevan.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {
	/**
	 * Built without create(); a bare activity is enough as the Context for preferences.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).get();

	private SharedPreferences prefsFile() {
		// The file the helper is expected to use. The last assertion of the first test reads the
		// int from here.
		return activity.getSharedPreferences("pref_comjalnerexstickers", Activity.MODE_PRIVATE);
	}

	@Test
	public void eachTypeIsStoredInThePackageFile() {
		SharedPreferencesHelper.setValue(activity, "s", "text");
		SharedPreferencesHelper.setValue(activity, "i", 5);
		SharedPreferencesHelper.setValue(activity, "l", 6L);
		SharedPreferencesHelper.setValue(activity, "f", 1.5f);
		SharedPreferencesHelper.setValue(activity, "b", true);
		assertEquals("text", SharedPreferencesHelper.getValue(activity, "s", "none"));
		assertEquals(5, SharedPreferencesHelper.getValue(activity, "i", 0));
		assertEquals(6L, SharedPreferencesHelper.getValue(activity, "l", 0L));
		// A delta of 0 asks for an exact match, which works because 1.5 is exactly representable
		// as a float.
		assertEquals(1.5f, SharedPreferencesHelper.getValue(activity, "f", 0f), 0);
		assertTrue(SharedPreferencesHelper.getValue(activity, "b", false));
		assertEquals(5, prefsFile().getInt("i", 0));
	}

	@Test
	public void unsupportedTypeWritesNothing() {
		// Double is not one of the handled types.
		SharedPreferencesHelper.setValue(activity, "d", 2.5d);
		SharedPreferencesHelper.setValue(activity, "list", Arrays.asList(1));
		SharedPreferencesHelper.setValue(activity, "null", null);
		// An empty getAll shows that no key at all was written, including one named "null".
		assertTrue(prefsFile().getAll().isEmpty());
	}

	@Test
	public void removeDropsOneKeyAndRemoveAllEvery() throws Exception {
		SharedPreferencesHelper.setValue(activity, "a", "1");
		SharedPreferencesHelper.setValue(activity, "b", true);
		SharedPreferencesHelper.setValue(activity, "c", 3);
		SharedPreferencesHelper.remove(activity, "a");
		// The removed key reads back as the supplied default.
		assertEquals("gone", SharedPreferencesHelper.getValue(activity, "a", "gone"));
		assertTrue(SharedPreferencesHelper.getValue(activity, "b", false));
		SharedPreferencesHelper.removeAll(activity);
		// After removeAll every key gives its default again, so b is false and c is 0.
		assertFalse(SharedPreferencesHelper.getValue(activity, "b", false));
		assertEquals(0, SharedPreferencesHelper.getValue(activity, "c", 0));
	}
}
