/*
 * Plain int codes for altitude units, FT as 0 and M as 1; the class holds no state and nothing
 * here checks that a stored code is in range.
 */
package com.jalnetra.weartracker.units;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -494815047915286229L, container = -494815047915286229L, user = true)
public class AltitudeUnits
{
    @FieldMetadata(field = -191355136913123015L)
    public static final int FT = 0;
    @FieldMetadata(field = 291326422272055952L)
    public static final int M = 1;

    @MethodMetadata(method = -2045500547000283736L)
    public AltitudeUnits() {
        super();
    }
}
