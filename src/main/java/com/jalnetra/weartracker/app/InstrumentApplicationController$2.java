package com.jalnetra.weartracker.app;

import android.content.Context;

import com.jalnetra.weartracker.calc.Geoid;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.ParentRef;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz=-52299632423295907L, container=1868694728109775177L, user=true)
class InstrumentApplicationController$2 extends Geoid {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
@FieldMetadata(field=-2435109544878939423L)
@ParentRef final InstrumentApplicationController controller;

static{
	RT.onClassInit(InstrumentApplicationController$2.class);
}


@MethodMetadata(method=-1227282859435681296L)
InstrumentApplicationController$2(final InstrumentApplicationController controller, final Context c) {
	super(c);
	this.controller = controller;
}

@MethodMetadata(method=960758017338598992L)
@Override
protected void onLoaded() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(4044486181880790824L, this);
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, 4044486181880790824L, this);
		throw $E;
	}
}

}
