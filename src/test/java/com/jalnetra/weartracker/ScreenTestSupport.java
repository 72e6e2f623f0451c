/*
 * Shared helpers for the instrument screen tests. They provide an application class that sets up a
 * GPS watch before the app starts, a capture of the strings a screen draws, a way to feed a
 * location fix, and a click on a preference by key. fix and clickPreference idle the main looper
 * after acting, so callers can assert right away.
 */
package com.jalnetra.weartracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.weartracker.activities.InstrumentActivity;
import com.jalnetra.weartracker.app.AppSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A watch with GPS, what an instrument screen draws as text, and a tap on a settings entry. */
final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** A watch with GPS and location granted, set before the controller starts; fixes come through the GPS provider. */
    public static class GpsWatch extends WearApplication {
        @Override
        public void onCreate() {
            // These are set before super.onCreate so they are already in place when the controller
            // starts.
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            DefaultSharedPreferences.get(this).edit().putBoolean(AppSettings.SENSOR_LOCATION_FUSED, false).commit();
            super.onCreate();
        }
    }

    /**
     * Draws the screen's view handler onto a canvas sized like the decor view and records every
     * string passed to drawText(String, float, float, Paint). Text drawn through other overloads
     * is not captured. The bitmap needs a laid-out window of non-zero size.
     */
    static List<String> drawnTexts(InstrumentActivity activity) {
        final List<String> texts = new ArrayList<>();
        View view = activity.getWindow().getDecorView();
        activity.getViewHandler().draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        }, view.getWidth(), view.getHeight());
        return texts;
    }

    /** A GPS fix through the location manager: altitude in m, speed in m/s, time in ms. */
    static void fix(double latitude, double longitude, double altitude, float speed, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(time);
        // The fix is stamped with the current elapsed realtime, so its age on the device clock is
        // zero.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context context = RuntimeEnvironment.getApplication();
        // The shadow location manager hands the fix to the registered listeners, and idling the
        // looper runs what they post.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    static void clickPreference(PreferenceActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Finds the adapter row of the preference with the key by identity. If the key is absent,
        // nothing is clicked.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == screen.findPreference(key)) {
                activity.getListView().performItemClick(null, i, i);
            }
        }
        // Idling lets work posted by the click, such as a started activity, be recorded before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
    }
}
