/*
 * Plain int codes for distance units numbered from 0: NM, KM and MI in that order. The instance
 * has no fields, so the codes are used statically and creating one does nothing.
 */
package com.jalnetra.weartracker.units;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -4048490286889766520L, container = -4048490286889766520L, user = true)
public class DistanceUnits
{
    @FieldMetadata(field = 810058675305800199L)
    public static final int NM = 0;
    @FieldMetadata(field = 809763546288267792L)
    public static final int KM = 1;
    @FieldMetadata(field = 809765505558833360L)
    public static final int MI = 2;

    @MethodMetadata(method = 1799093834198405293L)
    public DistanceUnits() {
        super();
    }
}
