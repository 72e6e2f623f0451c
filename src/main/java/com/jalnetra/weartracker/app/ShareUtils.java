/*
 * Turns stopwatch history into plain text and offers it through the system share chooser. Each
 * entry becomes one line: its stop date and time, its elapsed time (partly masked depending on the
 * license state), and a nearby city name when the entry has a position. The chooser is started
 * from the given context.
 */
package com.jalnetra.weartracker.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.calc.StopwatchHandler;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class ShareUtils {

    /**
     * Shares the stopped times as text, one line each: date, time and nearest city. Without the
     * full version the minutes and seconds are masked as in the history list.
     */
    public static void shareStopwatchHistory(Context context, InstrumentApplicationController controller,
                                             List<TrackerData.StopwatchState> history) {
        boolean fullVersion = LicenseState.isFullVersion(context);
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        StringBuilder text = new StringBuilder();
        for (TrackerData.StopwatchState state : history) {
            long elapsed = StopwatchHandler.getStoppedTime(state);
            // Fields are minutes, seconds and hundredths; minutes are not wrapped at 60. For
            // example, 83456 ms gives 83 whole seconds, so 1 minute, 23 seconds and 456 / 10 = 45
            // hundredths, printed as "01:23:45".
            String time = fullVersion
                    ? String.format("%02d:%02d:%02d", elapsed / 1000 / 60, (elapsed / 1000) % 60, (elapsed % 1000) / 10)
                    : String.format("xx:xx:%02d", (elapsed % 1000) / 10);
            text.append(dateFormat.format(new Date(state.stopTime))).append("  ").append(time);
            // 0/0 is no fix, as in CityCache.
            if (state.latitude != 0f || state.longitude != 0f) {
                PlacesDatabase.City city = controller.getPlacesDatabase().getNearCity(state.latitude, state.longitude);
                if (city != null) {
                    text.append("  ").append(city.name);
                }
            }
            text.append('\n');
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_stop_history));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as a service or the application context.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
