/*
 * Hosts one SpeedometerScreen built on the shared controller. A long press, handled by
 * InstrumentActivity, opens the speedometer settings.
 */
package com.jalnetra.weartracker.activities;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.SpeedometerScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class SpeedometerActivity extends InstrumentActivity {
    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        return new InstrumentScreenBase[] {new SpeedometerScreen(this, controller)};
    }

    @Override
    protected void showSettings() {
        SpeedometerSettingsActivity.show(this);
    }
}
