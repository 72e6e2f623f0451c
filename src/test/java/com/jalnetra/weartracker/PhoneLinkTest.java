/*
 * Exercises the message link between watch and phone without a live connection. Incoming messages
 * go straight to the Connection's listener method, and outgoing ones are read from its private
 * pending list by reflection. One test has the phone serve its barometer on request. Another has a
 * watch without a barometer take its pressure from the phone. The third follows a crash from the
 * watch's uncaught-exception handler to a file kept on the phone side.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Pair;

import com.google.android.gms.wearable.MessageEvent;
import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.phone.util.WearCrashReportingPhone;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.util.WearCrashReporting;
import com.jalnetra.weartracker.activities.AltimeterActivity;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.sensors.PhoneBarometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The phone link. Without Google Play services, messages arrive through Connection's listener method
 *  and what a side sends is read from the messages its Connection holds until the link is up. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLinkTest {

    @Test
    @Config(application = PhoneApplication.class)
    public void phoneServesItsBarometerWhileTheWatchAsks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensorManager).addSensor(sensor);
        // Connection.get returns the barometer object that gets registered as the sensor listener,
        // so hasListener can be checked against it.
        PhoneBarometer barometer = Connection.get(app, PhoneBarometer.class);

        // The enable payload is the single byte 1.
        deliver(app, "/altimeter_enable", new byte[] {1});
        assertTrue(shadowOf(sensorManager).hasListener(barometer, sensor));

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {1001.5f}).setTimestamp(123456789L).build());
        // The message carries the pressure as a 4-byte float followed by the 8-byte sensor
        // timestamp, in ByteBuffer's default big-endian order.
        ByteBuffer sent = ByteBuffer.wrap(lastSent(app, "/altimeter_send"));
        assertEquals(1001.5f, sent.getFloat(), 0);
        assertEquals(123456789L, sent.getLong());

        deliver(app, "/altimeter_disable", new byte[0]);
        // After the disable message, no sensor has the barometer as a listener.
        assertFalse(shadowOf(sensorManager).hasListener(barometer));
    }

    @Test
    public void watchWithoutBarometerShowsThePhonesPressure() throws Exception {
        WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
        // The unit is stored before the activity starts so the controller reads it.
        DefaultSharedPreferences.get(app).edit().putString(AppSettings.UNITS_PRESSURE, "0").commit(); // hPa
        Robolectric.buildActivity(AltimeterActivity.class).setup();
        // the altimeter on screen asks the phone for the high rate
        assertArrayEquals(new byte[] {1}, lastSent(app, "/altimeter_enable"));

        // The payload uses the layout the phone sends, 4 bytes of float plus 8 of long, 12 in all.
        // It carries 900 hPa and a timestamp of 5 seconds in nanoseconds.
        deliver(app, "/altimeter_send", ByteBuffer.allocate(12).putFloat(900f).putLong(5_000_000_000L).array());
        ShadowLooper.idleMainLooper();

        assertTrue(app.getController().hasAltitude());
        // With hPa selected, the value in units equals the raw 900.
        assertEquals(900f, app.getController().getPressureInUnits(), 0.01f);
    }

    @Test
    public void crashIsKeptOnTheWatchAndOnThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // the system's handler, which the crash is passed on to and which ends the process
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            passedOn.add(e);
            throw new Error("process ended");
        });
        try {
            // init installs the reporting handler over the recording one. The crash showing up in
            // passedOn proves that the reporter hands it on.
            WearCrashReporting.init(app);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join waits for the crashing thread, whose uncaught exception runs both handlers on
            // that thread before it ends.
            crashing.join();
        } finally {
            // The global handler is restored even when a step fails, so later tests do not inherit
            // the throwing one.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals("boom", passedOn.get(0).getMessage());
        File crashFile = new File(app.getFilesDir(), "crash.data");
        byte[] report = Files.readAllBytes(crashFile.toPath());
        // The report file holds the Throwable in Java serialization, which is read back to check
        // its message.
        assertEquals("boom", ((Throwable) new ObjectInputStream(new ByteArrayInputStream(report)).readObject()).getMessage());
        // The queued message is the report prefixed with its length as a 4-byte int, so a report
        // of n bytes is sent as n + 4 bytes.
        assertArrayEquals("sent before the process ends", ByteBuffer.allocate(4 + report.length).putInt(report.length).put(report).array(),
                lastSent(app, "/crash_report"));

        // The leftover file is deleted once its content has been handed to the link.
        WearCrashReporting.init(app); // the next start sends what the crash left
        assertFalse(crashFile.exists());
        WearCrashReportingPhone.init(app); // the phone's end, here in the same process
        // The phone side receives the queued message, length prefix included, and keeps only the
        // report bytes as a file under crash_reports.
        deliver(app, "/crash_report", lastSent(app, "/crash_report"));
        File[] kept = new File(app.getFilesDir(), "crash_reports").listFiles();
        assertArrayEquals(report, Files.readAllBytes(kept[0].toPath()));
    }

    /** A message from the other end. */
    private static void deliver(Context context, String path, byte[] data) {
        // Calls the listener directly on the caller's thread, with request id 1 and the source
        // node "other".
        Connection.getInstance(context).onMessageReceived(new MessageEvent() {
            public int getRequestId() {
                return 1;
            }

            public String getPath() {
                return path;
            }

            public byte[] getData() {
                return data;
            }

            public String getSourceNodeId() {
                return "other";
            }
        });
    }

    /** The latest message with the path that the link holds to send. */
    @SuppressWarnings("unchecked")
    private static byte[] lastSent(Context context, String path) throws Exception {
        // pending is private to Connection, so it is read by reflection. It holds path and data
        // pairs in the order they were queued.
        Field pending = Connection.class.getDeclaredField("pending");
        pending.setAccessible(true);
        byte[] data = null;
        // Scanning every entry keeps the last match. If no message with the path was queued, null
        // is returned.
        for (Pair<String, byte[]> message : (List<Pair<String, byte[]>>) pending.get(Connection.getInstance(context)))
            if (message.first.equals(path))
                data = message.second;
        return data;
    }
}
