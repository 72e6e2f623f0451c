/*
 * Interface exposing the application's controller together with two view handlers, the current one
 * and the watch-face screen handler.
 */
package com.jalnetra.weartracker.app;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz=-3057795328456026735L, container=-3057795328456026735L, user=true)
public interface InstrumentApplication {

@MethodMetadata(method=-4869882674201411864L)
public InstrumentApplicationController getController();

@MethodMetadata(method=-8853344841955989976L)
public InstrumentViewHandler getCurrentViewHandler();

@MethodMetadata(method=150020507160950427L)
public InstrumentScreenViewHandler getWatchFaceViewHandler();

}
