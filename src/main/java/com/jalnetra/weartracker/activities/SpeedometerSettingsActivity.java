/*
 * Opens the speedometer settings screen; InstrumentsSettingsActivity does the work, and this
 * subclass only names the preferences resource and offers a static launcher that reports the start
 * to the probe runtime.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;
import android.content.Intent;

import com.jalnetra.weartracker.R;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = -952764955143781815L, container = -952764955143781815L, user = true)
public class SpeedometerSettingsActivity extends InstrumentsSettingsActivity {
	static {
		RT.onClassInit(SpeedometerSettingsActivity.class);
	}
	
	@MethodMetadata(method = 2584184550808045920L)
	public SpeedometerSettingsActivity() {
		super();
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(223346696545559808L, null);
		
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, 223346696545559808L, null);
			throw t;
		}
	}
	
	@MethodMetadata(method = -4554955205484462240L)
	public static void show(Context context) {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(-2628933409319941735L, null, context);
		
		// No FLAG_ACTIVITY_NEW_TASK is added, unlike the location permission screen, so the
		// context passed in is expected to be an Activity.
		startActivityTracked(context, new Intent(context, SpeedometerSettingsActivity.class));
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, -2628933409319941735L, null, context);
			throw t;
		}
	}
	
	@MethodMetadata(method = 3378767196199148547L)
	@Override
	protected int getPreferencesXml() {
		try {
		if ($ON_ENTER_TOGGLE)
		RT.onEnter(-2427595071666938096L, this);
		
		// Supplies the speedometer_preferences XML resource to the base settings screen through
		// this override.
		return R.xml.speedometer_preferences;
		} catch (Throwable t) {
			if ($ON_THROW_TOGGLE)
			RT.onThrow(t, -2427595071666938096L, this);
			throw t;
		}
	}
	
	/**
	 * When these static flags are false, entry and error reports are skipped, but errors still
	 * propagate to the caller.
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
