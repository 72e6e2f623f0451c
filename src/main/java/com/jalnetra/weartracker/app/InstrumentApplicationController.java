/*
 * Central model of the app, built from the Application. It creates the stored data (session
 * states, track log, places, geoid) and one listener per sensor. Listener callbacks keep the
 * latest reading in fields, append points to the track log, update session statistics through the
 * analyzer classes, and ask the application's current view handler to redraw. Screens read through
 * getters that convert stored values into the AppSettings units on every call. start runs the
 * listeners, setSensorModes sets how each one senses, and refreshSensorModes hands that choice to
 * the visible handler when there is one.
 */
package com.jalnetra.weartracker.app;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.weartracker.activities.LocationPermissionActivity;
import com.jalnetra.weartracker.calc.Geoid;
import com.jalnetra.weartracker.calc.GraphAnalyzer;
import com.jalnetra.weartracker.calc.MagneticField;
import com.jalnetra.weartracker.calc.StopwatchHandler;
import com.jalnetra.weartracker.calc.TrackAnalyzer;
import com.jalnetra.weartracker.sensors.AltitudeListener;
import com.jalnetra.weartracker.sensors.CombinedLocationListener;
import com.jalnetra.weartracker.sensors.HeartRateListener;
import com.jalnetra.weartracker.sensors.SPO2Listener;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.jalnetra.weartracker.sensors.TimeListener;
import com.jalnetra.weartracker.units.AltitudeUnits;
import com.jalnetra.weartracker.units.ClimbRateUnits;
import com.jalnetra.weartracker.units.DistanceUnits;
import com.jalnetra.weartracker.units.PressureUnits;
import com.jalnetra.weartracker.units.SpeedUnits;
import com.jalnetra.weartracker.units.TemperatureUnits;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.ParentRef;
import com.probelytics.runtime.RT;

import org.shredzone.commons.suncalc.MoonPhase;
import org.shredzone.commons.suncalc.MoonPosition;
import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunPosition;
import org.shredzone.commons.suncalc.SunTimes;

import java.time.Instant;
import java.time.ZonedDateTime;

/**
 * Owns the app's data and sensor listeners and serves the screens. Values are kept in knots,
 * nautical miles, feet, feet per minute, hPa and degrees Celsius, and converted to the units set
 * in AppSettings on the way out.
 */
public class InstrumentApplicationController {
    /**
     * One hour in ms (3,600,000): the least time between the starts of two automatic altimeter
     * calibrations.
     */
    private static final long CALIBRATION_INTERVAL = 60 * 60 * 1000L;

    private final Context context;
    private final InstrumentApplication app;
    /**
     * Package-private so the nested ControllerPlacesDatabase can reset the barometer reference.
     */
    final TrackerData trackerData;
    private final TrackLog trackLog;
    private final PlacesDatabase placesDatabase;
    private final Geoid geoid;

    private final TimeListener timeListener;
    private final AltitudeListener altitudeListener;
    private final CombinedLocationListener locationListener;
    private final HeartRateListener heartRateListener;
    private final SPO2Listener spo2Listener;
    private final SensorEventListener compassListener;

    /**
     * Last location fix: latitude and longitude in degrees, elevation in feet above the ellipsoid,
     * and speed in knots. All stay 0 until the first fix, and several methods read 0,0 as no
     * position.
     */
    private float latitude, longitude, elevation, speed, accuracy;
    /**
     * locationModeOn remembers whether the last setSensorModes call turned location on, so the
     * permission check only runs when location switches on.
     */
    private boolean hasLocationFix, locationEnabled, locationModeOn;
    /**
     * Last barometric reading: altitude in feet, pressure in hPa and climb rate in feet per
     * minute. hasAltitude turns true with the first reading and is never reset.
     */
    private float altitude, pressure, climbRate;
    private boolean hasAltitude;
    /**
     * Timestamp of the last profile point written to the log. Starting at 0 lets the first reading
     * through.
     */
    private long lastProfileLogTime;
    private float heartRate, spo2;
    /**
     * Timestamps of the last heart rate and SpO2 readings, as given by their listeners.
     */
    private long heartRateTime, spo2Time;

    private boolean compassOn;
    /**
     * Copies of the last accelerometer and magnetometer values. Each stays null until its sensor
     * first reports, and no heading is computed before both exist.
     */
    private float[] gravity, geomagnetic;
    private float compassHeading;

