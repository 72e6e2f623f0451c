/*
 * Calibrates the barometric altimeter from a nearby airport's weather report. start captures the
 * controller's position and then starts a background thread, which searches airports in growing
 * distance bands and loads each airport's METAR. The first report with a nonzero QNH from the last
 * hour is posted through a Handler, so controller.setReferencePressureAndTemperature runs on the
 * thread that called start. If five lookups give no usable report, nothing is posted and the
 * controller is left unchanged. Every method wraps its body so that, when the class's toggles are
 * set, RT.onEnter runs first and RT.onThrow sees any exception before it is rethrown.
 */
package com.jalnetra.weartracker.app;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import java.lang.invoke.MethodHandles;

import com.jalnetra.weartracker.calc.Coordinates;
import com.jalnetra.weartracker.calc.Weather;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = 2208387277123415509L, container = 2208387277123415509L, user = true)
class AltimeterCalibration {

    static {
        RT.onClassInit(AltimeterCalibration.class);
    }
    @MethodMetadata(method = -2457369103254554073L)
    AltimeterCalibration() {
        try {
            if (AltimeterCalibration.onEnterToggle) {
                RT.onEnter(-3108799424643390795L, null);
            }
        } catch (Throwable t) {
            if (AltimeterCalibration.onThrowToggle) {
                RT.onThrow(t, -3108799424643390795L, null);
            }
            throw t;
        }
    }
    /**
     * Returns at once, and each call starts its own search thread. The no-argument Handler binds
     * to the calling thread's Looper, so start must be called from a thread that has one.
     */
    @MethodMetadata(method = 7150411178018871411L)
    public static void start(final Context context, final InstrumentApplicationController controller) {
        try {
            if (AltimeterCalibration.onEnterToggle) {
                RT.onEnter(1545665472171798928L, null, context, controller);
            }
            // Position is read once, before the thread starts, so the whole search uses this
            // snapshot even if the controller's location later changes.
            final float longitude = controller.getLongitude();
            final float latitude = controller.getLatitude();
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                static {
                    RT.onClassInit(MethodHandles.lookup().lookupClass());
                }
                @Override
                @MethodMetadata(method = -1648957290431576247L)
                public void run() {
                    try {
                        if (onEnterToggle) {
                            RT.onEnter(2037939161883052904L, this);
                        }
                        // Search outward in 20 km rings for an airport with a recent METAR
                        float minDistance = 0f;
                        // At most five lookups. With no airports at all, the bands are 0–20, 20–40
                        // and so on up to 80–100 km, so nothing beyond 100 km is tried.
                        for (int i = 0; i < 5; i++) {
                            float maxDistance = minDistance + 20f;
                            PlacesDatabase.Airport apt = controller.getPlacesDatabase().getNearAirport(latitude, longitude, minDistance, maxDistance);
                            if (apt != null) {
                                final Weather.METAR metar = Weather.loadMETAR(apt.icaoCode);
                                // A report is accepted only if it has a QNH and its time is within
                                // the last 3,600,000 ms. For example, a METAR stamped 70 minutes
                                // ago is rejected and the search moves past that airport.
                                if (metar != null && metar.qnh != 0 && metar.time >= System.currentTimeMillis() - 3600 * 1000L) {
                                    Log.d("Altimeter", apt.icaoCode + " " + apt.elevation + " " + metar.qnh + " " + metar.temperature);
                                    handler.post(new Runnable() {
                                        static {
                                            RT.onClassInit(MethodHandles.lookup().lookupClass());
                                        }
                                        @Override
                                        @MethodMetadata(method = 1737895994501834083L)
                                        public void run() {
                                            try {
                                                if (onEnterToggle) {
                                                    RT.onEnter(2040473774209231143L, this);
                                                }
                                                // Runs on the Handler's thread. Temperature is
                                                // truncated to an int, so 14.8 becomes 14, and the
                                                // airport's elevation is passed along with the
                                                // pressure.
                                                controller.setReferencePressureAndTemperature(metar.qnh, (int) metar.temperature, apt.elevation);
                                            } catch (Throwable t) {
                                                if (onThrowToggle) {
                                                    RT.onThrow(t, 2040473774209231143L, this);
                                                }
                                                throw t;
                                            }
                                        }
                                        @OnEnterToggle
                                        private static boolean onEnterToggle;
                                        @OnThrowToggle
                                        private static boolean onThrowToggle;
                                    });
                                    // The search ends at the first usable report, so an airport in
                                    // a nearer band wins over any farther one.
                                    return;
                                }
                                // The next band starts at this airport's distance, not at
                                // maxDistance. For example, a stale report from an airport 7 km
                                // away makes the next band 7–27 km.
                                minDistance = Coordinates.getDistance(latitude, longitude, apt);
                            } else {
                                // No airport in this band, so move on to the next contiguous 20 km
                                // band.
                                minDistance = maxDistance;
                            }
                        }
                    } catch (Throwable t) {
                        if (onThrowToggle) {
                            RT.onThrow(t, 2037939161883052904L, this);
                        }
                        throw t;
                    }
                }
                @OnEnterToggle
                private static boolean onEnterToggle;
                @OnThrowToggle
                private static boolean onThrowToggle;

            }).start();
        } catch (Throwable t) {
            if (AltimeterCalibration.onThrowToggle) {
                RT.onThrow(t, 1545665472171798928L, null, context, controller);
            }
            throw t;
        }
    }
    @OnEnterToggle
    private static boolean onEnterToggle;
    @OnThrowToggle
    private static boolean onThrowToggle;

}
