/*
 * Plain int codes for temperature units, C as 0 and F as 1; the constructor only calls Object's,
 * and the class holds no state, so the codes are read through the class.
 */
package com.jalnetra.weartracker.units;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -6587990463174628515L, container = -6587990463174628515L, user = true)
public class TemperatureUnits {

    @FieldMetadata(field = -1345549761288563600L)
    public static final int C = 0;
    @FieldMetadata(field = -1345810149866544347L)
    public static final int F = 1;

    @MethodMetadata(method = -1074668345430763200L)
    public TemperatureUnits() {
        super();
    }
}
