/*
 * Watch face with two screens, built on the shared controller and passed to the base service in
 * array order.
 */
package com.jalnetra.weartracker.watchfaces;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.LocationScreen;
import com.jalnetra.weartracker.renderer.TrackerScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class TrackerWatchFaceService extends InstrumentWatchFaceService {
    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        // The tracker screen comes first and the location screen second.
        return new InstrumentScreenBase[] {new TrackerScreen(this, controller), new LocationScreen(this, controller)};
    }
}
