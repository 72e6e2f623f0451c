/*
 * Supplies the altimeter complication's key to the shared provider base class by returning a fixed
 * string, and wraps the constructor and that method in enter and throw hooks that two static flags
 * switch on or off.
 */
package com.jalnetra.weartracker.complications;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

@com.probelytics.runtime.ClassMetadata(clazz = -4778439299117113201L, container = -4778439299117113201L, user = true)
public class AltimeterComplication extends ComplicationProviderServiceBase {
    static {
        com.probelytics.runtime.RT.onClassInit(AltimeterComplication.class);
    }
    /**
     * Java starts both flags as false, so every hook call below is skipped until a flag becomes
     * true.
     */
    @com.probelytics.runtime.OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @com.probelytics.runtime.OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @Override
    @com.probelytics.runtime.MethodMetadata(method = 2820106814198136645L)
    protected java.lang.String getComplication() {
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-5305379472999250592L, this);}
            return "ALTIMETER_COMPLICATION";
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -5305379472999250592L, this);}
            // The same throwable is rethrown after the hook, so callers see the original failure;
            // because the try body throws no checked exception, this compiles without a throws
            // clause.
            throw e;
        }
    }

    @com.probelytics.runtime.MethodMetadata(method = 3199936731314740875L)
    public AltimeterComplication() {
        super();
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-7306278529317416705L, null);}
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -7306278529317416705L, null);}
            throw e;
        }
    }
}
