/*
 * Adds a low-importance "gps" notification channel to the shared channels set up by
 * NotificationChannels. All setup happens in the static init method; the instance constructor does
 * no work.
 */
package com.jalnetra.weartracker.app;

import android.app.NotificationManager;
import android.content.Context;

import com.jalnetra.util.NotificationChannels;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = -613774566001088475L, container = -613774566001088475L, user = true)
public class TrackerNotificationChannels extends NotificationChannels {
   /**
    * Holds the same id that init passes as a literal, so the two must stay equal for code that
    * uses this constant to refer to the channel created there.
    */
   @FieldMetadata(field = 725474601521078616L)
   public static final String GPS_NOTIFICATION_CHANNEL_ID = "gps";
   @OnEnterToggle
   private static boolean $ON_ENTER_TOGGLE;
   @OnThrowToggle
   private static boolean $ON_THROW_TOGGLE;

   static {
      RT.onClassInit(TrackerNotificationChannels.class);
   }

   @MethodMetadata(method = -682555857124394545L)
   public TrackerNotificationChannels() {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-1719825572474920896L, null);
         }
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -1719825572474920896L, null);
         }

         throw e;
      }
   }

   /**
    * Creates the base channels first, then the "gps" channel with low importance.
    */
   @MethodMetadata(method = -6179123523664292060L)
   public static void init(Context context) {
      try {
         if ($ON_ENTER_TOGGLE) {
            RT.onEnter(-5977135746307218708L, null, context);
         }

         NotificationChannels.init(context);
         // createChannel is called unqualified and is not declared here, so it is the static
         // method inherited from NotificationChannels.
         createChannel(context, "gps", "GPS notifications", "GPS enabled notifications", NotificationManager.IMPORTANCE_LOW);
      } catch (Throwable e) {
         if ($ON_THROW_TOGGLE) {
            RT.onThrow(e, -5977135746307218708L, null, context);
         }

         throw e;
      }
   }
}
