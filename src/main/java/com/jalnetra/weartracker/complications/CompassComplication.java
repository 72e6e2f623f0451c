/*
 * Gives the compass complication its fixed key by overriding the base class's protected getter.
 * The constructor and the getter both run optional enter and throw hooks, each gated by its own
 * static flag.
 */
package com.jalnetra.weartracker.complications;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

@com.probelytics.runtime.ClassMetadata(clazz = -5539110589646178112L, container = -5539110589646178112L, user = true)
public class CompassComplication extends ComplicationProviderServiceBase {
    static {
        com.probelytics.runtime.RT.onClassInit(CompassComplication.class);
    }
    @com.probelytics.runtime.OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @com.probelytics.runtime.OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @Override
    @com.probelytics.runtime.MethodMetadata(method = -2208007281699873937L)
    protected java.lang.String getComplication() {
        try {
            // The key is a constant, so this never fails by itself; the catch only matters if the
            // enter hook throws.
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(3492002341397634791L, this);}
            return "COMPASS_COMPLICATION";
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, 3492002341397634791L, this);}
            throw e;
        }
    }

    @com.probelytics.runtime.MethodMetadata(method = -1601934769859862263L)
    public CompassComplication() {
        // super() has to be the first statement, so it sits outside the try; a failure in the base
        // constructor skips the throw hook here.
        super();
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(936568102828469377L, null);}
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, 936568102828469377L, null);}
            throw e;
        }
    }
}
