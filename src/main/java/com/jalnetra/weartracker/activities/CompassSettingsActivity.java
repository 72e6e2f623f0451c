/*
 * The compass settings screen. It inherits all behavior from InstrumentsSettingsActivity and only
 * names R.xml.compass_preferences as its preference resource. show launches it with an explicit
 * Intent through startActivityAndTrack. Every method carries the same guard. RT.onEnter is called
 * when onEnterToggle is set, and a caught Throwable goes to RT.onThrow when onThrowToggle is set
 * before being rethrown.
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

@ClassMetadata(clazz = 6684651366495753976L,container = 6684651366495753976L, user = true)
public class CompassSettingsActivity extends InstrumentsSettingsActivity {

    @MethodMetadata(method = -1638022593770404453L)
    public CompassSettingsActivity() {
        // Nothing but the entry call is guarded, so construction itself does no other work here.
        try {
            if (onEnterToggle) {
                RT.onEnter(79680881639553064L, null);
            }
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 79680881639553064L, null);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -1722955545356952395L)
    public static void show(Context context) {
        try {
            if (onEnterToggle) {
                RT.onEnter(2221227454828862524L, null, context);
            }
            // The context is both the Intent's package source and the object that calls
            // startActivity.
            startActivityAndTrack(context, new Intent(context, CompassSettingsActivity.class));
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 2221227454828862524L, null, context);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -4171532829483859224L)
    @Override
    protected int getPreferencesXml() {
        try {
            if (onEnterToggle) {
                RT.onEnter(-2018081986179807961L, this);
            }
            return R.xml.compass_preferences;
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -2018081986179807961L, this);
            }
            throw e;
        }
    }

    // Starts the activity and reports the launch to the probe runtime
    private static void startActivityAndTrack(Object o, Intent intent) {
        ((Context) o).startActivity(intent);
        // Follows startActivity, so a failed launch throws before this line and is reported only
        // through onThrow in show.
        RT.on_startActivity(o, intent);
    }

    /**
     * These static flags start false, and no code in this class assigns them.
     */
    @OnEnterToggle private static boolean onEnterToggle;
    @OnThrowToggle private static boolean onThrowToggle;

    static {
        // Executes once on first class initialization, ahead of any other call into this class.
        RT.onClassInit(CompassSettingsActivity.class);
    }

}
