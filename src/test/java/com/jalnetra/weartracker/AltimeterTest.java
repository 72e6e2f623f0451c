/*
 * Robolectric tests that drive the altimeter through the application controller on a round 227dp
 * screen. Pressure readings are pushed through the shadow sensor manager, GPS fixes come from the
 * shared test support, and METAR reports come from a local HTTP server that Weather is pointed at.
 * Work done on other threads reaches the controller only once the main looper is idled, so the
 * waits poll and idle together. Buttons are tapped through the view handler at centres computed
 * for a 400-pixel square, and native graphics mode lets the screenshots render.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.weartracker.activities.AltimeterActivity;
import com.jalnetra.weartracker.activities.ConfirmNewProfileActivity;
import com.jalnetra.weartracker.activities.OximeterActivity;
import com.jalnetra.weartracker.activities.ProfileGraphActivity;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.InstrumentScreenViewHandler;
import com.jalnetra.weartracker.app.TrackLog;
import com.jalnetra.weartracker.app.TrackerData;
import com.jalnetra.weartracker.calc.Weather;
import com.jalnetra.weartracker.renderer.AltimeterScreen;
import com.jalnetra.weartracker.sensors.AltitudeListener;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The altimeter: barometric altitude and profile on a watch with a barometer, and, as
 * com.jalnetra.wearaltimeter (which loads airports and the geoid), airport calibration and the
 * GPS altimeter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round")
public class AltimeterTest {

    /** A watch with a barometer: the feature and the sensor are there before the app starts. */
    public static class BarometerWatch extends WearApplication {
        @Override
        public void onCreate() {
            // Both are set before super.onCreate, so whatever the application sets up there
            // already finds the barometer.
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, true);
            shadowOf((SensorManager) getSystemService(SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
            super.onCreate();
        }
    }

    @Test
    @Config(application = BarometerWatch.class)
    public void pressureGivesAltitudeClimbRateAndProfile() throws Exception {
        InstrumentApplicationController controller = ((WearApplication) RuntimeEnvironment.getApplication()).getController();
        // a reference from an earlier calibration: 1023 hPa and 5 °C at 291 ft
        TrackerData.BarometerReference reference = controller.getData().getBarometerReference();
        reference.pressure = 1023;
        reference.temperature = 5;
        reference.elevation = 291;
        // The reference is committed before the activity starts, so every altitude below is worked
        // out from it.
        controller.getData().commitBarometerReference();
        AltimeterActivity activity = Robolectric.buildActivity(AltimeterActivity.class).setup().get();
        InstrumentScreenViewHandler handler = activity.getViewHandler();

        // 3 s apart on the sensor clock; over a second apart on the wall clock, so the log keeps each
        long nanos = SystemClock.elapsedRealtimeNanos();
        for (float hPa : new float[] {1000, 960, 980}) {
            Thread.sleep(1100);
            pressure(hPa, nanos += 3000000000L);
        }
        // en-US: feet, ft/min, inHg, °F
        assertEquals(1156.1, controller.getAltitudeInUnits(), 0.5);
        // The last two readings are 3 s apart on the sensor clock: 960 hPa gives 1700.5 ft and 980
        // hPa gives 1156.1 ft. A fall of 544.3 ft in 0.05 min is about -10886 ft/min.
        assertEquals(-544.3 / 0.05, controller.getClimbRateInUnits(), 5);
        // 980 hPa divided by 33.864 hPa per inHg is 28.94 inHg. The same factor turns the 1023 hPa
        // reference into 30.21, and 5 °C is 41 °F.
        assertEquals(28.94, controller.getPressureInUnits(), 0.01);
        assertEquals(30.21, controller.getReferencePressureInUnits(), 0.01);
        assertEquals(41, controller.getReferenceTemperatureInUnits(), 0.01);
        // The highest reading is 960 hPa at 1700.5 ft and the lowest is 1000 hPa at 620.7 ft. The
        // rise is 1700.5 - 620.7 ≈ 1079.7 and the decline is 1700.5 - 1156.1 ≈ 544.3.
        assertEquals(1700.5, controller.getProfileMaxInUnits(), 0.5);
        assertEquals(620.7, controller.getProfileMinInUnits(), 0.5);
        assertEquals(1079.7, controller.getProfileRiseInUnits(), 0.5);
        assertEquals(544.3, controller.getProfileDeclineInUnits(), 0.5);
        // There is one profile record per reading, stored under the start time of the running
        // profile.
        assertEquals(3, controller.getTrackLog().getPoints(TrackLog.PROFILE,
                controller.getData().getCurrentProfileTrackingState().startTime).size());
        Screenshots.save(activity, "altimeter.png");

        // Button 1 starts the profile graph, and its intent is reused to build that activity with
        // the same extras.
        tap(handler, 1);
        Intent graph = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileGraphActivity.class.getName(), graph.getComponent().getClassName());
        Screenshots.save(Robolectric.buildActivity(ProfileGraphActivity.class, graph).setup().get(), "profile-graph.png");

        // Button 2 asks for a new profile through a confirmation activity.
        tap(handler, 2);
        Activity confirm = Robolectric.buildActivity(ConfirmNewProfileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ArrayList<View> ok = new ArrayList<>();
        confirm.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Idling the main looper for a second lets the work posted by the OK click run before the
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(confirm.isFinishing());
        // A maximum of 0 shows that the profile was reset once the new one was confirmed.
        assertEquals(0, controller.getProfileMaxInUnits(), 0);

        // Button 4 opens the oximeter.
        tap(handler, 4);
        assertEquals(OximeterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(application = BarometerWatch.class)
    public void barometerListensOnlyWhileStarted() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        AltitudeListener listener = new AltitudeListener(context, ((WearApplication) context).getController()) {
            protected void onAltitudeChanged(long timestamp, float altitude, float pressure) {
            }

            protected void onClimbRateChanged(long timestamp, float climbRate) {
            }

            protected void onSignificantMotion() {
            }
        };
        listener.start();
        // The listener is started first, then put in UI mode, and only then must the sensor
        // manager hold it.
        listener.setSensorMode(SensorMode.UI);
        assertTrue(shadowOf(manager).hasListener(listener));
        listener.stop();
        assertFalse(shadowOf(manager).hasListener(listener));
        // stop must unregister the listener yet keep the mode, since this start sets no mode.
        listener.start(); // still in UI mode
        assertTrue(shadowOf(manager).hasListener(listener));
    }

    @Test
    public void nearestAirportWithRecentMetarSetsTheReference() throws Exception {
        // near Le Bourget (LFPB, stale report); then Roissy (LFPG, no report); then Orly (LFPO, recent)
        File folder = Files.createTempDirectory("metar").toFile();
        // LFPB's file is two hours old and LFPO's ten minutes old. LFPG has no file, so the server
        // answers 404 and loadMETAR gives null for it.
        station(folder, "LFPB", 2 * 3600000L, "LFPB 121000Z 24008KT CAVOK 12/05 Q1030");
        // The temperature group M08/M11 reads as -8 °C and Q1023 as 1023 hPa.
        station(folder, "LFPO", 10 * 60000L, "LFPO 121150Z 24010KT 9999 FEW020 M08/M11 Q1023 NOSIG");
        // Port 0 lets the system pick a free port, which is read back below to build baseUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/metar/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            byte[] body = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 means no body, which is what the 404 sends; a 200 declares the file's
            // length.
            exchange.sendResponseHeaders(file.exists() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // loadMETAR builds every URL from this static field, so all reports are fetched from the
        // local server.
        Weather.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/metar/";
        try {
            InstrumentApplicationController controller = altimeterController();
            controller.setGpsAltimeterEnabled(true);
            // The fix arrives after the GPS altimeter is on, giving the controller a position to
            // choose airports from.
            ScreenTestSupport.fix(48.97, 2.44, 60, 0, System.currentTimeMillis());
            // 1013 is taken as the value before calibration; the wait ends when the reference
            // changes or after about 10 s.
            waitFor(() -> controller.getReferencePressure() != 1013);
            assertEquals(1023, controller.getReferencePressure(), 0);
            assertEquals(-8, controller.getReferenceTemperature(), 0);
            // 291 ft is the expected reference elevation once LFPO's report is chosen.
            assertEquals(291, controller.getReferenceElevation(), 0);
            controller.setGpsAltimeterEnabled(false);
        } finally {
            // stop(0) closes the server at once, without a grace period for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void gpsAltimeterGivesElevationAboveSeaLevel() throws Exception {
        InstrumentApplicationController controller = altimeterController();
        Context context = RuntimeEnvironment.getApplication();
        // Button 3 on the altimeter screen turns the GPS altimeter on.
        new AltimeterScreen(context, controller).onButtonClicked(3);
        assertTrue(controller.isGpsAltimeterEnabled());
        ScreenTestSupport.fix(48.97, 2.44, 100, 0, System.currentTimeMillis());
        assertTrue(controller.hasElevationFix());
        // Paris lies about 46 m above the WGS84 ellipsoid
        waitFor(() -> controller.getElevationInUnits() < 250);
        // (100 - 46.6) / 0.3048 ≈ 175 ft, with 5 ft of tolerance.
        assertEquals((100 - 46.6) / 0.3048, controller.getElevationInUnits(), 5);
        controller.setGpsAltimeterEnabled(false);
    }

    /** A controller of the app as com.jalnetra.wearaltimeter, with GPS and the location permission. */
    private static InstrumentApplicationController altimeterController() {
        Context base = RuntimeEnvironment.getApplication();
        // The GPS feature and both location permissions are given to the Robolectric application,
        // which the wrapper below delegates to.
        shadowOf(base.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The instance initializer can call the protected attachBaseContext. The wrapper changes
        // only the package name; everything else comes from base.
        WearApplication app = new WearApplication() {
            {
                attachBaseContext(new ContextWrapper(base) {
                    @Override
                    public String getPackageName() {
                        return "com.jalnetra.wearaltimeter";
                    }
                });
            }
        };
        AppSettings.init(app);
        // Fused location is turned off in the preferences before the controller is built and
        // started.
        DefaultSharedPreferences.get(app).edit().putBoolean(AppSettings.SENSOR_LOCATION_FUSED, false).commit();
        InstrumentApplicationController controller = new InstrumentApplicationController(app);
        controller.start();
        return controller;
    }

    private static void station(File folder, String icao, long age, String report) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The first line is the UTC time age milliseconds ago, in the format Weather parses.
        String date = format.format(new Date(System.currentTimeMillis() - age));
        Files.write(new File(folder, icao + ".TXT").toPath(), (date + "\n" + report + "\n").getBytes("US-ASCII"));
    }


    /** Background loaders and the calibration run on their own threads and post back to the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. On timeout it returns quietly and leaves the
        // failure to the assertions that follow.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Each round idles the main looper, so results posted back from other threads are
            // delivered.
            ShadowLooper.idleMainLooper();
        }
    }

    private static void pressure(float hPa, long nanos) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // The reading goes to every listener of the default pressure sensor, and nanos becomes the
        // event timestamp the controller times readings by.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {hPa})
                .setTimestamp(nanos).build(), sensor);
    }

    private static void tap(InstrumentScreenViewHandler handler, int button) {
        // The same 400×400 size is given for the button position and the tap, so the centre falls
        // inside the button.
        RectF rect = handler.getCurrentScreen().getButtonPosition(400, 400, button);
        handler.onTap(rect.centerX(), rect.centerY(), 400, 400);
    }
}
