package com.jalnetra.weartracker.calc;

public class Atmosphere {

   public Atmosphere() {
   }

   public static float getAltitude(float staticPressurePascal,
         float sealevelPressurePascal) {
      // Each hPa of sea-level pressure above 1013 adds 27 feet to the pressure altitude.
      return getPressureAltitude(staticPressurePascal)
            + (sealevelPressurePascal - 1013.0F)
            * 27;
   }

   public static float getTrueAltitude(float staticPressurePascal,
         float sealevelPressurePascal, float temperature, float groundAltitude) {
      float altitudeSensorMeter = getAltitude(staticPressurePascal,
            sealevelPressurePascal);
      // Standard temperature drops 2 degrees per 1000 ft; at 500 ft it is 14.
      float stdInternationalAtmosphereTemp = 15.0F - (2.0f * groundAltitude / 1000.0f);
      // The correction grows with height above ground and with the difference from standard
      // temperature.
      return altitudeSensorMeter
            + (altitudeSensorMeter - groundAltitude)
            * 0.004F
            * (temperature - stdInternationalAtmosphereTemp);
   }

   public static float getPressureAltitude(float staticPressurePascal) {
      double altitudeMeter = 145366.45
            * (1.0 - Math
                  .pow(
                        (double) staticPressurePascal
                              / 1013.25,
                        0.190284));

      return (float) altitudeMeter;
   }
}
