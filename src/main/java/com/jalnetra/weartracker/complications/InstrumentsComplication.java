/*
 * Reports the instruments complication key as a fixed string through the base class's overridden
 * getter. The constructor and the getter both wrap their bodies so that any throwable triggers an
 * optional hook and is then rethrown.
 */
package com.jalnetra.weartracker.complications;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

@com.probelytics.runtime.ClassMetadata(clazz = -43766819042925464L, container = -43766819042925464L, user = true)
public class InstrumentsComplication extends ComplicationProviderServiceBase {
    static {
        // Runs once, when the JVM first initializes the class, before any constructor or getter
        // call can reach a hook.
        com.probelytics.runtime.RT.onClassInit(InstrumentsComplication.class);
    }
    @com.probelytics.runtime.OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
    @com.probelytics.runtime.OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @Override
    @com.probelytics.runtime.MethodMetadata(method = 2549959932027659520L)
    protected java.lang.String getComplication() {
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-375824389085698587L, this);}
            return "INSTRUMENTS_COMPLICATION";
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -375824389085698587L, this);}
            // Rethrowing keeps the behaviour the same whether or not the throw hook is enabled.
            throw e;
        }
    }

    @com.probelytics.runtime.MethodMetadata(method = 2375201583618093360L)
    public InstrumentsComplication() {
        super();
        try {
            if ($ON_ENTER_TOGGLE) {com.probelytics.runtime.RT.onEnter(-5746160930877438453L, null);}
        } catch (Throwable e) {
            if ($ON_THROW_TOGGLE) {com.probelytics.runtime.RT.onThrow(e, -5746160930877438453L, null);}
            throw e;
        }
    }
}
