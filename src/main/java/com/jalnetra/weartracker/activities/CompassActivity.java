/*
 * Hosts one CompassScreen built on the shared controller. A long press, handled by
 * InstrumentActivity, opens the compass settings.
 */
package com.jalnetra.weartracker.activities;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.CompassScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class CompassActivity extends InstrumentActivity {
    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        return new InstrumentScreenBase[] {new CompassScreen(this, controller)};
    }

    @Override
    protected void showSettings() {
        CompassSettingsActivity.show(this);
    }
}
