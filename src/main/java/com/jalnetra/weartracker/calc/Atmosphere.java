/*
 * Converts barometric pressure in hPa to altitude in feet using the standard-atmosphere formula,
 * then corrects for sea-level pressure and for temperature deviation from standard.
 */
package com.jalnetra.weartracker.calc;

public class Atmosphere {

   public Atmosphere() {
   }

   public static float getAltitude(float staticPressureHpa,
         float sealevelPressureHpa) {
      // Each hPa of sea-level pressure above 1013 adds 27 feet to the pressure altitude.
      return getPressureAltitude(staticPressureHpa)
            + (sealevelPressureHpa - 1013.0F)
            * 27;
   }

   public static float getTrueAltitude(float staticPressureHpa,
         float sealevelPressureHpa, float temperature, float groundAltitude) {
      float altitudeFeet = getAltitude(staticPressureHpa,
            sealevelPressureHpa);
      // Standard temperature drops 2 degrees per 1000 ft; at 500 ft it is 14.
      float stdInternationalAtmosphereTemp = 15.0F - (2.0f * groundAltitude / 1000.0f);
      // Scales the height above ground by 0.4% per degree off standard. For example, at 1500 ft
      // over ground at 500 ft with 24 degrees, this adds (1500-500)*0.004*(24-14) = 40 ft.
      return altitudeFeet
            + (altitudeFeet - groundAltitude)
            * 0.004F
            * (temperature - stdInternationalAtmosphereTemp);
   }

   public static float getPressureAltitude(float staticPressureHpa) {
      // Yields 0 at 1013.25 hPa and rises as pressure falls.
      return (float) (145366.45
            * (1.0 - Math
                  .pow(
                        staticPressureHpa
                              / 1013.25,
                        0.190284)));
   }
}
