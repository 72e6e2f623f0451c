/*
 * Watch face with the speedometer screen alone, handed to the base service as a one-element array
 * built on the application's controller.
 */
package com.jalnetra.weartracker.watchfaces;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.SpeedometerScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class SpeedometerWatchFaceService extends InstrumentWatchFaceService {
    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        return new InstrumentScreenBase[] {new SpeedometerScreen(this, controller)};
    }
}
