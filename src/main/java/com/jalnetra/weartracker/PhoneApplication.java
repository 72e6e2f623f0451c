/*
 * Sets up the phone app's shared services when the process starts. A sub-process returns early.
 * The main process initialises notification channels, the user-present receiver, crash reporting,
 * analytics, the in-app shop and the upgrade notification, then registers the connection together
 * with the barometer sensor class. The shop and what's-new helpers receive pending intents built
 * by PhoneActivity, so tapping their notifications reopens that activity with the matching extra.
 */
package com.jalnetra.weartracker;

import android.app.Application;

import com.jalnetra.util.ApplicationHelper;
import com.jalnetra.util.NotificationChannels;
import com.jalnetra.util.UserPresentBroadcastReceiver;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.googleservices.GoogleAnalyticsService;
import com.jalnetra.wearlibrary.phone.marketing.PhoneInAppShop;
import com.jalnetra.wearlibrary.phone.marketing.WhatsNewNotification;
import com.jalnetra.wearlibrary.phone.util.WearCrashReportingPhone;
import com.jalnetra.wearspeedometer.R;
import com.jalnetra.weartracker.sensors.PhoneBarometer;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -1386070787064978519L, container = -1386070787064978519L, user = true)
public class PhoneApplication extends Application
{
	@MethodMetadata(method = -2835263961957969927L)
	public PhoneApplication()
	{
		super();
	}
	
	
	@Override
	@MethodMetadata(method = -472622482975836516L)
	public void onCreate()
	{
		super.onCreate();
		// Everything below runs only in the main process; a sub-process keeps just the base
		// Application setup.
		if (ApplicationHelper.isRunningOnSubProcess(this))
			return;
		NotificationChannels.init(this);
		UserPresentBroadcastReceiver.init(this);
		WearCrashReportingPhone.init(this);
		GoogleAnalyticsService.init(this, "UA-XXXXXXXX-X");
		PhoneInAppShop.init(this, R.drawable.ic_launcher, R.string.app_name, PhoneActivity.getShowShopPendingIntent(this, "notification"));
		WhatsNewNotification.init(this, 23453, R.drawable.ic_launcher, R.string.app_name,
			PhoneActivity.getPackageUpgradedNotificationClickedPendingIntent(this));
		Connection.addApi(this);
		Connection.add(this, PhoneBarometer.class);
	}
}
