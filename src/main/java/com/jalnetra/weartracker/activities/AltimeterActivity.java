/*
 * Hosts one AltimeterScreen built on the shared controller. A long press, handled by
 * InstrumentActivity, opens the altimeter settings.
 */
package com.jalnetra.weartracker.activities;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.AltimeterScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class AltimeterActivity extends InstrumentActivity {
    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        return new InstrumentScreenBase[] {new AltimeterScreen(this, controller)};
    }

    @Override
    protected void showSettings() {
        AltimeterSettingsActivity.show(this);
    }
}
