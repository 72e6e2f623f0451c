/*
 * Watch face with two screens, built on the shared controller and passed to the base service in
 * array order.
 */
package com.jalnetra.weartracker.watchfaces;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.renderer.StopwatchScreen;
import com.jalnetra.weartracker.renderer.WatchScreen;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

public class StopwatchWatchFaceService extends InstrumentWatchFaceService {
    @Override
    protected InstrumentScreenBase[] createScreens(InstrumentApplicationController controller) {
        // The watch screen comes first and the stopwatch second.
        return new InstrumentScreenBase[] {new WatchScreen(this, controller), new StopwatchScreen(this, controller)};
    }
}
