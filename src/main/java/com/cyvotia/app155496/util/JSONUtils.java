/*
 * JSON stream reading and writing, plus lookups that return defaults for missing or JSON-null
 * keys.
 */
package com.cyvotia.app155496.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {
	/**
	 * Reads the whole stream as UTF-8 text before parsing. Malformed JSON throws.
	 */
	public static final JSONObject read(InputStream inStream) throws Exception {
		String jsonStr = IOUtils.read(inStream, "UTF-8");
		return new JSONObject(jsonStr);
	}
	
	public static final void write(JSONObject obj, OutputStream out) throws Exception {
		String jsonStr = obj.toString();
		// Encodes with the platform default charset, while read assumes UTF-8.
		out.write(jsonStr.getBytes());
		out.flush();
	}
	
	public static String getStringValue(JSONObject obj, String key) throws JSONException {
		// Missing and null both yield "", so callers cannot tell them from an empty value.
		return !obj.has(key) || obj.isNull(key) ? "" : obj.getString(key);
	}

	public static boolean getBooleanValue(JSONObject obj, String key) throws JSONException {
		return !obj.has(key) || obj.isNull(key) ? false : obj.getBoolean(key);
	}	

	public static Object getValue(JSONObject obj, String key) throws JSONException {
		return !obj.has(key) || obj.isNull(key) ? null : obj.get(key);
	}	
}
