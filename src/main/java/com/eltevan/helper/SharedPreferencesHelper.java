/*
 * Wraps the package's private preferences file: setValue writes a single value chosen by its
 * runtime type and commits it at once, and the getValue overloads read it back by the type of the
 * default supplied.
 */
package com.eltevan.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Static access to one private preferences file, named from the package with its dots stripped:
 * "com.jalnerex.stickers" gives "pref_comjalnerexstickers".
 */
public class SharedPreferencesHelper {
	/**
	 * Both lookups build the same name, so writes and reads go to the same file.
	 */
	private static Editor getSharedPreferenceEditor(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(String.format("pref_%s", activity.getPackageName().replace(".", "")), Context.MODE_PRIVATE);
		return pref.edit();
	}

	private static SharedPreferences getSharedPreference(Activity activity) {
		return activity.getSharedPreferences(String.format("pref_%s", activity.getPackageName().replace(".", "")), Context.MODE_PRIVATE);
	}

	/**
	 * Only String, Integer, Long, Float and Boolean are stored; any other type, such as a Double,
	 * or a null value matches no branch, so the commit writes nothing. commit() saves
	 * synchronously and returns whether it succeeded, which is ignored here.
	 */
	public static void setValue(Activity activity, String key, Object value) {
		Editor editor = getSharedPreferenceEditor(activity);
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		}
		editor.commit();
	}

	/**
	 * The overload is picked by the default's static type, so 0 reads an int and 0L a long;
	 * reading a key stored as another type makes SharedPreferences throw ClassCastException.
	 */
	public static String getValue(Activity activity, String key, String defaultValue) {
		return getSharedPreference(activity).getString(key, defaultValue);
	}

	public static boolean getValue(Activity activity, String key, boolean defaultValue) {
		return getSharedPreference(activity).getBoolean(key, defaultValue);
	}

	public static int getValue(Activity activity, String key, int defaultValue) {
		return getSharedPreference(activity).getInt(key, defaultValue);
	}

	public static long getValue(Activity activity, String key, long defaultValue) {
		return getSharedPreference(activity).getLong(key, defaultValue);
	}

	public static float getValue(Activity activity, String key, float defaultValue) {
		return getSharedPreference(activity).getFloat(key, defaultValue);
	}

	public static void remove(Activity activity, String key) throws Exception {
		Editor editor = getSharedPreferenceEditor(activity);
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Clears every key in this file, not only those set through this class.
	 */
	public static void removeAll(Activity activity) throws Exception {
		Editor editor = getSharedPreferenceEditor(activity);
		editor.clear();
		editor.commit();
	}
}
