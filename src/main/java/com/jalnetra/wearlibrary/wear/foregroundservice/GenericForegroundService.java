/*
 * Runs a started service that keeps the process in the foreground behind an ongoing notification.
 * init stores the title, text, icon and channel in static fields that onStartCommand reads later,
 * so init must run before enable. enable starts the service in the foreground; disable stops it,
 * which also removes the notification.
 */
package com.jalnetra.wearlibrary.wear.foregroundservice;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the process in the foreground with an ongoing notification while enabled. */
public class GenericForegroundService extends Service {
	private static final int NOTIFICATION_ID = 7391;
	private static int titleRes, textRes, iconRes;
	private static String channelId;

	public static void init(Context context, int titleRes, int textRes, int iconRes, String channelId) {
		GenericForegroundService.titleRes = titleRes;
		GenericForegroundService.textRes = textRes;
		GenericForegroundService.iconRes = iconRes;
		GenericForegroundService.channelId = channelId;
	}

	public static void enable(Context context) {
		context.startForegroundService(new Intent(context, GenericForegroundService.class));
	}

	public static void disable(Context context) {
		context.stopService(new Intent(context, GenericForegroundService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// startForegroundService requires the service to call startForeground soon after starting,
		// so it is called on every start command.
		startForeground(NOTIFICATION_ID, new Notification.Builder(this, channelId)
				.setContentTitle(getString(titleRes))
				.setContentText(getString(textRes))
				.setSmallIcon(iconRes)
				.setOngoing(true)
				.build());
		// Not sticky: if the system kills the process, the service is not recreated until enable
		// is called again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
