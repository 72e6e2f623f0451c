/*
 * Turns barometric pressure into a smoothed altitude and climb rate and passes them to subclass
 * callbacks. Pressure comes from the device's own pressure sensor, or, when there is none and the
 * controller allows it, from a PhoneBarometer obtained through Connection; both paths end in
 * update(float, long). start, stop, setSensorMode and refresh drive the shared enabled, started
 * and slowUpdateMode flags, which decide when a source is registered. In slow mode each reading
 * switches the source off again, so refresh must be called for every further sample.
 */
package com.jalnetra.weartracker.sensors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.util.Log;

import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.calc.Atmosphere;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@SuppressWarnings("deprecation")
@ClassMetadata(user = true, container = -8074418061453940972L, clazz = -8074418061453940972L)
abstract public class AltitudeListener implements SensorEventListener2, PhoneBarometer.Listener {
    @FieldMetadata(field = -808239637611005019L)
    private final Context context;
    @FieldMetadata(field = 1662895659102202008L)
    private final InstrumentApplicationController controller;
    @FieldMetadata(field = 3810351849619702563L)
    private final boolean hasBarometer;
    @FieldMetadata(field = 3069073369168259621L)
    private boolean enabled;
    @FieldMetadata(field = 5161033006522019585L)
    private boolean slowUpdateMode;
    @FieldMetadata(field = 2519528395011438713L)
    private boolean started;

    @FieldMetadata(field = 3962065816744128576L)
    private float altitude;
    @FieldMetadata(field = 456114330669583872L)
    private float displayedAltitude;

    @FieldMetadata(field = -487748811981964344L)
    private float altitudeReferencePressure;
    @FieldMetadata(field = -4421203327590587200L)
    private long altitudeTimeNanos;

    @FieldMetadata(field = -3488404491772459227L)
    private float pressure;
    @FieldMetadata(field = 1707455743741925505L)
    private float climbRate;

    @MethodMetadata(method = 2850220952535317949L)
    public AltitudeListener(Context context, InstrumentApplicationController controller) {
        this.context = context;
        this.controller = controller;

        hasBarometer = hasBarometer(context);
    }

    @MethodMetadata(method = 1740928318962163485L)
    public static boolean hasBarometer(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
    }

