// Stand-in for the Flurry Analytics SDK (com.flurry.android); not the real library.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps what it is given in public static fields instead of sending it to Flurry.
 */
public final class FlurryAgent {

	public static long continueSessionMillis;
	/** The api key of the open session, null when none is open. */
	public static String sessionApiKey;
	/** Logged events, each as "name parameters". */
	public static final List<String> events = new ArrayList<String>();
	/** Reported errors, each as "errorId: message (errorClass)". */
	public static final List<String> errors = new ArrayList<String>();

	public static void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	/**
	 * Only stores the key. No session is opened or timed, so continueSessionMillis has no effect,
	 * unlike in real Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
		sessionApiKey = apiKey;
	}

	public static void onEndSession(Context context) {
		sessionApiKey = null;
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		events.add(eventId + " " + parameters);
	}

	public static void onError(String errorId, String message, String errorClass) {
		errors.add(errorId + ": " + message + " (" + errorClass + ")");
	}
}
