/*
 * Returns the stopwatch complication key as a constant to the base class through an overridden
 * getter. Both the getter and the constructor call the enter hook on entry and the throw hook on
 * failure, each only when its static flag is set.
 */
package com.jalnetra.weartracker.complications;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

@com.probelytics.runtime.ClassMetadata(clazz = -7211611304919540675L, container = -7211611304919540675L, user = true)
public class StopwatchComplication extends ComplicationProviderServiceBase {
    static {
        com.probelytics.runtime.RT.onClassInit(StopwatchComplication.class);
    }
    @com.probelytics.runtime.OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @com.probelytics.runtime.OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @Override
    @com.probelytics.runtime.MethodMetadata(method = -1623854992253356512L)
    protected java.lang.String getComplication() {
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-2990834943994384231L, this);}
            return "STOPWATCH_COMPLICATION";
        } catch (Throwable e) {
            // The hook receives the throwable together with this method's constant and the
            // instance, and the throwable then propagates unchanged.
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -2990834943994384231L, this);}
            throw e;
        }
    }

    @com.probelytics.runtime.MethodMetadata(method = -108014718164328768L)
    public StopwatchComplication() {
        super();
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-5421084538644740772L, null);}
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -5421084538644740772L, null);}
            throw e;
        }
    }
}