    /**
     * Time and position of the last sky computation. updateSky reuses its results while these
     * still match.
     */
    private long skyTime;
    private float skyLatitude, skyLongitude;
    private float sunAzimuth, sunRiseAzimuth, sunSetAzimuth, moonAzimuth, moonRiseAzimuth, moonSetAzimuth, moonAge;
    /**
     * Milliseconds since the epoch, or 0 when the sun does not rise or set that day.
     */
    private long sunRiseTime, sunSetTime;

    public InstrumentApplicationController(Application application) {
        context = application;
        app = (InstrumentApplication) application;
        trackerData = new TrackerData(context);
        trackLog = new TrackLog(context);
        // Both are subclasses defined at the end of this class. The places database starts an
        // altimeter calibration attempt when it finishes loading.
        placesDatabase = new ControllerPlacesDatabase(this, context);
        geoid = new ControllerGeoid(this, context);

        timeListener = new TimeListener(context) {
            protected void onSecondTick(long time) {
                invalidate();
            }

            protected void onMinuteTick(long time) {
                // Each minute the altitude, SpO2 and heart-rate listeners are refreshed and a
                // calibration is tried, then the screen is redrawn.
                altitudeListener.refresh();
                spo2Listener.refresh();
                heartRateListener.refresh();
                mayCalibrateAltimeter();
                invalidate();
            }

            protected void onTimeZoneChanged() {
                // Only a handler for instrument screens is told about the new time zone.
                InstrumentViewHandler handler = app.getCurrentViewHandler();
                if (handler instanceof InstrumentScreenViewHandler) {
                    ((InstrumentScreenViewHandler) handler).onTimeZoneChanged();
                }
            }
        };
        altitudeListener = new AltitudeListener(context, this) {
            protected void onAltitudeChanged(long timestamp, float altitude, float pressure) {
                InstrumentApplicationController.this.altitude = altitude;
                InstrumentApplicationController.this.pressure = pressure;
                hasAltitude = true;
                TrackLog.AltitudePoint point = new TrackLog.AltitudePoint();
                point.altitude = altitude;
                point.time = timestamp;
                point.referencePressure = getReferencePressure();
                point.referenceTemp = getReferenceTemperature();
                // Profile statistics are updated with every reading, including the readings the
                // rate limit below keeps out of the log.
                GraphAnalyzer.updateProfileState(InstrumentApplicationController.this, point);
                // UI mode reads several times a second; the log keeps at most one point a second
                if (timestamp - lastProfileLogTime >= 1000) {
                    lastProfileLogTime = timestamp;
                    // The point is filed under the current profile session's startTime, the key
                    // ProfileGraphActivity reads it back with.
                    trackLog.addPoint(TrackLog.PROFILE, trackerData.getCurrentProfileTrackingState().startTime, point);
                }
                invalidate();
            }

            protected void onClimbRateChanged(long timestamp, float climbRate) {
                InstrumentApplicationController.this.climbRate = climbRate;
            }

            protected void onSignificantMotion() {
                locationListener.onSignificantMotion();
            }
        };
        locationListener = new CombinedLocationListener(context, this) {
            protected void onLocationChanged(long time, float latitude, float longitude, float altitude, float bearing, float speed, float accuracy) {
                // The bearing is dropped; only time, position, elevation, speed and accuracy are
                // kept.
                onLocation(time, latitude, longitude, altitude, speed, accuracy);
            }

            protected void onLocationFixChanged(boolean hasFix, boolean isActive) {
                hasLocationFix = hasFix;
                // isActive is kept as locationEnabled and reported by isLocationEnabled.
                locationEnabled = isActive;
                invalidate();
            }
        };
        heartRateListener = new HeartRateListener(context, this) {
            protected void onHeartRateChanged(long timestamp, float value) {
                heartRate = value;
                heartRateTime = timestamp;
                invalidate();
            }
        };
        spo2Listener = new SPO2Listener(context, this) {
            protected void onSPO2Changed(long time, float value) {
                InstrumentApplicationController.this.spo2 = value;
                InstrumentApplicationController.this.spo2Time = time;
                invalidate();
            }
        };
        compassListener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
                // The accelerometer and the magnetometer both report to this one listener, and
                // onCompassEvent tells them apart by sensor type.
                onCompassEvent(event);
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    public void start() {
        // Starts every listener, then applies the sensor modes of the current handler, or the
        // modes used when no handler is shown.
        timeListener.start();
        altitudeListener.start();
        locationListener.start();
        heartRateListener.start();
        spo2Listener.start();
        refreshSensorModes();
    }

    public TrackerData getData() {
        return trackerData;
    }

    public TrackLog getTrackLog() {
        return trackLog;
    }

    public PlacesDatabase getPlacesDatabase() {
        return placesDatabase;
    }

    public Geoid getGeoid() {
        return geoid;
    }

    private void invalidate() {
        // With no handler nothing is redrawn, though the fields are still updated.
        InstrumentViewHandler handler = app.getCurrentViewHandler();
        if (handler != null) handler.invalidate();
    }

    // Sensor modes

    public void refreshSensorModes() {
        // A visible handler decides the modes. Without one, only location may keep running, in
        // Background mode and only while isBackgroundLocationEnabled holds.
        InstrumentViewHandler handler = app.getCurrentViewHandler();
        if (handler != null) {
            handler.refreshSensorModes();
        } else {
            // what InstrumentScreenBase.setSensorModes asks for
            setSensorModes(SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble, SensorMode.Invisble,
                    isBackgroundLocationEnabled() ? SensorMode.Background : SensorMode.Invisble,
                    SensorMode.Invisble, SensorMode.Invisble);
        }
    }

    /** Slots: 1 time, 2 barometric altitude, 3 unused, 4 compass, 5 location, 6 SpO2, 7 heart rate. */
    public void setSensorModes(SensorMode time, SensorMode altitude, SensorMode unused, SensorMode compass,
                               SensorMode location, SensorMode spo2, SensorMode heartRate) {
        // Each listener gets its mode as passed. The compass has no listener object and is
        // switched on for any mode other than Invisble.
        timeListener.setSensorMode(time);
        altitudeListener.setSensorMode(altitude);
        setCompassEnabled(compass != SensorMode.Invisble);
        // Only UI and Background count as on for the permission check; every mode is still passed
        // on to the location listener.
        boolean locationOn = location == SensorMode.UI || location == SensorMode.Background;
        // asked once each time location is turned on
        if (locationOn && !locationModeOn) LocationPermissionActivity.showIfNoLocationPermission(context);
        locationModeOn = locationOn;
        locationListener.setSensorMode(location);
        spo2Listener.setSensorMode(spo2);
        heartRateListener.setSensorMode(heartRate);
    }

    // Units

    public float convertAltitudeInUnits(float feet) {
        // 1 ft = 0.3048 m, e.g. 1000 ft → 304.8 m. AppSettings is read on each call, so a changed
        // setting shows on the next draw.
        return AppSettings.getAltitudeUnits(context) == AltitudeUnits.M ? feet * 0.3048f : feet;
    }

    public float convertDistanceInUnits(float nm) {
        switch (AppSettings.getDistanceUnits(context)) {
            // 1 NM = 1.852 km = 1.150779 statute miles, e.g. 5 NM → 9.26 km.
            case DistanceUnits.KM: return nm * 1.852f;
            case DistanceUnits.MI: return nm * 1.150779f;
            default: return nm;
        }
    }

    public float convertSpeedInUnits(float knots) {
        switch (AppSettings.getSpeedUnits(context)) {
            case SpeedUnits.KMH: return knots * 1.852f;
            case SpeedUnits.MPH: return knots * 1.150779f;
            // pace: 0 stands for no movement
            case SpeedUnits.MINPMI: return knots <= 0 ? 0 : 60 / (knots * 1.150779f);
            // Pace is minutes per distance, so slower speeds give larger values. For example, 10
            // kt = 18.52 km/h gives 60 / 18.52 ≈ 3.24 min/km.
            case SpeedUnits.MINPKM: return knots <= 0 ? 0 : 60 / (knots * 1.852f);
            default: return knots;
        }
    }

    /**
     * Pace units change both the text format and the dial scale below.
     */
    private boolean isPace() {
        int units = AppSettings.getSpeedUnits(context);
        return units == SpeedUnits.MINPMI || units == SpeedUnits.MINPKM;
    }

    /** Pace units show minutes:seconds and ignore decimals. */
    public String convertSpeedUnitsToText(float value, int decimals) {
        if (isPace()) {
            // The value is turned into whole seconds first, e.g. 3.24 min → 194 s → "3:14".
            int seconds = Math.round(value * 60);
            return String.format("%d:%02d", seconds / 60, seconds % 60);
        }
        // decimals is inserted into the format, e.g. 1 gives "%.1f".
        return String.format("%." + decimals + "f", value);
    }

    public String convertPressureUnitsToText(float value) {
        // inHg shows two decimals (29.92), hPa shows none (1013).
        return String.format(AppSettings.getPressureUnits(context) == PressureUnits.IHG ? "%.2f" : "%.0f", value);
    }

    public String convertClimbRateUnitsToText(float value) {
        return String.format(AppSettings.getClimbRateUnits(context) == ClimbRateUnits.MS ? "%.1f" : "%.0f", value);
    }

    public String getAltitudeUnitsText() {
        return AppSettings.getAltitudeUnits(context) == AltitudeUnits.M ? "m" : "ft";
    }

    public String getDistanceUnitsText() {
        switch (AppSettings.getDistanceUnits(context)) {
            case DistanceUnits.KM: return "km";
            case DistanceUnits.MI: return "mi";
            default: return "NM";
        }
    }

    public String getSpeedUnitsText() {
        switch (AppSettings.getSpeedUnits(context)) {
            case SpeedUnits.KMH: return "km/h";
            case SpeedUnits.MPH: return "mph";
            case SpeedUnits.MINPMI: return "min/mi";
            case SpeedUnits.MINPKM: return "min/km";
            default: return "kt";
        }
    }

    public String getClimbRateUnitsText() {
        return AppSettings.getClimbRateUnits(context) == ClimbRateUnits.MS ? "m/s" : "ft/min";
    }

    public String getTemperatureUnitsText() {
        return AppSettings.getTemperatureUnits(context) == TemperatureUnits.F ? "°F" : "°C";
    }

    private float convertPressureInUnits(float hpa) {
        // 1 hPa = 0.02953 inHg, e.g. 1013.25 hPa → 29.92.
        return AppSettings.getPressureUnits(context) == PressureUnits.IHG ? hpa * 0.02953f : hpa;
    }

    // Location

    private void onLocation(long time, float latitude, float longitude, float elevation, float speed, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
        this.speed = speed;
        this.accuracy = accuracy;

        // Each fix becomes one point shared by the speedometer and the track. Its altitude is the
        // barometric one once any has been read, else 0.
        TrackLog.TrackPoint point = new TrackLog.TrackPoint();
        point.time = time;
        point.latitude = latitude;
        point.longitude = longitude;
        point.altitude = hasAltitude ? altitude : 0;
        point.elevation = elevation;
        point.speed = speed;
        TrackerData.SpeedometerState speedometer = trackerData.getSpeedometerState();
        // Points are counted and logged only for sessions that are running, each under its own
        // session's startTime.
        if (speedometer.enabled) {
            TrackAnalyzer.updateSpeedometerState(this, point);
            trackLog.addPoint(TrackLog.SPEED, speedometer.startTime, point);
        }
        TrackerData.TrackingState track = trackerData.getCurrentTrackingState();
        if (track.enabled) {
            TrackAnalyzer.updateTrackingState(this, point);
            trackLog.addPoint(TrackLog.TRACK, track.startTime, point);
        }
        // A first fix can start a calibration that was waiting for a position.
        mayCalibrateAltimeter();
        InstrumentViewHandler handler = app.getCurrentViewHandler();
        // Unlike other readings, a fix redraws only when the handler says its screens need it.
        if (handler != null && handler.checkInvalidateOnLocationChanged()) handler.invalidate();
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /** Last GPS elevation in feet, above the ellipsoid. */
    public float getElevation() {
        return elevation;
    }

    public float getElevationInUnits() {
        // The ellipsoid elevation at the current position is turned into sea-level elevation
        // through the geoid, then into units.
        return convertAltitudeInUnits(geoid.getSeaLevelElevation(latitude, longitude, elevation));
    }

    public boolean hasLocationFix() {
        return hasLocationFix;
    }

    public boolean hasSpeedFix() {
        return hasLocationFix;
    }

    public boolean hasElevationFix() {
        // An elevation of exactly 0 is taken as not yet reported.
        return hasLocationFix && elevation != 0;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    /** Location keeps running off screen while tracking, the speedometer or the GPS altimeter runs. */
    public boolean isBackgroundLocationEnabled() {
        return isTrackingEnabled() || isSpeedometerEnabled() || isGpsAltimeterEnabled();
    }

    public PlacesDatabase.City getNearCity() {
        return placesDatabase.getNearCity(latitude, longitude);
    }

    // Altitude

    public float getAltitude() {
        return altitude;
    }

    public float getAltitudeInUnits() {
        return convertAltitudeInUnits(altitude);
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    /** Full scale of the altimeter arc: the next step above the altitude. */
    public float getScaleAltitudeInUnits() {
        float step = AppSettings.getAltitudeUnits(context) == AltitudeUnits.M ? 1500 : 5000;
        // Steps are 5000 ft or 1500 m, and the scale is the next step above the altitude. For
        // example, 7200 ft → 7200 / 5000 = 1 → 10000, exactly 5000 → 10000, and negative altitudes
        // count as 0 → 5000.
        return ((int) (Math.max(0, getAltitudeInUnits()) / step) + 1) * step;
    }

    public float getClimbRateInUnits() {
        // ft/min to m/s is × 0.3048 / 60, e.g. 600 ft/min → 3.048 m/s.
        return AppSettings.getClimbRateUnits(context) == ClimbRateUnits.MS ? climbRate * 0.3048f / 60 : climbRate;
    }

    public float getPressureInUnits() {
        return convertPressureInUnits(pressure);
    }

    public float getReferencePressure() {
        return trackerData.getBarometerReference().pressure;
    }

    public float getReferenceTemperature() {
        return trackerData.getBarometerReference().temperature;
    }

    public float getReferenceElevation() {
        return trackerData.getBarometerReference().elevation;
    }

    public float getReferencePressureInUnits() {
        return convertPressureInUnits(getReferencePressure());
    }

    public float getReferenceTemperatureInUnits() {
        float celsius = getReferenceTemperature();
        // °C to °F: 20 → 20 × 9 / 5 + 32 = 68.
        return AppSettings.getTemperatureUnits(context) == TemperatureUnits.F ? celsius * 9 / 5 + 32 : celsius;
    }

    /**
     * Takes a new reference, with pressure in hPa and temperature in °C, and saves it with the
     * current wall-clock time as its calibration time. Only then is the altitude listener
     * refreshed.
     */
    void setReferencePressureAndTemperature(float pressure, float temperature, float elevation) {
        TrackerData.BarometerReference reference = trackerData.getBarometerReference();
        reference.pressure = pressure;
        reference.temperature = temperature;
        reference.elevation = elevation;
        reference.calibrationTime = System.currentTimeMillis();
        trackerData.commitBarometerReference();
        altitudeListener.refresh();
        invalidate();
    }

    /** Looks for a nearby airport's METAR once a position is known, then again every hour. */
    void mayCalibrateAltimeter() {
        TrackerData.BarometerReference reference = trackerData.getBarometerReference();
        long now = System.currentTimeMillis();
        // Runs only with a position that is not 0,0, and only when no attempt has started yet or
        // the last one started over an hour ago, e.g. 61 minutes ago. The start time is saved
        // before AltimeterCalibration starts, so minute ticks and fixes in the meantime do not
        // start another attempt.
        if ((latitude != 0 || longitude != 0)
                && (reference.calibrationStartTime == 0 || now - reference.calibrationStartTime > CALIBRATION_INTERVAL)) {
            reference.calibrationStartTime = now;
            trackerData.commitBarometerReference();
            AltimeterCalibration.start(context, this);
        }
    }

    public boolean usePhoneAltimeter() {
        return AppSettings.usePhoneAltimeter(context);
    }

    public boolean useGpsAltimeter() {
        return AppSettings.useGpsAltimeter(context);
    }

    public boolean isGpsAltimeterEnabled() {
        return trackerData.isGpsAltimeterEnabled();
    }

    public void setGpsAltimeterEnabled(boolean enabled) {
        trackerData.setGpsAltimeterEnabled(enabled);
        refreshSensorModes();
    }

    // Compass

    private SensorManager getSensorManager() {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    private void setCompassEnabled(boolean on) {
        // When the state is unchanged nothing happens, so repeated setSensorModes calls never
        // register the listener twice.
        if (on == compassOn) return;
        compassOn = on;
        SensorManager manager = getSensorManager();
        if (on) {
            Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // Either sensor may be missing. Then onCompassEvent never has both readings and no
            // heading is computed.
            if (accelerometer != null) manager.registerListener(compassListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            if (magnetometer != null) manager.registerListener(compassListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            // Removes the listener from both sensors at once.
            manager.unregisterListener(compassListener);
        }
    }

    private void onCompassEvent(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Values are copied because the system may reuse the event object.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        if (gravity != null && geomagnetic != null && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // getOrientation gives the azimuth in radians, -π..π. Adding 360 degrees and taking
            // the remainder gives 0..360, e.g. -90° → 270.
            float heading = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
            // Changes under one degree are not stored and cause no redraw, which keeps sensor
            // jitter from redrawing the screen.
            if (Math.abs(heading - compassHeading) >= 1) {
                compassHeading = heading;
                invalidate();
            }
        }
    }

    public boolean hasCompass() {
        return getSensorManager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    /** Magnetic heading, 0..360 degrees. */
    public float getCompassHeading() {
        return compassHeading;
    }

    public float getTrueHeading() {
        // The magnetic heading becomes a true heading using the last position and the current
        // time.
        return MagneticField.getTrueHeading(compassHeading, latitude, longitude, System.currentTimeMillis());
    }

    public void setCompassCalibrated() {
        // Saved in the default shared preferences under the key of the settings screen's
        // calibration entry.
        DefaultSharedPreferences.get(context).edit().putBoolean(AppSettings.SENSOR_COMPASS_CALIBRATION, true).apply();
    }

    // Sun and moon, recomputed at most once a minute or when the position moves

    private void updateSky() {
        long now = System.currentTimeMillis();
        // Cached results stand while they are under a minute old, the clock has not gone back, and
        // the position is unchanged. For example, a query 30 s after a computation at the same
        // place recomputes nothing.
        if (now - skyTime < 60000 && now >= skyTime && skyLatitude == latitude && skyLongitude == longitude) return;
        skyTime = now;
        skyLatitude = latitude;
        skyLongitude = longitude;
        Instant instant = Instant.ofEpochMilli(now);
        sunAzimuth = (float) SunPosition.compute().on(instant).at(latitude, longitude).execute().getAzimuth();
        // Rise and set are searched from midnight of the current day.
        SunTimes sunTimes = SunTimes.compute().on(instant).midnight().at(latitude, longitude).execute();
        sunRiseTime = toMillis(sunTimes.getRise());
        sunSetTime = toMillis(sunTimes.getSet());
        // These are azimuths at the rise and set moments, or 0 when there is no rise or set.
        sunRiseAzimuth = sunAzimuth(sunTimes.getRise());
        sunSetAzimuth = sunAzimuth(sunTimes.getSet());
        moonAzimuth = (float) MoonPosition.compute().on(instant).at(latitude, longitude).execute().getAzimuth();
        MoonTimes moonTimes = MoonTimes.compute().on(instant).midnight().at(latitude, longitude).execute();
        moonRiseAzimuth = moonAzimuth(moonTimes.getRise());
        moonSetAzimuth = moonAzimuth(moonTimes.getSet());
        // the last new moon is the first one within the 31 days before the next new moon
        ZonedDateTime nextNewMoon = MoonPhase.compute().on(instant).phase(MoonPhase.Phase.NEW_MOON).execute().getTime();
        long lastNewMoon = toMillis(MoonPhase.compute().on(nextNewMoon.minusDays(31)).phase(MoonPhase.Phase.NEW_MOON).execute().getTime());
        // There are 86,400,000 ms per day, so a value of 10.5 means ten and a half days since the
        // last new moon.
        moonAge = (now - lastNewMoon) / 86400000f;
    }

    private static long toMillis(ZonedDateTime time) {
        // Null, for a rise or set that does not happen, maps to 0.
        return time != null ? time.toInstant().toEpochMilli() : 0;
    }

    private float sunAzimuth(ZonedDateTime time) {
        return time != null ? (float) SunPosition.compute().on(time).at(latitude, longitude).execute().getAzimuth() : 0;
    }

    private float moonAzimuth(ZonedDateTime time) {
        return time != null ? (float) MoonPosition.compute().on(time).at(latitude, longitude).execute().getAzimuth() : 0;
    }

    public float getSunAzimuth() {
        // Each sky getter first recomputes if the cache is stale, so the getters can be called in
        // any order.
        updateSky();
        return sunAzimuth;
    }

    public float getSunRiseAzimuth() {
        updateSky();
        return sunRiseAzimuth;
    }

    public float getSunSetAzimuth() {
        updateSky();
        return sunSetAzimuth;
    }

    public long getSunRiseTime() {
        updateSky();
        return sunRiseTime;
    }

    public long getSunSetTime() {
        updateSky();
        return sunSetTime;
    }

    public float getMoonAzimuth() {
        updateSky();
        return moonAzimuth;
    }

    public float getMoonRiseAzimuth() {
        updateSky();
        return moonRiseAzimuth;
    }

    public float getMoonSetAzimuth() {
        updateSky();
        return moonSetAzimuth;
    }

    /** Days since new moon. */
    public float getMoonAge() {
        updateSky();
        return moonAge;
    }

    // Speedometer

    public float getSpeedInUnits() {
        return convertSpeedInUnits(speed);
    }

    public boolean isSpeedometerEnabled() {
        return trackerData.getSpeedometerState().enabled;
    }

    /** Starting clears the session; stopping archives it. */
    public void switchSpeedometer() {
        if (isSpeedometerEnabled()) {
            trackerData.getSpeedometerState().enabled = false;
            trackerData.saveSpeedometerState();
        } else {
            // Clearing comes before enabling so the new session starts empty. refreshSensorModes
            // below then keeps location running in the background while the speedometer is on.
            trackerData.clearSpeedometerState();
            trackerData.getSpeedometerState().enabled = true;
        }
        refreshSensorModes();
    }

    public float getMaxSpeedInUnits() {
        return convertSpeedInUnits(trackerData.getSpeedometerState().maxSpeed);
    }

    public float getAverageSpeedInUnits() {
        TrackerData.SpeedometerState state = trackerData.getSpeedometerState();
        // movingDistance in NM over movingTime in ms, times 3,600,000 ms per hour, gives knots: 2
        // NM in 1,800,000 ms → 4 kt. With no moving time yet, the result is 0.
        return state.movingTime == 0 ? 0 : convertSpeedInUnits(state.movingDistance / state.movingTime * 3600000f);
    }

    /**
     * Full scale of the speedometer dial: the maximum rounded up to the next ten, at least 10; for
     * pace units, where the dial shows scale / pace, the fastest pace rounded down to a minute.
     */
    public float getMaxScaleSpeedInUnits(float maxSpeedInUnits) {
        if (isPace()) {
            // With no speed the pace scale is 3. Otherwise it is the pace rounded down with a
            // floor of 1, e.g. 4.7 → 4 and 0.5 → 1.
            return maxSpeedInUnits <= 0 ? 3 : Math.max(1, (float) Math.floor(maxSpeedInUnits));
        }
        // For example, 23 → ceil(2.3) × 10 = 30. Anything up to 10, including 0, gives 10.
        return Math.max(10, (float) Math.ceil(maxSpeedInUnits / 10) * 10);
    }

    // Tracker

    public boolean isTrackingEnabled() {
        return trackerData.getCurrentTrackingState().enabled;
    }

    public void setTrackingEnabled(boolean enabled) {
        trackerData.getCurrentTrackingState().enabled = enabled;
        // The state is saved before the sensor modes are refreshed, because tracking keeps
        // location running in the background.
        trackerData.commitTrackingState();
        refreshSensorModes();
    }

    /** Archives the current track and starts a new one with tracking on. */
    public void startNewTrack() {
        // Clearing first makes the fresh track the one that gets enabled.
        trackerData.clearTrackingState();
        setTrackingEnabled(true);
    }

    public float getTrackDistanceInUnits() {
        return convertDistanceInUnits(trackerData.getCurrentTrackingState().distance);
    }

    public long getTrackMovingTime() {
        return trackerData.getCurrentTrackingState().movingTime;
    }

    public float getAverageTrackSpeedInUnits() {
        TrackerData.TrackingState state = trackerData.getCurrentTrackingState();
        return state.movingTime == 0 ? 0 : convertSpeedInUnits(state.movingDistance / state.movingTime * 3600000f);
    }

    public float getMaxTrackSpeedInUnits() {
        TrackLog.TrackPoint point = trackerData.getCurrentTrackingState().maxSpeedPoint;
        // Extreme points are null before the first point and read as 0.
        return point == null ? 0 : convertSpeedInUnits(point.speed);
    }

    public float getTrackMaxAltitudeInUnits() {
        TrackLog.TrackPoint point = trackerData.getCurrentTrackingState().maxAltitudePoint;
        return point == null ? 0 : convertAltitudeInUnits(point.altitude);
    }

    public float getTrackMinAltitudeInUnits() {
        TrackLog.TrackPoint point = trackerData.getCurrentTrackingState().minAltitudePoint;
        return point == null ? 0 : convertAltitudeInUnits(point.altitude);
    }

    public float getTrackRiseInUnits() {
        return convertAltitudeInUnits(trackerData.getCurrentTrackingState().rise);
    }

    public float getTrackDeclineInUnits() {
        return convertAltitudeInUnits(trackerData.getCurrentTrackingState().decline);
    }

    public float getTrackMaxElevationInUnits() {
        return getSeaLevelElevationInUnits(trackerData.getCurrentTrackingState().maxElevationPoint);
    }

    public float getTrackMinElevationInUnits() {
        return getSeaLevelElevationInUnits(trackerData.getCurrentTrackingState().minElevationPoint);
    }

    private float getSeaLevelElevationInUnits(TrackLog.TrackPoint point) {
        if (point == null) return 0;
        // Track extremes hold ellipsoid elevations and are turned into sea-level elevations
        // through the geoid on each read.
        return convertAltitudeInUnits(geoid.getSeaLevelElevation(point.latitude, point.longitude, point.elevation));
    }

    // Profile

    public float getProfileMaxInUnits() {
        TrackLog.AltitudePoint point = trackerData.getCurrentProfileTrackingState().maxPoint;
        return point == null ? 0 : convertAltitudeInUnits(point.altitude);
    }

    public float getProfileMinInUnits() {
        TrackLog.AltitudePoint point = trackerData.getCurrentProfileTrackingState().minPoint;
        return point == null ? 0 : convertAltitudeInUnits(point.altitude);
    }

    public float getProfileRiseInUnits() {
        return convertAltitudeInUnits(trackerData.getCurrentProfileTrackingState().rise);
    }

    public float getProfileDeclineInUnits() {
        return convertAltitudeInUnits(trackerData.getCurrentProfileTrackingState().decline);
    }

    public void startNewProfile() {
        trackerData.clearProfileTrackingState();
    }

    // Stopwatch

    public boolean isStopWatchRunning() {
        return StopwatchHandler.isStopWatchRunning(trackerData.getStopwatchState());
    }

    public long getStoppedTime() {
        return StopwatchHandler.getStoppedTime(trackerData.getStopwatchState());
    }

    public void pauseStopWatch() {
        StopwatchHandler.pauseStopWatch(trackerData.getStopwatchState());
    }

    public void resumeStopWatch() {
        StopwatchHandler.resumeStopWatch(trackerData.getStopwatchState(), latitude, longitude);
    }

    /** Archives the stopped time with its position, then resets it. */
    public void clearStopWatch() {
        trackerData.clearStoppedTime();
    }

    // Heart rate and SpO2

    public float getHeartRate() {
        return heartRate;
    }

    public long getHeartRateTime() {
        return heartRateTime;
    }

    public void restartHeartRateListener() {
        heartRateListener.restart();
    }

    public float getSPO2() {
        return spo2;
    }

    public long getSPO2Time() {
        return spo2Time;
    }

    public boolean hasSPO2Meter() {
        return spo2Listener.hasSPO2Meter();
    }

    public void restartSPO2Listener() {
        spo2Listener.restart();
    }

    /**
     * Places database that forces a calibration attempt once it has loaded. It zeroes the last
     * calibration start time, saves it, and calls mayCalibrateAltimeter, which still needs a known
     * position.
     */
    @ClassMetadata(clazz=-52218307610829360L, container=1868694728109775177L, user=true)
    static class ControllerPlacesDatabase extends PlacesDatabase {
        @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
        @OnThrowToggle private static boolean $ON_THROW_TOGGLE;
        @FieldMetadata(field=3053037648002046471L)
        @ParentRef final InstrumentApplicationController controller;

        static{
            RT.onClassInit(ControllerPlacesDatabase.class);
        }

        @MethodMetadata(method=852507221324108056L)
        ControllerPlacesDatabase(final InstrumentApplicationController controller, final Context c) {
            super(c);
            this.controller = controller;
        }

        @MethodMetadata(method=2555759661538675200L)
        @Override
        protected void onLoaded() {
            // Reports entry to RT when the enter toggle is set. Any throwable is reported when the
            // throw toggle is set and then rethrown unchanged.
            try{if($ON_ENTER_TOGGLE)RT.onEnter(4041649406378096667L, this);
                // Zeroing the start time lifts the one-hour wait, so mayCalibrateAltimeter
                // proceeds as soon as a position is known.
                controller.trackerData.getBarometerReference().calibrationStartTime = 0L;
                controller.trackerData.commitBarometerReference();
                controller.mayCalibrateAltimeter();
            }catch(Throwable $E){
                if($ON_THROW_TOGGLE)RT.onThrow($E, 4041649406378096667L, this);
                throw $E;
            }
        }
    }

    /**
     * Geoid subclass whose onLoaded does nothing beyond the same RT entry and throw reporting.
     */
    @ClassMetadata(clazz=-52299632423295907L, container=1868694728109775177L, user=true)
    static class ControllerGeoid extends Geoid {
        @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
        @OnThrowToggle private static boolean $ON_THROW_TOGGLE;
        @FieldMetadata(field=-2435109544878939423L)
        @ParentRef final InstrumentApplicationController controller;

        static{
            RT.onClassInit(ControllerGeoid.class);
        }

        @MethodMetadata(method=-1227282859435681296L)
        ControllerGeoid(final InstrumentApplicationController controller, final Context c) {
            super(c);
            this.controller = controller;
        }

        @MethodMetadata(method=960758017338598992L)
        @Override
        protected void onLoaded() {
            try{if($ON_ENTER_TOGGLE)RT.onEnter(4044486181880790824L, this);
            }catch(Throwable $E){
                if($ON_THROW_TOGGLE)RT.onThrow($E, 4044486181880790824L, this);
                throw $E;
            }
        }
    }
}
