/*
 * Plain int codes for speed units, numbered 0 to 4: KT, KMH and MPH, then MINPMI and MINPKM. As
 * static final ints they are inlined into callers at compile time, so renumbering one requires
 * recompiling every user.
 */
package com.jalnetra.weartracker.units;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -293405153866703796L, container = -293405153866703796L, user = true)
public class SpeedUnits {

    @FieldMetadata(field = 263765859289730149L)
    public static final int KT = 0;
    @FieldMetadata(field = -1176711053039508480L)
    public static final int KMH = 1;
    @FieldMetadata(field = -1177428904689150147L)
    public static final int MPH = 2;
    @FieldMetadata(field = 299262612813321444L)
    public static final int MINPMI = 3;
    @FieldMetadata(field = 299259955004134448L)
    public static final int MINPKM = 4;

    @MethodMetadata(method = 2090221173743505005L)
    public SpeedUnits() {
        super();
    }
}
