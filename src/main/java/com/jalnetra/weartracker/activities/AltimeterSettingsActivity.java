/*
 * The altimeter settings screen. It reuses InstrumentsSettingsActivity and supplies only its
 * preference resource, R.xml.altimeter_preferences. The static show method builds an explicit
 * Intent for this class and starts it through startActivityAndTrack. Every method wraps its body
 * in the same guard. RT.onEnter is called only when onEnterToggle is set. Any Throwable is passed
 * to RT.onThrow when onThrowToggle is set and is then rethrown unchanged.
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

@ClassMetadata(clazz = -7431211314624667905L,container = -7431211314624667905L, user = true)
public class AltimeterSettingsActivity extends InstrumentsSettingsActivity {

    @MethodMetadata(method = -394593160810294160L)
    public AltimeterSettingsActivity() {
        // The constructor's try holds only the entry call, so a throw from RT.onEnter is reported
        // before it escapes construction.
        try {
            if (onEnterToggle) {
                RT.onEnter(-435593482905566640L, null);
            }
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -435593482905566640L, null);
            }
            throw e;
        }
    }

    @MethodMetadata(method = 4706848305073421832L)
    public static void show(Context context) {
        try {
            if (onEnterToggle) {
                RT.onEnter(-4962566322797414607L, null, context);
            }
            startActivityAndTrack(context, new Intent(context, AltimeterSettingsActivity.class));
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -4962566322797414607L, null, context);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -2673570089126782755L)
    @Override
    protected int getPreferencesXml() {
        try {
            if (onEnterToggle) {
                RT.onEnter(-1169552705784507896L, this);
            }
            return R.xml.altimeter_preferences;
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -1169552705784507896L, this);
            }
            throw e;
        }
    }

    // Starts the activity and reports the launch to the probe runtime
    private static void startActivityAndTrack(Object o, Intent intent) {
        ((Context) o).startActivity(intent);
        // This runs only after startActivity returns, so a launch that throws is never passed to
        // RT.on_startActivity.
        RT.on_startActivity(o, intent);
    }

    /**
     * Java starts both flags as false, and this class reads them but never assigns them.
     */
    @OnEnterToggle private static boolean onEnterToggle;
    @OnThrowToggle private static boolean onThrowToggle;

    static {
        // Runs once, when the class is first initialized, so it comes before the constructor or
        // show can run.
        RT.onClassInit(AltimeterSettingsActivity.class);
    }

}
