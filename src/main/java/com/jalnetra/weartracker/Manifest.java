/*
 * Exposes the app's custom permission name as a compile-time constant, grouped under a nested
 * class named permission. Neither class holds state, so both exist only as constant holders.
 */
package com.jalnetra.weartracker;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = 5336894679880171880L, container = 5336894679880171880L, user = true)
public final class Manifest {

	@MethodMetadata(method = -2756094237391871376L)
	public Manifest() {
	}

	@ClassMetadata(clazz = 3784563898629927633L, container = 5336894679880171880L, user = true)
	public static final class permission {

		@MethodMetadata(method = 2465942591876735744L)
		public permission() {}

		@FieldMetadata(field = -158671413289305783L)
		public static final String iab = "com.jalnetra.wearspeedometer.permission.iab";
	}
}
