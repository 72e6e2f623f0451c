/*
 * Abstract base that stores a Context and declares a time zone change hook; nothing in this class
 * registers a receiver or calls the hook itself, and the stored context is not read here.
 */
package com.jalnetra.weartracker.sensors;

import android.content.Context;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = 4520327668154618307L, container = 4520327668154618307L, user = true)
public abstract class TimeZoneListener {
    @FieldMetadata(field = -1105879385230729919L)
    private final Context context;

    @MethodMetadata(method = 127903213807341192L)
    public TimeZoneListener(final Context context) {
        super();
        this.context = context;
    }

    @MethodMetadata(method = -5149802384412743613L)
    protected abstract void onTimeZoneChanged();
}
