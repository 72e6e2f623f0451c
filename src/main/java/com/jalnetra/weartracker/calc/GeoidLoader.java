package com.jalnetra.weartracker.calc;

import android.content.Context;
import android.os.Handler;

import com.probelytics.runtime.ParentRef;

class GeoidLoader implements Runnable {
   @ParentRef // instance of outer class
   final Geoid geoid;
   final Context context;
   final Handler handler;

   GeoidLoader(Geoid geoid, Context context, Handler handler) {
      this.geoid = geoid;
      this.context = context;
      this.handler = handler;
   }

   public void run() {
      try {
         // An exception leaves s_model_ok false, so elevations are not corrected.
         Geoid.s_model_ok = Geoid.readGeoidOffsets(context);
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Posting hands completion back to the handler's thread instead of the loading thread.
      handler.post(new GeoidLoadedRunnable(this));
   }
}
