/*
 * Converts a magnetic heading to a true heading using the Android geomagnetic model's declination
 * at sea level.
 */
package com.jalnetra.weartracker.calc;

import android.hardware.GeomagneticField;

public class MagneticField {

	public static float getVariation (float latitude, float longitude, long timeStamp) {
		GeomagneticField mag = new GeomagneticField(latitude, longitude, 0, timeStamp);
		return mag.getDeclination();
	}
	
	public static float getTrueHeading(float heading, float latitude, float longitude, long timeStamp) {
		// Example: 350 plus 15 east gives 725, wrapping to 5.
		return (heading + getVariation(latitude, longitude, timeStamp) + 360) % 360;
	}
}
