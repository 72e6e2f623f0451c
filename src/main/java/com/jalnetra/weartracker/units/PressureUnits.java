/*
 * Plain int codes for pressure units, HPA as 0 and IHG as 1; the class holds no state, and the
 * codes are compile-time constants inlined wherever they are read.
 */
package com.jalnetra.weartracker.units;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -1309191051077988828L, container = -1309191051077988828L, user = true)
public class PressureUnits {
    @FieldMetadata(field = 327250862337189777L)
    public static final int HPA = 0;
    @FieldMetadata(field = 327162436154384952L)
    public static final int IHG = 1;

    @MethodMetadata(method = 3471030590125390387L)
    public PressureUnits() {
        super();
    }
}
