/*
 * Decides, from the running app's package name, which of this app's components should be live, and
 * which bundled data sets the app needs. At startup, disableEnableRedundantComponents checks
 * whether a separate combined package is installed. If it is, this app's activity and watch-face
 * pair are switched off and the process exits. If it is not, the pair goes back to its manifest
 * default. The requires* methods are plain package-name lookups with no shared state.
 */
package com.jalnetra.weartracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalnetra.weartracker.activities.AltimeterActivity;
import com.jalnetra.weartracker.activities.CompassActivity;
import com.jalnetra.weartracker.activities.SpeedometerActivity;
import com.jalnetra.weartracker.activities.StopwatchActivity;
import com.jalnetra.weartracker.activities.TrackerActivity;
import com.jalnetra.weartracker.watchfaces.AltimeterWatchFaceService;
import com.jalnetra.weartracker.watchfaces.CompassWatchFaceService;
import com.jalnetra.weartracker.watchfaces.SpeedometerWatchFaceService;
import com.jalnetra.weartracker.watchfaces.StopwatchWatchFaceService;
import com.jalnetra.weartracker.watchfaces.TrackerWatchFaceService;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@ClassMetadata(clazz = -246328411088586259L, container = -246328411088586259L, user = true)
public class JalnetraWearInstrumentsApps {

	@MethodMetadata(method = -1280867251162945285L)
	public JalnetraWearInstrumentsApps() {
	}

	@MethodMetadata(method = -446239147366312216L)
	public static void disableEnableRedundantComponents(Context context) {
		// The combined package itself never reconciles components, so it never disables its own
		// entries.
		if (!"com.jalnetra.wearinstruments".equals(context.getPackageName())) {
			// The disable path is taken only while the other package is installed. Uninstalling it
			// lets the else branch restore the components on the next start.
			if (isInstalled(context, "com.jalnetra.wearinstruments")) {
				Log.d("WearInstrumentsApps",
						"disableRedundantComponents");
				disableEnableComponents(context,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

				// this app's components are disabled now, so kill its process
				android.os.Process.killProcess(android.os.Process.myPid());

			} else {
				// COMPONENT_ENABLED_STATE_DEFAULT returns each component to whatever its manifest
				// declares, rather than forcing it enabled.
				disableEnableComponents(context,
						PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
			}
		}
	}

	@MethodMetadata(method = 317093415142930992L)
	private static void disableEnableComponents(Context context, int componentEnabledState) {
		PackageManager pm = context.getPackageManager();
		for (Class<?> clazz : getComponents(context)) {
			ComponentName component = new ComponentName(context, clazz);
			// Only components whose current setting differs are written. On a repeat launch in the
			// same state, no setComponentEnabledSetting call is made.
			if (pm.getComponentEnabledSetting(component) != componentEnabledState) {
				// A flags value of 0 omits PackageManager.DONT_KILL_APP, so the platform may stop
				// the app when a component's state changes.
				pm.setComponentEnabledSetting(component, componentEnabledState, 0);
			}
		}
	}

	@MethodMetadata(method = -2253798707660646912L)
	private static boolean isInstalled(Context context, String packageName) {
		try {
			// The returned PackageInfo is discarded. The call serves only as an existence test,
			// because an absent package makes it throw NameNotFoundException.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@MethodMetadata(method = -315781234968341504L)
	private static List<? extends Class<?>> getComponents(Context context) {
		// Each known single-instrument package maps to exactly two classes, its Activity and its
		// watch-face service, so each change toggles both entries together.
		switch (context.getPackageName()) {
			case "com.jalnetra.wearspeedometer":
				return Arrays.asList(SpeedometerActivity.class, SpeedometerWatchFaceService.class);
			case "com.jalnetra.wearcompass":
				return Arrays.asList(CompassActivity.class, CompassWatchFaceService.class);
			case "com.jalnetra.wearaltimeter":
				return Arrays.asList(AltimeterActivity.class, AltimeterWatchFaceService.class);
			case "com.jalnetra.weartracker":
				return Arrays.asList(TrackerActivity.class, TrackerWatchFaceService.class);
			case "com.jalnetra.wearstopwatch":
				return Arrays.asList(StopwatchActivity.class, StopwatchWatchFaceService.class);
			// Any other package, including the combined one, yields an empty list, so
			// disableEnableComponents loops zero times and changes nothing.
			default:
				return Collections.emptyList();
		}
	}

	/**
	 * @return true if the specified application requires geoid data
	 */
	@MethodMetadata(method = 1787191666987410664L)
	public static boolean requiresGeoid(Context context) {
		// Altimeter, tracker and the combined package need geoid data. Other package names fall
		// through to false.
		switch (context.getPackageName()) {
			case "com.jalnetra.wearaltimeter":
			case "com.jalnetra.weartracker":
			case "com.jalnetra.wearinstruments":
				return true;
			default:
				return false;
		}
	}

	/**
	 * @return true if the specified application requires nearby airports data
	 */
	@MethodMetadata(method = 4966225377061173888L)
	public static boolean requiresAirports(Context context) {
		switch (context.getPackageName()) {
			case "com.jalnetra.wearaltimeter":
			case "com.jalnetra.weartracker":
			case "com.jalnetra.wearinstruments":
				return true;
			default:
				return false;
		}
	}

	/**
	 * @return true if the specified application requires nearby cities data
	 */
	@MethodMetadata(method = -3304793196672345961L)
	public static boolean requiresCities(Context context) {
		// Cities data is needed by a different set than geoid and airports: speedometer and
		// stopwatch are included, and the altimeter is not.
		switch (context.getPackageName()) {
			case "com.jalnetra.wearspeedometer":
			case "com.jalnetra.weartracker":
			case "com.jalnetra.wearstopwatch":
			case "com.jalnetra.wearinstruments":
				return true;
			default:
				return false;
		}
	}
}
