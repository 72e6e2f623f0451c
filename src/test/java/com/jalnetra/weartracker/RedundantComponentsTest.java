/*
 * Checks that installing the combined instruments package disables this app's speedometer activity
 * and watch face and kills the process. It then checks that removing that package returns both to
 * their default state without a kill. The same call runs in both cases, and it reads only which
 * packages are installed.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.jalnetra.weartracker.activities.SpeedometerActivity;
import com.jalnetra.weartracker.watchfaces.SpeedometerWatchFaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The default build (the speedometer) beside the combined instruments app. */
@RunWith(RobolectricTestRunner.class)
public class RedundantComponentsTest {

    @Test
    public void combinedAppHidesTheSingleAppUntilItIsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName activity = new ComponentName(app, SpeedometerActivity.class);
        ComponentName watchFace = new ComponentName(app, SpeedometerWatchFaceService.class);
        PackageInfo combined = new PackageInfo();
        // A bare PackageInfo with this name is enough for the check to treat the combined app as
        // present.
        combined.packageName = "com.jalnetra.wearinstruments";
        shadowOf(pm).installPackage(combined);

        // what WearApplication.onCreate does first at each start
        JalnetraWearInstrumentsApps.disableEnableRedundantComponents(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(activity));
        assertEquals(pm.getComponentEnabledSetting(activity), pm.getComponentEnabledSetting(watchFace));
        // ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Clearing the record lets the last check see only what the second call did.
        ShadowProcess.clearKilledProcesses();
        shadowOf(pm).removePackage("com.jalnetra.wearinstruments");
        JalnetraWearInstrumentsApps.disableEnableRedundantComponents(app);
        // The state goes back to DEFAULT, not ENABLED, so the manifest's own setting applies
        // again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(activity));
        assertEquals(pm.getComponentEnabledSetting(activity), pm.getComponentEnabledSetting(watchFace));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
