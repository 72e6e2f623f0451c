/*
 * Keeps the device awake for a requested time by acquiring a full wake lock that also wakes the
 * screen, and scheduling its release on a Handler. Each stayAwake call restarts that timer, and
 * the shared flag keeps acquire and release paired.
 */
package com.jalnetra.weartracker.app;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

public class WakeLockHandler {
   private Runnable releaseWakeLockRunnable;
   private PowerManager.WakeLock wakeLock;
   private Handler handler;
   private boolean wakeLockAquired;

   public WakeLockHandler(Context context) {
      PowerManager powerManager = (PowerManager) context
            .getSystemService(Context.POWER_SERVICE);

      wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Cockpit");

      handler = new Handler();

      releaseWakeLockRunnable = new Runnable() {
         @Override
         public void run() {
            if (wakeLockAquired) {
               wakeLockAquired = false;
               wakeLock.release();
            }
         }
      };
   }

   public void stayAwake(long millis) {
      // Zero releases the lock at once and cancels any pending release. For example,
      // stayAwake(5000) then stayAwake(2000) holds the lock 2 s after the second call, because the
      // earlier release is removed first.
      if (millis == 0) {
         if (wakeLockAquired) {
            wakeLockAquired = false;
            wakeLock.release();
         }
         handler.removeCallbacks(releaseWakeLockRunnable);
      } else {
         if (!wakeLockAquired) {
            wakeLockAquired = true;
            wakeLock.acquire();
         }
         handler.removeCallbacks(releaseWakeLockRunnable);
         handler.postDelayed(releaseWakeLockRunnable, millis);
      }
   }
}
