/*
 * Application that, in the main process only, reconciles redundant components, initializes helper
 * services, and then creates and starts the instrument controller. It also tracks which view
 * handler is on screen: activities push their handler on resume and pop it on pause, and the watch
 * face handler serves as the fallback. Each of these changes calls refreshSensorModes on the
 * controller.
 */
package com.jalnetra.weartracker;

import android.app.Activity;
import android.app.Application;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.jalnetra.util.ApplicationHelper;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.marketing.WearInAppShop;
import com.jalnetra.wearlibrary.wear.util.GoogleAnalyticsService;
import com.jalnetra.wearlibrary.wear.util.RateNotification;
import com.jalnetra.wearlibrary.wear.util.WearCrashReporting;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplication;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.InstrumentScreenViewHandler;
import com.jalnetra.weartracker.app.InstrumentViewHandler;
import com.jalnetra.weartracker.app.TrackerNotificationChannels;
import com.jalnetra.weartracker.sensors.PhoneBarometer;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.util.Stack;

@ClassMetadata(clazz = -977584867308869664L, container = -977584867308869664L, user = true)
public class WearApplication extends Application implements InstrumentApplication {

	@MethodMetadata(method = 2357810536418126553L)
	public WearApplication() {
		// The stack is created in the constructor, so it exists before onCreate and in every
		// process, even where onCreate returns early.
		activityViewHandlers = new Stack<>();
	}

	@Override
	@MethodMetadata(method = 1430688115702052316L)
	public void onCreate() {
		super.onCreate();

		// In a secondary process every step below is skipped, so there controller stays null and
		// getController returns null.
		if (ApplicationHelper.isRunningOnSubProcess(this)) return;

		// This runs before any other setup, because it may kill the process. In that case, none of
		// the following initialization happens.
		JalnetraWearInstrumentsApps.disableEnableRedundantComponents(this);

		TrackerNotificationChannels.init(this);
		WearCrashReporting.init(this);
		GoogleAnalyticsService.init(this, "UA-00000000-0");

		AppSettings.init(this);
		Connection.addApi(this);
		Connection.add(this, PhoneBarometer.class);

		RateNotification.init(this, 54934, R.drawable.ic_launcher, R.string.app_name);
		WearInAppShop.init(this, R.drawable.ic_launcher, R.string.app_name);

		controller = new InstrumentApplicationController(this);
		// The controller is built last, after settings, connection and the other services have
		// been initialized.
		controller.start();
	}

	// Sensors stuff
	@FieldMetadata(field = -978714878667391500L)
    private InstrumentApplicationController controller;

	@FieldMetadata(field = 4972656577234414959L)
    private Stack<InstrumentViewHandler> activityViewHandlers;

	@Override
	@MethodMetadata(method = 1161723574815433315L)
    public InstrumentApplicationController getController() {
		return controller;
	}

	@Override
	@MethodMetadata(method = -4490533741243731333L)
    public InstrumentViewHandler getCurrentViewHandler() {
		// The most recently resumed activity wins. With no activity and no watch face registered,
		// this returns null.
		return !activityViewHandlers.empty() ? activityViewHandlers
				.peek() : getWatchFaceViewHandler();
	}

	@Override
	@MethodMetadata(method = 215657786998733200L)
    public InstrumentScreenViewHandler getWatchFaceViewHandler() {
		return watchFaceViewHandler != null ? watchFaceViewHandler : null;
	}

	/** Watch face init */
	@FieldMetadata(field = -5767902462737605599L)
    private InstrumentScreenViewHandler watchFaceViewHandler;

	@MethodMetadata(method = 3208802374323734720L)
    public void onWatchFaceCreate(CanvasWatchFaceService.Engine engine,
			InstrumentScreenViewHandler watchFaceViewHandler) {
		this.watchFaceViewHandler = watchFaceViewHandler;
		controller.refreshSensorModes();
	}

	@MethodMetadata(method = 3685120230605458680L)
    public void onWatchFaceDestroy() {
		watchFaceViewHandler = null;
		controller.refreshSensorModes();
	}

	@MethodMetadata(method = -24787358246158695L)
    public void onActivityResume(Activity activity,
			InstrumentViewHandler viewHandler) {
		// Handlers are pushed in resume order. With activity A resumed, then B, the current
		// handler is B until B pauses.
		activityViewHandlers.push(viewHandler);
		controller.refreshSensorModes();
	}

	@MethodMetadata(method = 514384989277181680L)
    public void onActivityPause(Activity activity,
			InstrumentViewHandler viewHandler) {
		// The pop removes the top entry without checking that it is viewHandler, so each pause
		// must follow its own resume. A pause with an empty stack makes Stack.pop throw
		// EmptyStackException.
		activityViewHandlers.pop();
		controller.refreshSensorModes();
	}
}
