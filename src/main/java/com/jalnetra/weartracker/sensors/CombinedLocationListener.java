/*
 * Merges location updates from the Google Play fused location client or the platform GPS provider
 * into one stream, which it reports to a subclass through onLocationChanged and
 * onLocationFixChanged. Callers must call start() before setSensorMode, because setSensorMode is
 * ignored until then; setSensorMode then registers or removes listeners according to the mode.
 * Each incoming location goes through onNewLocation, which drops stale ones, smooths jitter with
 * LocationFilter, converts units and reports it. While listeners are registered, a 5-second timer
 * posts fix status through the handler. stop() removes everything and forgets the mode.
 */
package com.jalnetra.weartracker.sensors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.jalnetra.wearlibrary.wear.foregroundservice.GenericForegroundService;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.calc.Coordinates;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("MissingPermission")
@com.probelytics.runtime.ClassMetadata(clazz = -4012108692555968704L, container = -4012108692555968704L, user = true)
public abstract class CombinedLocationListener {

    // Keeps the reported position steady while movement stays within MIN_DIST of the oldest kept location
    @ClassMetadata(clazz = 347585274124033725L, container = 347585274124033725L, user = true)
    private static class LocationFilter {
        @FieldMetadata(field = -2153398258051893072L)
        private static final float MIN_DIST = 0.02f;

        /**
         * Kept in arrival order; index 0 is the anchor that every new location is measured
         * against.
         */
        @FieldMetadata(field = 3920689422137850925L)
        private List<Location> locations;

        @MethodMetadata(method = -757624025156539156L)
        private LocationFilter() {
            init();
        }

        @MethodMetadata(method = -874853191282460880L)
        public void filter(Location newLocation) {
            // Example with [A, B] where B is 0.015 from A: a new C 0.01 from A is nearer than B,
            // so C takes B's coordinates and is not stored; a C 0.018 from A is appended; a C
            // 0.025 from A drops A, then drops B too if B is more than 0.02 from C, and C is
            // appended.
            if (locations.size() == 0) {
                locations.add(newLocation);
            } else {
                float dist = getDistance(locations.get(0), newLocation);
                Location lastLocation = locations.get(locations.size() - 1);
                float distToLast = getDistance(locations.get(0), lastLocation);
                // A real move: leading entries are dropped until one lies within MIN_DIST of the
                // new location, which makes that entry the new anchor.
                if (dist > MIN_DIST) {
                    locations.remove(0);
                    while (locations.size() > 0) {
                        dist = getDistance(locations.get(0), newLocation);
                        if (dist > MIN_DIST) {
                            locations.remove(0);
                        } else {
                            break;
                        }
                    }
                    locations.add(newLocation);
                } else if (dist < distToLast) {
                    // Mutates the caller's Location, so onNewLocation reports the last kept
                    // coordinates instead of the jittered ones.
                    newLocation.setLatitude(lastLocation.getLatitude());
                    newLocation.setLongitude(lastLocation.getLongitude());
                } else {
                    locations.add(newLocation);
                }
            }
        }

        @MethodMetadata(method = -4605729000485519515L)
        private float getDistance(Location location1, Location location2) {
            // Narrows the double coordinates to float before measuring, so MIN_DIST is in whatever
            // unit Coordinates.getDistance returns.
            return Coordinates.getDistance((float) location1.getLatitude(), (float) location1.getLongitude(), (float) location2.getLatitude(), (float) location2.getLongitude());
        }

        private void init() {
            locations = new ArrayList<>();
        }
    }

    @FieldMetadata(field = -1709286290058431799L)
    private FusedLocationProviderClient fusedLocationProviderClient;

    @FieldMetadata(field = -3806551523178052355L)
    private LocationCallback fusedLocationListener;

    @FieldMetadata(field = 5875275855032650232L)
    private LocationListener gpsLocationListener;

