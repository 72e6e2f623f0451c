package com.jalnetra.weartracker.calc;

import com.jalnetra.weartracker.app.PlacesDatabase;

import java.util.Locale;

/**
 * Distances are great-circle distances in nautical miles (one minute of arc is one nautical mile).
 */
public class Coordinates {
    public static float getDistance(float lat1, float lon1, float lat2, float lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double sinDLat = Math.sin((phi2 - phi1) / 2);
        double sinDLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
        double a = sinDLat * sinDLat + Math.cos(phi1) * Math.cos(phi2) * sinDLon * sinDLon;
        // This is the haversine formula in its atan2 form. a stays within 0..1 for real
        // coordinates.
        double angle = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Degrees times 60 gives minutes of arc, and so nautical miles. Points 1° of latitude
        // apart are 60 apart.
        return (float) (Math.toDegrees(angle) * 60);
    }

    public static float getDistance(float latitude, float longitude, PlacesDatabase.Place place) {
        return getDistance(latitude, longitude, place.latitude, place.longitude);
    }

    /** For example "N 48°51.4'". */
    public static String latitudeToStr(float latitude) {
        return toStr(latitude >= 0 ? "N" : "S", latitude);
    }

    /** For example "E 2°21.1'". */
    public static String longitudeToStr(float longitude) {
        return toStr(longitude >= 0 ? "E" : "W", longitude);
    }

    private static String toStr(String hemisphere, float value) {
        // rounded to tenths of a minute first, so 59.96' carries into the degrees
        long tenths = Math.round(Math.abs(value) * 600.0);
        // For example, 48.8566 gives 29313.96, rounded to 29314 tenths. That is 48 degrees and 514
        // tenths, so "48°51.4'". %04.1f pads minutes below ten, as in "05.0".
        return String.format(Locale.US, "%s %d°%04.1f'", hemisphere, tenths / 600, (tenths % 600) / 10.0);
    }
}
