/*
 * Abstract base for view handlers: subclasses supply a location-change check, an invalidate step
 * and a sensor-mode refresh. The base itself holds no state; it registers the class with RT on
 * load and, when toggled, reports construction and any exception to the runtime hooks.
 */
package com.jalnetra.weartracker.app;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz=-8106320279759103640L, container=-8106320279759103640L, user=true)
public abstract class InstrumentViewHandler {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;

static{
	RT.onClassInit(InstrumentViewHandler.class);
}


@MethodMetadata(method=104663364179075268L)
public InstrumentViewHandler() {
	// The receiver is passed as null because entry is reported before the object is initialised.
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-3396544438047553252L, null);
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -3396544438047553252L, null);
		throw $E;
	}
}

@MethodMetadata(method=4401501932970629405L)
protected abstract boolean checkInvalidateOnLocationChanged();

@MethodMetadata(method=-1719962513572747675L)
protected abstract void invalidate();

@MethodMetadata(method=-2948442808879911131L)
protected abstract void refreshSensorModes();

}