    @FieldMetadata(field = -1260488414793509223L)
    private final boolean hasGPS;
    @FieldMetadata(field = -3724325790653658916L)
    private boolean isStarted;
    @FieldMetadata(field = -928282755381002784L)
    private final Context context;
    @FieldMetadata(field = -2213014607935347888L)
    private Location lastLocation;

    @FieldMetadata(field = -688567600692573428L)
    private float lastElevation;

    @FieldMetadata(field = 2034932040318835632L)
    private Timer timer;
    @FieldMetadata(field = 21459168536671863L)
    private Handler handler;
    @FieldMetadata(field = -545019669589532589L)
    private final InstrumentApplicationController controller;
    @FieldMetadata(field = -6642970877989511272L)
    private boolean refreshRecentLocation;
    @FieldMetadata(field = -128685426378740512L)
    private SensorMode mode;
    @FieldMetadata(field = 2342452273195155440L)
    private SensorMode requestedMode;

    @FieldMetadata(field = 2947082648258807217L)
    private LocationFilter filter;

    @MethodMetadata(method = 5797935321031797888L)
    public CombinedLocationListener(Context context, InstrumentApplicationController controller) {
        filter = new LocationFilter();
        this.context = context;
        this.controller = controller;
        handler = new Handler();
        hasGPS = hasGps(context);
        // Sets up the foreground service with the location title, text and icon; setSensorMode and
        // stop later enable or disable it.
        GenericForegroundService.init(context, R.string.location_enabled_title, R.string.location_enabled, R.drawable.action_crosshairs_gps, "gps");
    }

