/*
 * Posts a notification asking the user to rate the app. Tapping it opens this package's store page
 * and dismisses the notification. A flag in the default shared preferences records that it was
 * shown, so every later init call returns at once.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.util.NotificationChannels;
import com.jalnetra.weartracker.R;

/** Asks once to rate the app: a notification whose tap opens the app's store page. */
public class RateNotification {
	private static final String ASKED = "rate_notification_shown";

	public static void init(Context context, int id, int iconRes, int appNameRes) {
		SharedPreferences prefs = DefaultSharedPreferences.get(context);
		if (prefs.getBoolean(ASKED, false))
			return;
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// The id serves as both the notification id and the PendingIntent request code.
		Notification notification = new Notification.Builder(context, NotificationChannels.DEFAULT_CHANNEL_ID)
				.setSmallIcon(iconRes)
				.setContentTitle(context.getString(appNameRes))
				.setContentText(context.getString(R.string.rate_text))
				.setContentIntent(PendingIntent.getActivity(context, id, store, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build();
		context.getSystemService(NotificationManager.class).notify(id, notification);
		// The flag is written after notify, so if notify throws, the flag stays unset and the next
		// init tries again.
		prefs.edit().putBoolean(ASKED, true).apply();
	}
}
