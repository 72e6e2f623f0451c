/*
 * Returns the tracker complication key as a fixed string for the provider base class. Its
 * constructor and getter call optional enter and throw hooks gated by static flags, and any
 * throwable is always rethrown unchanged.
 */
package com.jalnetra.weartracker.complications;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

@com.probelytics.runtime.ClassMetadata(clazz = 345592229812099168L, container = 345592229812099168L, user = true)
public class TrackerComplication extends ComplicationProviderServiceBase {
    static {
        com.probelytics.runtime.RT.onClassInit(TrackerComplication.class);
    }
    @com.probelytics.runtime.OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @com.probelytics.runtime.OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @Override
    @com.probelytics.runtime.MethodMetadata(method = -5572276677585485952L)
    protected java.lang.String getComplication() {
        try {
            // With the enter flag off, this method is only the return of its constant key.
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-5494820737912459437L, this);}
            return "TRACKER_COMPLICATION";
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -5494820737912459437L, this);}
            throw e;
        }
    }

    @com.probelytics.runtime.MethodMetadata(method = 781889913669485040L)
    public TrackerComplication() {
        // This call sits outside the try, because super() must come first in a Java constructor;
        // failures here never reach the throw hook.
        super();
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-2984426860085485243L, null);}
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -2984426860085485243L, null);}
            throw e;
        }
    }
}
