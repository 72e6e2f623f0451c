package com.jalnetra.weartracker;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -50890791385173985L, container = -50890791385173985L, user = true)
public final class BuildConfig {

	@MethodMetadata(method = 873607174805716309L)
	public BuildConfig() {}

	@FieldMetadata(field = -281422694819559600L)
	public static final String APPLICATION_ID = "com.jalnetra.wearspeedometer";

	@FieldMetadata(field = -322367030035064303L)
	public static final String BUILD_TYPE = "release";

	@FieldMetadata(field = -962800194398061915L)
	public static final boolean DEBUG = false;

	@FieldMetadata(field = 2750119423301651052L)
	public static final String FLAVOR = "speedometer";

	@FieldMetadata(field = -1254420041091976320L)
	public static final int VERSION_CODE = 2008100010;

	@FieldMetadata(field = -1233079178270836356L)
	public static final String VERSION_NAME = "1.0.210304";
}
