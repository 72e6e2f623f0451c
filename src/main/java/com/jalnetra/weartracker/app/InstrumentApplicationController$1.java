package com.jalnetra.weartracker.app;

import android.content.Context;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.ParentRef;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz=-52218307610829360L, container=1868694728109775177L, user=true)
class InstrumentApplicationController$1 extends PlacesDatabase {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
@FieldMetadata(field=3053037648002046471L)
@ParentRef final InstrumentApplicationController controller;

static{
	RT.onClassInit(InstrumentApplicationController$1.class);
}


@MethodMetadata(method=852507221324108056L)
InstrumentApplicationController$1(final InstrumentApplicationController controller, final Context c) {
	super(c);
	this.controller = controller;
}

@MethodMetadata(method=2555759661538675200L)
@Override
protected void onLoaded() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(4041649406378096667L, this);
		controller.trackerData.getBarometerReference().calibrationStartTime = 0L;
		controller.trackerData.commitBarometerReference();
		controller.mayCalibrateAltimeter();
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, 4041649406378096667L, this);
		throw $E;
	}
}

}
