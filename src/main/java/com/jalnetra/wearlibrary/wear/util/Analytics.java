package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics service: events are only logged. */
public class Analytics {
	/**
	 * Events only reach the device log, under the tag Analytics.
	 */
	public static void logEvent(Context context, String category, String action) {
		Log.i("Analytics", category + ": " + action);
	}
}
