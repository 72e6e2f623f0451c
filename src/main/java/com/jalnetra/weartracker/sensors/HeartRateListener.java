/*
 * Reads the heart rate sensor and passes positive readings, stamped with wall-clock time, to
 * onHeartRateChanged. refresh decides registration from two things: the started flag, set by start
 * and stop, and the current SensorMode; only Ambient and UI keep the sensor registered. start by
 * itself registers nothing, so refresh or setSensorMode has to follow it. restart drops the
 * registration and re-evaluates it one second later.
 */
package com.jalnetra.weartracker.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(user = true, container = 4178899877870742960L, clazz = 4178899877870742960L)
abstract public class HeartRateListener {
    @FieldMetadata(field = 1494232028598631025L)
    private final Context context;
    @FieldMetadata(field = 2160653593672700336L)
    private final InstrumentApplicationController controller;
    /**
     * Kept as a separate inner listener rather than implemented by the class, so the same instance
     * is passed to both register and unregister.
     */
    @FieldMetadata(field = 2314048248673390940L)
    private final SensorEventListener listener;
    @FieldMetadata(field = -1959473339788336423L)
    private boolean enabled;
    @FieldMetadata(field = 2506553897001614015L)
    private SensorMode mode;
    @FieldMetadata(field = -2518853443883340147L)
    private boolean started;

    @MethodMetadata(method = 6082228625102371683L)
    public HeartRateListener(Context context, InstrumentApplicationController controller) {
        this.context = context;
        this.controller = controller;

        listener = new SensorEventListener() {
            @MethodMetadata(method = 33990505718267796L)
            @Override
            public void onSensorChanged(SensorEvent event) {
                float heartRate = event.values[0];
                // Non-positive values are skipped and never reach the callback or the Background
                // check.
                if (heartRate > 0) {
                    onNewValue(heartRate);
                }
            }

            @MethodMetadata(method = -137957789332062720L)
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    @MethodMetadata(method = -2335104930543438240L)
    private void onNewValue(float heartRate) {
        onHeartRateChanged(System.currentTimeMillis(), heartRate);
        // A reading that arrives while in Background unregisters the listener, so at most one
        // value is delivered per registration in that mode.
        if (mode == SensorMode.Background) {
            disableListener();
        }
    }

    // returns the heart rate sensor
    @MethodMetadata(method = 1846592400969365136L)
    private Sensor getHeartRateSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
    }

    @MethodMetadata(method = 1630834589293509480L)
    public void setSensorMode(SensorMode mode) {
        // Setting the same mode again does nothing, which avoids a needless re-registration.
        if (this.mode != mode) {
            this.mode = mode;
            refresh();
        }
    }

    @MethodMetadata(method = -2111807167341782800L)
    private void enableListener() {
        if (!enabled) {
            // The flag is set even when no sensor exists; disableListener then clears it without
            // unregistering.
            enabled = true;

            Sensor sensor = getHeartRateSensor(context);
            if (sensor != null) {
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @MethodMetadata(method = 4879489900004945225L)
    private void disableListener() {
        if (enabled) {
            enabled = false;

            if (getHeartRateSensor(context) != null) {
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensorManager.unregisterListener(listener);
            }
        }
    }

    @MethodMetadata(method = -1719386109420117252L)
    public void refresh() {
        // Background and a null mode both lead to disableListener.
        boolean shouldListen = mode == SensorMode.Ambient || mode == SensorMode.UI;
        if (started && shouldListen) {
            enableListener();
        } else {
            disableListener();
        }
    }

    @MethodMetadata(method = 52575148633651575L)
    public void start() {
        // This only records the state; the sensor is registered at the next refresh or mode
        // change.
        started = true;
    }

    @MethodMetadata(method = 366153214982348255L)
    public void stop() {
        started = false;
        disableListener();
    }

    @MethodMetadata(method = -1096930742362516640L)
    public void restart() {
        disableListener();

        // Handler() binds to the calling thread's Looper, so restart must run on a thread that has
        // one. After 1000 ms, refresh uses whatever mode and started values are current at that
        // moment.
        new Handler().postDelayed(new Runnable() {
            @MethodMetadata(method = 387089034687090921L)
            @Override
            public void run() {
                refresh();
            }
        }, 1000);
    }

    @MethodMetadata(method = -1402527553802992036L)
    abstract protected void onHeartRateChanged(long timestamp, float value);

}
