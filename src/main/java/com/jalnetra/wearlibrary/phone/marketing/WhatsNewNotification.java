/*
 * Compares the installed versionCode with the one saved at the previous init and, when they
 * differ, queues a notification until the user is present.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.util.NotificationChannels;
import com.jalnetra.util.UserPresentBroadcastReceiver;
import com.jalnetra.wearspeedometer.R;

/** After an upgrade (versionCode other than at the last start) posts a notification about what is new. */
public class WhatsNewNotification {
	public static final String LAST_VERSION = "whats_new_last_version";

	/**
	 * id is the caller's notification id, and onClick is the intent that a tap on the notification
	 * sends.
	 */
	public static void init(final Context context, final int id, final int iconRes, final int appNameRes, final PendingIntent onClick) {
		int version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		SharedPreferences prefs = DefaultSharedPreferences.get(context);
		// Defaulting to the current version makes a first run, with nothing stored, look
		// unchanged, so a fresh install gets no notification.
		int lastVersion = prefs.getInt(LAST_VERSION, version);
		// Stored before the comparison can return, so each version is announced once. With 12
		// stored and 13 running, the notification is posted and 13 is stored; the next start sees
		// 13 equal 13 and posts nothing. Any difference counts, a downgrade included.
		prefs.edit().putInt(LAST_VERSION, version).apply();
		if (lastVersion == version)
			return;
		UserPresentBroadcastReceiver.whenPresent(context, () -> context.getSystemService(NotificationManager.class).notify(id,
				new Notification.Builder(context, NotificationChannels.DEFAULT_CHANNEL_ID)
						.setSmallIcon(iconRes)
						.setContentTitle(context.getString(appNameRes))
						.setContentText(context.getString(R.string.whats_new_notification_text))
						.setContentIntent(onClick)
						.setAutoCancel(true)
						.build()));
	}
}
