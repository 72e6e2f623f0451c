/*
 * Hosts one OximeterScreen built on the shared controller. show starts it from any context and
 * adds a new-task flag when the caller is not an Activity, such as a watch face's service. A long
 * press opens AltimeterSettingsActivity.
 */
package com.jalnetra.weartracker.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.OximeterScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class OximeterActivity extends InstrumentActivity {
    public static void show(Context context) {
        Intent intent = new Intent(context, OximeterActivity.class);
        // Watch faces call this with their service context, which needs a new task.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        return new InstrumentScreenBase[] {new OximeterScreen(this, controller)};
    }

    @Override
    protected void showSettings() {
        AltimeterSettingsActivity.show(this);
    }
}
