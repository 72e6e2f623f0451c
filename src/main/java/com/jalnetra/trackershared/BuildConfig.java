package com.jalnetra.trackershared;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = -739719103213817221L, container = -739719103213817221L, user = true)
public final class BuildConfig {
    @FieldMetadata(field = -2096527211398195340L)
    public static final String APPLICATION_ID = "com.jalnetra.trackershared";

    @FieldMetadata(field = 4083703962127009467L)
    public static final String BUILD_TYPE = "release";

    @FieldMetadata(field = 884410368626463195L)
    public static final boolean DEBUG = false;

    @FieldMetadata(field = 583099906972697184L)
    public static final String FLAVOR = "";

    @FieldMetadata(field = 2056124597131894968L)
    public static final int VERSION_CODE = 1;

    @FieldMetadata(field = 2079346919836865160L)
    public static final String VERSION_NAME = "1.0";

    @MethodMetadata(method = -1342396868806114033L)
    public BuildConfig() {
    }

    static {
        RT.onClassInit(BuildConfig.class);
    }
}
