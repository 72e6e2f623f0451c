/*
 * Supplies the speedometer complication key to the provider base class as a constant string. Enter
 * and throw hooks surround the getter and the constructor, and they fire only while the matching
 * static flag is true, so with both flags false the class just returns its key.
 */
package com.jalnetra.weartracker.complications;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

@com.probelytics.runtime.ClassMetadata(clazz = -35262723646469615L, container = -35262723646469615L, user = true)
public class SpeedometerComplication extends ComplicationProviderServiceBase {
    static {
        com.probelytics.runtime.RT.onClassInit(SpeedometerComplication.class);
    }
    @com.probelytics.runtime.OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @com.probelytics.runtime.OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @Override
    @com.probelytics.runtime.MethodMetadata(method = -1923979937193688031L)
    protected java.lang.String getComplication() {
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(2776862816648897944L, this);}
            return "SPEEDOMETER_COMPLICATION";
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, 2776862816648897944L, this);}
            throw e;
        }
    }

    @com.probelytics.runtime.MethodMetadata(method = -3031469695212411393L)
    public SpeedometerComplication() {
        super();
        try {
            // null is passed instead of this, so the hook gets no reference to the object while it
            // is still being built.
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-5779725977958710809L, null);}
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -5779725977958710809L, null);}
            throw e;
        }
    }
}
