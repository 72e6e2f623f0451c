/*
 * Runs on the loader's handler after the offset read finishes, successful or not, marking the
 * geoid loaded and notifying it.
 */
package com.jalnetra.weartracker.calc;

class GeoidLoadedRunnable implements Runnable {
   private final GeoidLoader loader;

   GeoidLoadedRunnable(GeoidLoader geoidLoader) {
      loader = geoidLoader;
   }

   public void run() {
      loader.geoid.loaded = true;
      loader.geoid.onLoaded();
   }
}
