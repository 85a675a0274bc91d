package com.eltevan.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read whole from a UTF-8 stream, with typed getters. getInt and getBool give the
 * default when the key is missing or of another type; the nested getters throw JSONException.
 */
public class JSONWrapper {
	JSONObject mJSONObject;

	public JSONWrapper(InputStream is) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bufferLength;
		while ((bufferLength = is.read(buffer)) != -1) {
			out.write(buffer, 0, bufferLength);
		}
		is.close();
		mJSONObject = new JSONObject(out.toString("UTF-8"));
	}

	public int getInt(String key, int defaultValue) {
		Object value = mJSONObject.opt(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public boolean getBool(String key, boolean defaultValue) {
		Object value = mJSONObject.opt(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		return mJSONObject.getJSONObject(key);
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		return mJSONObject.getJSONArray(key);
	}
}
