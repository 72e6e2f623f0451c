package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics service: nothing leaves the device, events are only logged (Analytics). */
public class GoogleAnalyticsService {
	/**
	 * Only logs the tracking id; no tracker is created here.
	 */
	public static void init(Context context, String trackingId) {
		Log.i("Analytics", "analytics stand-in, tracking id " + trackingId);
	}
}