    @MethodMetadata(method = 6823894821688665L)
    public static boolean hasGps(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    @MethodMetadata(method = 2338678823931660288L)
    public void start() {
        // Only sets the flag; no listener is registered until setSensorMode is called afterwards.
        isStarted = true;
    }

    @MethodMetadata(method = -2308749881904533232L)
    public void stop() {
        if (isStarted) {
            isStarted = false;
            disableListener();
            // forgotten with the listeners, so the next setSensorMode registers them again
            mode = null;
            GenericForegroundService.disable(context);
        }
    }

    @MethodMetadata(method = 644174847652908047L)
    public void setSensorMode(SensorMode mode) {
        // Without both coarse and fine permission, the call is dropped and requestedMode is not
        // stored either.
        if (isStarted && hasLocationPermission()) {
            requestedMode = mode;
            boolean oldRefresh = refreshRecentLocation;
            // Without a recent fix, listen in background mode until one location arrives
            refreshRecentLocation = !hasRecentLocationFix() && !isEnabled(mode);
            // Example: no location within the last hour and an inactive mode requested, so the
            // effective mode becomes Background and listeners are registered until the first
            // location arrives.
            if (refreshRecentLocation) {
                mode = SensorMode.Background;
            }
            SensorMode oldMode = this.mode;
            // If the mode and the refresh are unchanged, nothing happens. This keeps listeners
            // from being registered twice; the refresh listens through another provider.
            if (oldMode != mode || oldRefresh != refreshRecentLocation) {
                this.mode = mode;
                onLocationFixChanged(hasLocationFix() && isEnabled(mode), isEnabled(mode));
                // Follows the requested mode, not the effective one, so a refresh alone does not
                // enable the foreground service.
                if (isEnabled(requestedMode)) {
                    GenericForegroundService.enable(context);
                } else {
                    GenericForegroundService.disable(context);
                }
                // The old listeners and timer are removed before new ones are created, so
                // intervals and provider choice follow the new mode.
                if (isEnabled(oldMode)) {
                    disableListener();
                }
                if (isEnabled(mode)) {
                    enableListener();
                }
            }
        }
    }

    @MethodMetadata(method = 975757070170213123L)
    private boolean isEnabled(SensorMode mode) {
        // Only UI and Background count as active; any other value, including null, counts as
        // inactive.
        return mode == SensorMode.UI || mode == SensorMode.Background;
    }

    @MethodMetadata(method = -5399063687198380905L)
    private void enableListener() {
        // Fires at once and then every 5000 ms on the timer's own thread; posting moves
        // onFixChanged onto the handler's thread, and the repeats let the fix expire after 10 s
        // without new locations.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            @MethodMetadata(method = 918601555698539691L)
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    @MethodMetadata(method = -1283984477337485915L)
                    public void run() {
                        CombinedLocationListener.this.onFixChanged();
                    }
                });
            }
        }, 0, 5000L);
        checkLocationModeEnabled();
        // In every case exactly one of these two registers: the fused provider during a refresh or
        // when useFusedProvider holds, and GPS otherwise.
        enableFusedProvider();
        enableGPSProvider();
    }

    @MethodMetadata(method = -4567229460911396277L)
    private void enableFusedProvider() {
        if (useFusedProvider() || refreshRecentLocation) {
            if (fusedLocationProviderClient == null) {
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            }
            // The cached last location arrives asynchronously; a null result is skipped, and
            // onNewLocation drops it if a newer location came first.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {

                @Override
                @MethodMetadata(method = -1797498448799361485L)
                public void onSuccess(Location location) {
                    if (location != null) {
                        CombinedLocationListener.this.onNewLocation(location);
                    }
                }
            });
            fusedLocationListener = new LocationCallback() {
                @Override
                @MethodMetadata(method = -1845879139861553664L)
                public void onLocationResult(LocationResult locationResult) {
                    // A result may batch several locations, and they are passed on in list order.
                    for (Location location : locationResult.getLocations()) {
                        CombinedLocationListener.this.onNewLocation(location);
                    }
                }

                @Override
                @MethodMetadata(method = -1933088827077748080L)
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                }
            };
            // UI asks for 1000 ms updates; every other mode, including a refresh in Background,
            // asks for 5000 ms.
            LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setFastestInterval(mode == SensorMode.UI ? 1000 : 5000).setInterval(mode == SensorMode.UI ? 1000 : 5000);
            // Callbacks are delivered on the main looper.
            fusedLocationProviderClient.requestLocationUpdates(request, fusedLocationListener, context.getMainLooper());
        }
    }

    @MethodMetadata(method = 2100014435582990028L)
    @SuppressLint("MissingPermission")
    private void enableGPSProvider() {
        if (useGPSProvider() && !refreshRecentLocation) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            gpsLocationListener = new LocationListener() {
                @Override
                @MethodMetadata(method = -5472858302310833213L)
                public void onLocationChanged(Location location) {
                    CombinedLocationListener.this.onNewLocation(location);
                }

                @Override
                @MethodMetadata(method = 958796789524417935L)
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                @MethodMetadata(method = 3372001507992484408L)
                public void onProviderEnabled(String provider) {
                }

                @Override
                @MethodMetadata(method = -897270488914940553L)
                public void onProviderDisabled(String provider) {
                }
            };
            // Reports the cached GPS location first, so a recent fix can show before the first
            // live update.
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                CombinedLocationListener.this.onNewLocation(lastLocation);
            }
            if (gpsLocationListener != null) {
                // Minimum distance 0 means updates are throttled by time only.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mode == SensorMode.UI ? 1000 : 5000, 0, gpsLocationListener);
            }
        }
    }

    @MethodMetadata(method = 2077470418164840048L)
    private boolean useGPSProvider() {
        return !useFusedProvider();
    }

    @MethodMetadata(method = 5277958695197250291L)
    private boolean useFusedProvider() {
        // Fused is chosen when the device lacks GPS hardware or the app setting asks for it.
        return !hasGPS || AppSettings.useFusedLocation(context);
    }

    @MethodMetadata(method = -3257734456258353848L)
    private void disableListener() {
        // The null checks here and in the two disable methods make repeated calls do nothing
        // extra.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        disableFused();
        disableGPS();
    }

    @MethodMetadata(method = 2014634224641923360L)
    private void disableGPS() {
        if (gpsLocationListener != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(gpsLocationListener);
        }
        // Cleared so a later disable does not remove it again and the next enable creates a fresh
        // listener.
        gpsLocationListener = null;
    }

    @MethodMetadata(method = -3709558110218832975L)
    private void disableFused() {
        if (fusedLocationProviderClient != null && fusedLocationListener != null) {
            fusedLocationProviderClient.removeLocationUpdates(fusedLocationListener);
        }
        fusedLocationListener = null;
    }

    @MethodMetadata(method = 3927373336335130976L)
    private void onNewLocation(Location location) {
        // A location whose time is not strictly later than the last accepted one is dropped, which
        // ignores duplicates from cached and batched deliveries.
        if (lastLocation == null || location.getTime() > lastLocation.getTime()) {
            // The filter may overwrite this location's latitude and longitude before they are
            // reported.
            filter.filter(location);
            // m/s to knots
            float speedInKnots = (float) (location.getSpeed() * 1.9438444924406046);
            float bearing = location.getBearing();
            // meters to feet
            float elevation = (float) location.getAltitude() / 0.305f;
            // Location returns 0 altitude when it has none, so 0 is replaced by the last known
            // elevation; e.g. 30.5 m gives 100 ft, which is stored.
            if (elevation == 0) {
                elevation = lastElevation;
            } else {
                lastElevation = elevation;
            }
            // Stored before the callbacks, so onFixChanged sees the fresh timestamp.
            lastLocation = location;
            onLocationChanged(location.getTime(), (float) location.getLatitude(), (float) location.getLongitude(), elevation, bearing, speedInKnots, location.getAccuracy());
            onFixChanged();
            // Ends a refresh: reapplying the caller's mode finds a recent fix, clears the refresh
            // and removes the temporary listeners if that mode is inactive.
            if (refreshRecentLocation) {
                setSensorMode(requestedMode);
            }
        }
    }

    @MethodMetadata(method = 4131009500908449472L)
    private void onFixChanged() {
        onLocationFixChanged(hasLocationFix() && isEnabled(mode), isEnabled(mode));
    }

    @MethodMetadata(method = -4725175510638918036L)
    private boolean hasLocationFix() {
        // A fix means the last accepted location is at most 10 s old by its timestamp against the
        // wall clock; e.g. a 12 s old location gives false.
        return lastLocation != null && System.currentTimeMillis() - lastLocation.getTime() <= 10 * 1000;
    }

    @MethodMetadata(method = -6250371709331284389L)
    public boolean hasRecentLocationFix() {
        // Within one hour; setSensorMode uses this to decide whether a refresh is needed.
        return lastLocation != null && System.currentTimeMillis() - lastLocation.getTime() <= 60 * 60 * 1000;
    }

    @MethodMetadata(method = -3766909349697219264L)
    private boolean hasLocationPermission() {
        return hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @MethodMetadata(method = 3472339440554376408L)
    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @MethodMetadata(method = -3166760368391007584L)
    public void onUserActive() {
    }

    @MethodMetadata(method = -5355389343647175840L)
    public void onSignificantMotion() {
    }

    @MethodMetadata(method = -1076252963821959033L)
    private void checkLocationModeEnabled() {
        // Defaults to off, so a missing setting counts as off and triggers the prompt.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
            // Shows a hint and opens the location settings screen; NEW_TASK is required when
            // starting an activity from a context that is not an Activity.
            Toast.makeText(context, R.string.enable_location_from_phone, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @MethodMetadata(method = 11537929892731051L)
    protected abstract void onLocationChanged(long timeInMillis, float latitude, float longitude, float altitude, float bearing, float speed, float accuracy);

    @MethodMetadata(method = 287877617477903739L)
    protected abstract void onLocationFixChanged(boolean hasFix, boolean isActive);

    @MethodMetadata(method = 2471455058758093184L)
    public boolean hasGPS() {
        // Returns the value cached in the constructor.
        return hasGPS;
    }



}
