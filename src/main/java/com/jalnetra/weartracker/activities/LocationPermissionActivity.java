/*
 * Shows a screen that asks for fine location permission while the app lacks it, then closes itself
 * and has the application controller refresh its sensor modes. Callers use
 * showIfNoLocationPermission, which checks the grant and starts this activity in a new task only
 * when it is missing. onCreate hands the request to the inherited checkPermissions together with a
 * callback that finishes the screen. Each method reports entry and thrown errors to the probe
 * runtime RT when the static toggle flags are set, and rethrows every error unchanged.
 */
package com.jalnetra.weartracker.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import java.lang.invoke.MethodHandles;

import com.jalnetra.wearlibrary.wear.activities.WearActivityBase2;
import com.jalnetra.weartracker.app.InstrumentApplication;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = -114732759049581825L, container = -114732759049581825L, user = true)
public class LocationPermissionActivity extends WearActivityBase2 {
	static {
		RT.onClassInit(LocationPermissionActivity.class);
	}
	
	@MethodMetadata(method = 2406005953860940355L)
	public LocationPermissionActivity() {
		// super() must be the first statement of a Java constructor, so the entry report and its
		// error handler cover only the empty remainder.
		super();
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(939761790273517575L, null);
		
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 939761790273517575L, null);
			throw t;
		}
	}
	
	@MethodMetadata(method = 2974621743315044065L)
	public static void showIfNoLocationPermission(Context context) {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(-1255522288474930752L, null, context);
		
		// Only ACCESS_FINE_LOCATION is checked; when it is already granted nothing is started, so
		// the screen appears only while the grant is missing.
		if (!hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION))
		show(context);
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, -1255522288474930752L, null, context);
			throw t;
		}
	}
	@MethodMetadata(method = -3109712046566670515L)
	private static void show(Context context) {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(-2522338943708316492L, null, context);
		
		 Intent intent = new Intent(context, LocationPermissionActivity.class);
		// The context passed in may be a service or the application rather than an activity, so
		// the intent needs FLAG_ACTIVITY_NEW_TASK to be startable from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityTracked(context, intent);
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, -2522338943708316492L, null, context);
			throw t;
		}
	}
	
	
	
	@MethodMetadata(method = 6297339654574227280L)
	private static boolean hasPermissions(Context context, String... permissions) {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(3517397344552685205L, null, context, permissions);
		
		// Returns false at the first permission that is not PERMISSION_GRANTED; with no
		// permissions passed the loop is skipped and the result is true.
		for (String permission : permissions) {
		if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
		return false;
		}
		}
		return true;
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 3517397344552685205L, null, context, permissions);
			throw t;
		}
	}
	
	@MethodMetadata(method = -569867102491410000L)
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		try {
		// Registers this activity with the probe runtime before the entry report and before any
		// other step of onCreate.
		RT.onContext(this, 1614865712254L, "instrumentsWearSpeedometerRelease", "45e26aea", true, false, "https://probes.probelytics.com/project/PROJECT_ID/audience/dev/current.probes", "https://probes.probelytics.com/project/PROJECT_ID/audience/public/current.probes", "https://ingest.probelytics.com/api/report/v1alpha1/data/project/PROJECT_ID");
		
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(662110241374603723L, this, savedInstanceState);
		
		super.onCreate(savedInstanceState);
		
		
		// The callback finishes this screen first and then calls refreshSensorModes on the
		// controller; when it runs is decided by checkPermissions.
		checkPermissions(new Runnable() {
		static {
			RT.onClassInit(MethodHandles.lookup().lookupClass());
		}
		
		@MethodMetadata(method = 609585707026655352L)
		@Override
		public void run() {
			try {
			if ($ON_ENTER_TOGGLE)
			RT.onEnter(2723501410746818352L, this);
			
			finish();
			getController().refreshSensorModes();
			} catch (Throwable t) {
				if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 2723501410746818352L, this);
				throw t;
			}
		}
		
		@OnEnterToggle
		private static boolean $ON_ENTER_TOGGLE;
		@OnThrowToggle
		private static boolean $ON_THROW_TOGGLE;
		}, Manifest.permission.ACCESS_FINE_LOCATION);
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 662110241374603723L, this, savedInstanceState);
			throw t;
		}
	}
	
	@MethodMetadata(method = -2933526447114771787L)
	protected InstrumentApplicationController getController() {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(-3620733725146083200L, this);
		
		// The application object must be an InstrumentApplication, or this cast throws
		// ClassCastException.
		return ((InstrumentApplication) getApplicationContext()).getController();
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, -3620733725146083200L, this);
			throw t;
		}
	}
	
	/**
	 * Static flags read before each entry and error report; when one is false the matching RT call
	 * is skipped, but errors are still rethrown.
	 */
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;
	
	// Starts the activity and reports it to the probe runtime.
	private static void startActivityTracked(Object context, Intent intent) {
		((Context) context).startActivity(intent);
		RT.on_startActivity(context, intent);
	}
}
