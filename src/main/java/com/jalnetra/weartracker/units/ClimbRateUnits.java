/*
 * Plain int codes for climb rate units, FPM as 0 and MS as 1, so a setting can be stored as a
 * small number; the class has no state.
 */
package com.jalnetra.weartracker.units;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -4295589887652338352L, container = -4295589887652338352L, user = true)
public class ClimbRateUnits
{
    @FieldMetadata(field = -240508615219293415L)
    public static final int FPM = 0;
    @FieldMetadata(field = -1633282398898178144L)
    public static final int MS = 1;

    @MethodMetadata(method = 1739673178616273775L)
    public ClimbRateUnits() {
        super();
    }
}