    @MethodMetadata(method = -2009196989217753936L)
    private void enableAltitudeSensor() {
        // enabled turns true even when there is no barometer and the phone altimeter is off, in
        // which case nothing is registered.
        if (!enabled) {
            enabled = true;

            if (hasBarometer) {
                final SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_PRESSURE), SensorManager.SENSOR_DELAY_NORMAL);
            } else if (controller.usePhoneAltimeter()) {
                final PhoneBarometer phoneBarometer = Connection.get(context, PhoneBarometer.class);
                // The second argument asks for fast updates only when not in slow mode.
                phoneBarometer.enable(this, !slowUpdateMode);
            }
        }
    }

    @MethodMetadata(method = -4904694197060958365L)
    private void disableAltitudeSensor() {
        if (enabled) {
            enabled = false;

            if (hasBarometer) {
                ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            } else {
                final PhoneBarometer phoneBarometer = Connection.get(context, PhoneBarometer.class);
                phoneBarometer.disable();
            }
        }
    }

    @MethodMetadata(method = -874692178984419943L)
    public void start() {
        started = true;
        enableAltitudeSensor();
    }

    @MethodMetadata(method = -2946923576082268555L)
    public void stop() {
        started = false;
        disableAltitudeSensor();
    }

    @MethodMetadata(method = 4368918715144420608L)
    @Override
    public void onFlushCompleted(Sensor sensor) {
    }

    @MethodMetadata(method = 641784153438072637L)
    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of a pressure sensor is air pressure in hPa, and event.timestamp is in
        // nanoseconds, the same time base update(long) uses for intervals.
        update(event.values[0], event.timestamp);
    }

    @MethodMetadata(method = -1280825052906519081L)
    @Override
    public void onPressureChanged(float pressure, long timeNanos) {
        update(pressure, timeNanos);
    }

    @MethodMetadata(method = 881251295787251420L)
    private void update(float pressure, long timeNanos) {
        // Readings outside 100 to 1200 hPa are dropped without changing any state, but slow mode
        // still switches the source off below, so one bad sample ends that round.
        if (pressure > 100 && pressure < 1200) {
            this.pressure = pressure;
            update(timeNanos);
        }

        if (slowUpdateMode) {
            disableAltitudeSensor();
        }
    }

    @MethodMetadata(method = 67647079329952293L)
    private void update(long altitudeTimeNanos) {
        final long timestamp = System.currentTimeMillis();

        final float referencePressure = controller.getReferencePressure();
        final float referenceTemperature = controller.getReferenceTemperature();
        final float referenceElevation = controller.getReferenceElevation();
        final float trueAltitude = Atmosphere.getTrueAltitude(pressure, referencePressure, referenceTemperature, referenceElevation);

        final long altitudeResetTimeNanos = 2000000000;
        final long eventTimeNanos = altitudeTimeNanos - this.altitudeTimeNanos;
        this.altitudeTimeNanos = altitudeTimeNanos;
        // smoothing weight grows with elapsed time; above 1 the new value is taken as is
        final float altitudeDataWeight = (float) eventTimeNanos / (float) altitudeResetTimeNanos;

        final boolean referencePressureChanged = altitudeReferencePressure != referencePressure;
        altitudeReferencePressure = referencePressure;
        final float previousAltitude = altitude;
        if (altitudeDataWeight > 1 || referencePressureChanged) {
            altitude = trueAltitude;
        } else {
            altitude += altitudeDataWeight * (trueAltitude - altitude);
        }

        final float minimumDisplayedAltitudeChangeInMeters = 1f;
        // This is a hysteresis step: with the displayed value at 100, an altitude of 100.8 leaves
        // the display unchanged, while 101.2 moves it to 101.2.
        if (Math.abs(displayedAltitude - altitude) > minimumDisplayedAltitudeChangeInMeters) {
            displayedAltitude = altitude;
        }

        // The altimeter calibration offset is added only to the reported value and never to the
        // smoothed state.
        onAltitudeChanged(timestamp, displayedAltitude + AppSettings.getAltimeterCalibration(context), pressure);

        // climb rate in feet per minute
        final float currentClimbRate = (altitude - previousAltitude) / ((float) eventTimeNanos / 60000000000f);
        // Rates smaller than 30 in magnitude are reported as 0. For example, a 2 unit rise over
        // 0.5 s gives 2 / (500000000 / 60000000000) = 240.
        final float minimumDisplayedClimbRate = 30f;

        // A reference change sets the rate to zero, because the altitude jump it causes is not
        // motion; otherwise the rate is smoothed with the same weight as the altitude.
        if (referencePressureChanged) {
            climbRate = 0;
        } else if (altitudeDataWeight > 1) {
            climbRate = currentClimbRate;
        } else {
            climbRate += altitudeDataWeight * (currentClimbRate - climbRate);
        }
        onClimbRateChanged(timestamp, Math.abs(climbRate) < minimumDisplayedClimbRate ? 0 : climbRate);

        // This fires on every reading while the smoothed rate stays above 200 in magnitude, not
        // only once.
        if (Math.abs(climbRate) > 200 && !referencePressureChanged) {
            Log.d("Sensors", "AltitudeListener.onSignificantMotion()");
            onSignificantMotion();
        }
    }

    @MethodMetadata(method = -1235534011546431321L)
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @MethodMetadata(method = 3170861293966750080L)
    public void setSensorMode(SensorMode mode) {
        // Any mode other than UI counts as slow.
        slowUpdateMode = mode != SensorMode.UI;

        // Re-registering passes the new fast flag to the phone source and, in slow mode, starts a
        // fresh one-shot read; when the listener is not started nothing is registered.
        if (started) {
            disableAltitudeSensor();
            enableAltitudeSensor();
        }
    }

    @MethodMetadata(method = 294684105326939872L)
    public boolean hasBarometer() {
        return hasBarometer;
    }

    @MethodMetadata(method = -80334768871643544L)
    public void refresh() {
        // In slow mode each call arms one more reading, while in fast mode the source stays
        // registered and this call does nothing.
        if (started && slowUpdateMode) {
            enableAltitudeSensor();
        }
    }

    @MethodMetadata(method = -2109858482867936283L)
    abstract protected void onAltitudeChanged(long timestamp, float altitude, float pressure);

    @MethodMetadata(method = 619983625460061765L)
    abstract protected void onClimbRateChanged(long timestamp, float climbRate);

    @MethodMetadata(method = 3129169869539986741L)
    abstract protected void onSignificantMotion();

}
