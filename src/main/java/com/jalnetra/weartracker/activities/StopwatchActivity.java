/*
 * Hosts one StopwatchScreen built on the shared controller. A long press, handled by
 * InstrumentActivity, opens the stopwatch settings.
 */
package com.jalnetra.weartracker.activities;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.StopwatchScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class StopwatchActivity extends InstrumentActivity {
    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        return new InstrumentScreenBase[] {new StopwatchScreen(this, controller)};
    }

    @Override
    protected void showSettings() {
        StopwatchSettingsActivity.show(this);
    }
}
