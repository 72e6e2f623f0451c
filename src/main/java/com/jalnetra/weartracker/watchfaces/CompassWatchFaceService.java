/*
 * Watch face with the compass screen alone, handed to the base service as a one-element array
 * built on the application's controller.
 */
package com.jalnetra.weartracker.watchfaces;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.CompassScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class CompassWatchFaceService extends InstrumentWatchFaceService {
    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        return new InstrumentScreenBase[] {new CompassScreen(this, controller)};
    }
}
