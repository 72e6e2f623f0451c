/*
 * Drives settings-related behaviour through Robolectric on a small round screen. It checks three
 * things: a pressure unit picked on the altimeter's settings screen shows on the altimeter, unit
 * defaults come from the locale at the first init and then stay put, and the speedometer's start
 * asks for fine location and turns location on only once that is granted. The tests share the
 * application's default preferences and controller, so each test writes the state it later reads.
 */
package com.jalnetra.weartracker;

import static com.jalnetra.weartracker.ScreenTestSupport.drawnTexts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.*;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.weartracker.activities.*;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.units.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round")
public class SettingsTest {

    @Test
    public void aUnitPickedInTheSettingsShowsOnTheInstrument() {
        WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
        // Stored before the altimeter is built, so the altimeter first draws in inHg. The expected
        // 29.91 is 1013 hPa × 0.02953.
        DefaultSharedPreferences.get(app).edit().putString(AppSettings.UNITS_PRESSURE, "1").commit();
        ActivityController<AltimeterActivity> altimeter = Robolectric.buildActivity(AltimeterActivity.class).setup();
        // the reference pressure, 1013 hPa, in inHg
        assertTrue(drawnTexts(altimeter.get()).contains("29.91"));

        // Only a press is sent, with no release. Holding it for one second of looper time is what
        // starts the altimeter's settings screen.
        long t = SystemClock.uptimeMillis();
        ((ViewGroup) altimeter.get().findViewById(android.R.id.content)).getChildAt(0)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(altimeter.get()).getNextStartedActivity();
        assertEquals(AltimeterSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The altimeter is paused and stopped but not destroyed, so it can be restarted below and
        // must then redraw in the newly chosen unit.
        altimeter.pause().stop();

        ActivityController<AltimeterSettingsActivity> settings = Robolectric.buildActivity(AltimeterSettingsActivity.class, intent).setup();
        ScreenTestSupport.clickPreference(settings.get(), AppSettings.UNITS_PRESSURE);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // hPa
        // Drains the main looper so the dialog's choice is stored before the altimeter comes back.
        ShadowLooper.idleMainLooper();
        settings.pause().stop().destroy();
        // Restarting and resuming makes the altimeter draw again. 1013 confirms that the hPa pick
        // replaced the stored inHg.
        altimeter.restart().resume();
        assertTrue(drawnTexts(altimeter.get()).contains("1013"));
    }

    @Test
    public void unitDefaultsFollowTheLocaleAndKeepTheUsersChoice() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = DefaultSharedPreferences.get(app);
        Locale locale = Locale.getDefault();
        try {
            // Preferences are cleared first, so init finds no stored units and must take its
            // defaults from the locale.
            prefs.edit().clear().commit();
            Locale.setDefault(Locale.US);
            AppSettings.init(app);
            assertArrayEquals(new int[] {SpeedUnits.MPH, AltitudeUnits.FT, DistanceUnits.MI, ClimbRateUnits.FPM,
                    TemperatureUnits.F, PressureUnits.IHG}, units(app));

            prefs.edit().clear().commit();
            Locale.setDefault(Locale.GERMANY);
            AppSettings.init(app);
            assertArrayEquals(new int[] {SpeedUnits.KMH, AltitudeUnits.M, DistanceUnits.KM, ClimbRateUnits.MS,
                    TemperatureUnits.C, PressureUnits.HPA}, units(app));

            // Not cleared this time, so the German defaults stored above remain, and the pressure
            // unit is written as a user's choice. Init under the US locale must then keep km/h and
            // the chosen inHg rather than switching to imperial.
            prefs.edit().putString(AppSettings.UNITS_PRESSURE, "1").commit();
            Locale.setDefault(Locale.US);
            AppSettings.init(app);
            assertEquals(SpeedUnits.KMH, AppSettings.getSpeedUnits(app));
            assertEquals(PressureUnits.IHG, AppSettings.getPressureUnits(app));
        } finally {
            // Locale.setDefault changes the whole JVM, so the previous locale is restored even
            // when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    /**
     * Reads the six unit settings in the same order as the expected arrays above.
     */
    private static int[] units(Context c) {
        return new int[] {AppSettings.getSpeedUnits(c), AppSettings.getAltitudeUnits(c), AppSettings.getDistanceUnits(c),
                AppSettings.getClimbRateUnits(c), AppSettings.getTemperatureUnits(c), AppSettings.getPressureUnits(c)};
    }

    @Test
    public void locationIsAskedForAndItsGrantStartsLocation() {
        WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
        InstrumentApplicationController c = app.getController();
        ActivityController<SpeedometerActivity> speedometer = Robolectric.buildActivity(SpeedometerActivity.class).setup();
        // Button 1 is start. Instead of enabling location, it starts the permission screen from
        // the application context, which is why the started intent is taken from the application's
        // shadow.
        speedometer.get().getViewHandler().getCurrentScreen().onButtonClicked(1); // start
        ShadowLooper.idleMainLooper();
        assertFalse(c.isLocationEnabled());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationPermissionActivity.class.getName(), intent.getComponent().getClassName());
        speedometer.pause();

        LocationPermissionActivity permission = Robolectric.buildActivity(LocationPermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // Only fine location is requested, although both fine and coarse are granted further down.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // denied: the screen stays and asks again on a tap
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(permission.isFinishing());
        ((ViewGroup) permission.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Reassigns request inside the assertion. The tap must have produced a new request, and
        // the grant below answers that new one.
        assertNotSame(request, request = shadowOf(permission).getLastRequestedPermission());
        assertFalse(c.isLocationEnabled());

        // The shadow grants the permissions first, so any permission check made while handling the
        // granted result finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant finishes the screen and turns on the controller's location.
        assertTrue(permission.isFinishing());
        assertTrue(c.isLocationEnabled());
    }
}
