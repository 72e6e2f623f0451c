/*
 * Runs the compass screen and its controller on a simulated watch with GPS. It first checks the
 * screen with no sensors, then adds an accelerometer, a magnetometer and one location fix and
 * checks the headings, the sun and moon values and the drawn texts. The clock and the default time
 * zone are pinned so that the expected sun times hold. The zone is global to the JVM, so a finally
 * block restores it. A second test goes from the compass settings entry to the calibration screen
 * and its save button.
 */
package com.jalnetra.weartracker;

import static com.jalnetra.weartracker.ScreenTestSupport.drawnTexts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.hardware.*;
import android.location.*;
import android.os.SystemClock;
import android.view.*;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.weartracker.activities.*;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplicationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.time.Instant;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ScreenTestSupport.GpsWatch.class, qualifiers = "w227dp-h227dp-round", instrumentedPackages = "com.jalnetra")
public class CompassTest {
    @Test
    public void headingsSunAndMoonFollowTheSensorsThePositionAndTheTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // London's winter offset is zero, so local times drawn on screen, such as 08:03, match the
        // UTC instants asserted below.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
            InstrumentApplicationController c = app.getController();
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            // London, 21 December 2024 at noon: published sunrise 08:03, sunset 15:53 (GMT)
            SystemClock.setCurrentTimeMillis(Instant.parse("2024-12-21T12:00:00Z").toEpochMilli());

            // With no added sensors the controller reports no compass and the screen draws the
            // no_compass string. This activity is torn down before the sensors are added, so the
            // next one starts with them.
            ActivityController<CompassActivity> bare = Robolectric.buildActivity(CompassActivity.class).setup();
            assertFalse(c.hasCompass());
            assertTrue(drawnTexts(bare.get()).contains(app.getString(R.string.no_compass)));
            bare.pause().stop().destroy();

            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
            shadowOf(sensors).addSensor(accelerometer);
            shadowOf(sensors).addSensor(magnetometer);
            c.switchSpeedometer(); // the running speedometer keeps location on behind the compass
            CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
            // The fix is sent after the activity is set up, so its listeners are already
            // registered. Its time equals the pinned clock.
            ScreenTestSupport.fix(51.5072, -0.1276, 0, 0, Instant.parse("2024-12-21T12:00:00Z").toEpochMilli());
            // lying flat with its top to the east: magnetic north along -x, the field dipping down
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
            // Gravity on +z means the watch lies face up. The horizontal field toward -x puts
            // north on the left, so the top (+y) faces east, a heading of 90.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {-20, 0, -40}).build());
            // Runs the work that the sensor and location callbacks posted, so the controller's
            // values are current before they are read.
            ShadowLooper.idleMainLooper();

            assertEquals(90, c.getCompassHeading(), 0.5);
            // declination in London, 2024: about 1 degree east
            assertEquals(1, c.getTrueHeading() - c.getCompassHeading(), 0.6);
            // The tolerance of 120000 ms is two minutes either side of the middle of the expected
            // minute.
            assertEquals(Instant.parse("2024-12-21T08:03:30Z").toEpochMilli(), c.getSunRiseTime(), 120000);
            assertEquals(Instant.parse("2024-12-21T15:53:30Z").toEpochMilli(), c.getSunSetTime(), 120000);
            // Sunrise and sunset azimuths lie symmetric about south: 180 - 52 = 128 and 180 + 52 =
            // 232.
            assertEquals(128, c.getSunRiseAzimuth(), 1.5);
            assertEquals(232, c.getSunSetAzimuth(), 1.5);
            // At noon, close to the prime meridian, the sun stands near due south.
            assertEquals(180, c.getSunAzimuth(), 2);
            // last new moon: 1 December 2024, 06:21 UTC; the waning moon sets in the west around noon
            assertEquals(20.24, c.getMoonAge(), 0.05);
            assertEquals(285, c.getMoonAzimuth(), 10);

            List<String> texts = drawnTexts(activity);
            // The drawn texts must hold both headings as three digits: 091 for true north (90 plus
            // about 1 of declination) and 090 magnetic.
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("08:03", "15:53", "091", "090")));
            Screenshots.save(activity, "compass.png");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void calibrationFromTheCompassSettingsMarksTheCompassCalibratedAndCloses() {
        WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
        CompassSettingsActivity settings = Robolectric.buildActivity(CompassSettingsActivity.class).setup().get();
        ScreenTestSupport.clickPreference(settings, AppSettings.SENSOR_COMPASS_CALIBRATION);
        // Clicking the calibration entry only records the started intent. The calibration activity
        // is then built from that intent.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CompassCalibrationActivity.class.getName(), intent.getComponent().getClassName());

        CompassCalibrationActivity calibration = Robolectric.buildActivity(CompassCalibrationActivity.class, intent).setup().get();
        // Setting up the calibration screen already stores the calibrated flag as true, before any
        // button is pressed.
        assertTrue(DefaultSharedPreferences.get(app).getBoolean(AppSettings.SENSOR_COMPASS_CALIBRATION, false));
        // the form's rows: tutorial image, text, save button
        ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) calibration.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Clicking the last row, with no other input, ends the calibration screen.
        form.getChildAt(2).performClick();
        assertTrue(calibration.isFinishing());
    }
}
