/*
 * Gives the sunrise and sunset complication a fixed key by overriding the base class's getter. The
 * constructor and the getter share the same pattern of a flag-gated enter hook plus a catch that
 * calls a throw hook and rethrows.
 */
package com.jalnetra.weartracker.complications;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

@com.probelytics.runtime.ClassMetadata(clazz = 6038386021608332847L, container = 6038386021608332847L, user = true)
public class SunRiseSetComplication extends ComplicationProviderServiceBase {
    static {
        com.probelytics.runtime.RT.onClassInit(SunRiseSetComplication.class);
    }
    @com.probelytics.runtime.OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @com.probelytics.runtime.OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @Override
    @com.probelytics.runtime.MethodMetadata(method = -2298562900404868152L)
    protected java.lang.String getComplication() {
        try {
            // The getter passes this, whereas the constructor below passes null, so only the
            // getter hook can see the instance.
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(3158045555771837004L, this);}
            return "SUNRISESET_COMPLICATION";
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, 3158045555771837004L, this);}
            throw e;
        }
    }

    @com.probelytics.runtime.MethodMetadata(method = 2542441013613718080L)
    public SunRiseSetComplication() {
        super();
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-2619995642532526869L, null);}
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -2619995642532526869L, null);}
            throw e;
        }
    }
}
