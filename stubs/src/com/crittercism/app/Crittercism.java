// Stand-in for the Crittercism crash reporting SDK (com.crittercism.app); not the real library.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps what it is given in public static fields instead of sending it to Crittercism.
 */
public final class Crittercism {

	public static String appId;
	public static String key;
	public static String secret;
	public static JSONObject metadata;

	/**
	 * Ignores the context and settings, which the real SDK uses to start crash reporting.
	 */
	public static void init(Context context, String appId, String key, String secret, boolean... settings) {
		Crittercism.appId = appId;
		Crittercism.key = key;
		Crittercism.secret = secret;
	}

	public static void setMetadata(JSONObject metadata) {
		Crittercism.metadata = metadata;
	}
}
