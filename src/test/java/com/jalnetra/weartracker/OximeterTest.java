/*
 * Starts the oximeter screen on a watch that has only a heart-rate sensor. It then adds an SpO2
 * sensor and taps the screen's refresh button so the controller looks again. Readings are fed to
 * both sensors, and the controller must keep the last accepted value of each. Screenshots of the
 * screen without and with the sensor are written for inspection.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.jalnetra.weartracker.activities.OximeterActivity;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.InstrumentScreenViewHandler;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The oximeter: SpO2 from the sensor typed android.sensor.ppg_spo2 and the heart rate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round")
public class OximeterTest {

    @Test
    public void oximeterShowsSpO2AndHeartRateAfterRestart() throws Exception {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor heart = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        shadowOf(manager).addSensor(heart);
        InstrumentApplicationController controller = ((WearApplication) RuntimeEnvironment.getApplication()).getController();
        OximeterActivity activity = Robolectric.buildActivity(OximeterActivity.class).setup().get();
        InstrumentScreenViewHandler handler = activity.getViewHandler();
        // no SpO2 sensor: the screen says no_oximeter
        assertFalse(controller.hasSPO2Meter());
        Screenshots.save(activity, "oximeter-none.png");

        // The SpO2 sensor is created as a device-private sensor. Reflection on its mStringType
        // field gives it the string type the controller looks for.
        Sensor spo2 = ShadowSensor.newInstance(Sensor.TYPE_DEVICE_PRIVATE_BASE);
        ReflectionHelpers.setField(spo2, "mStringType", "android.sensor.ppg_spo2");
        shadowOf(manager).addSensor(spo2);
        // Button 1 of the current screen, laid out on a 400 by 400 surface, is the refresh button.
        // The tap goes to its centre on the same size.
        RectF refresh = handler.getCurrentScreen().getButtonPosition(400, 400, 1);
        handler.onTap(refresh.centerX(), refresh.centerY(), 400, 400);
        // Advances the main looper by one second so delayed work started by the tap runs before
        // the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(controller.hasSPO2Meter());

        // 100 % and a heart rate of 0 are no readings
        send(manager, spo2, 97.5f);
        send(manager, spo2, 100);
        send(manager, heart, 72);
        send(manager, heart, 0);
        // Traced: 97.5 is kept and the later 100 is dropped; 72 is kept and the later 0 is
        // dropped.
        assertEquals(97.5, controller.getSPO2(), 0);
        assertEquals(72, controller.getHeartRate(), 0);
        Screenshots.save(activity, "oximeter.png");
    }

    private static void send(SensorManager manager, Sensor sensor, float value) {
        // Passing the sensor delivers the event only to the listeners of that sensor.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build(), sensor);
    }
}
