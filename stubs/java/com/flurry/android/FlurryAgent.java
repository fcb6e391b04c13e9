package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Plain stand-in for the analytics service's agent, which is not served in a usable form: it
 * records nothing beyond a log line, so that every screen's session and event calls run.
 */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		// The key is ignored here, while the real agent needs it to report sessions.
		Log.d(TAG, "start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "end session " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, eventId + " " + parameters);
	}
}
