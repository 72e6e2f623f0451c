/*
 * Posts one shop notification for users without the full version, at the first moment they are
 * present. The shown flag is written only after the notification is posted. If a run ends before
 * the user unlocks, the flag stays false, and the next init queues the offer again.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.BillingService;
import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.util.NotificationChannels;
import com.jalnetra.util.UserPresentBroadcastReceiver;
import com.jalnetra.wearspeedometer.R;

/** Offers the full version once, while it is not owned, with a notification that opens the shop. */
public class PhoneInAppShop {
	/**
	 * A fixed id, so a second post replaces the first instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 23454;
	private static final String SHOWN = "shop_notification_shown";

	public static void init(final Context context, final int iconRes, final int appNameRes, final PendingIntent showShop) {
		final SharedPreferences prefs = DefaultSharedPreferences.get(context);
		if (prefs.getBoolean(SHOWN, false) || BillingService.isPurchased(context, BillingService.FULL_VERSION))
			return;
		UserPresentBroadcastReceiver.whenPresent(context, () -> {
			// Posts on the default channel that NotificationChannels.init creates. Auto-cancel
			// removes the notification on a tap, and the caller's showShop intent opens the shop.
			context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID,
					new Notification.Builder(context, NotificationChannels.DEFAULT_CHANNEL_ID)
							.setSmallIcon(iconRes)
							.setContentTitle(context.getString(appNameRes))
							.setContentText(context.getString(R.string.shop_notification_text))
							.setContentIntent(showShop)
							.setAutoCancel(true)
							.build());
			prefs.edit().putBoolean(SHOWN, true).apply();
		});
	}
}
