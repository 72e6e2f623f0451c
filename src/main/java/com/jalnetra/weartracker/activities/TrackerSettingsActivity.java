/*
 * Settings screen for the tracker that reuses the behaviour of InstrumentsSettingsActivity and
 * only chooses which preferences XML it shows; show starts it from any Context without waiting for
 * a result.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;
import android.content.Intent;

import com.jalnetra.weartracker.R;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = 2517817363135634200L, container = 2517817363135634200L, user = true)
public class TrackerSettingsActivity extends InstrumentsSettingsActivity {

    @MethodMetadata(method = -132783962729403912L)
	public static void show(Context context) {
		context.startActivity(new Intent(context, TrackerSettingsActivity.class));
		
	}
	
    @MethodMetadata(method = -143414698997201331L)
	@Override
    protected int getPreferencesXml() {
		return R.xml.tracker_preferences;
	}
	
}
