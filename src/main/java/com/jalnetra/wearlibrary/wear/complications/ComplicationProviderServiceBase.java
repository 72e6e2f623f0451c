/*
 * Supplies short-text complication data for one instrument, chosen by the key a subclass returns
 * from getComplication. Each update maps the key to a label and an activity, then sends the label,
 * the app icon and a tap action that starts that activity.
 */
package com.jalnetra.wearlibrary.wear.complications;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;

import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.activities.AltimeterActivity;
import com.jalnetra.weartracker.activities.CompassActivity;
import com.jalnetra.weartracker.activities.SpeedometerActivity;
import com.jalnetra.weartracker.activities.StopwatchActivity;
import com.jalnetra.weartracker.activities.TrackerActivity;

/**
 * A complication that names its instrument (key from getComplication()) next to the app icon and
 * opens the instrument when tapped.
 */
public abstract class ComplicationProviderServiceBase extends ComplicationProviderService {

    /**
     * Compared as an exact string in onComplicationUpdate, and must not be null, since switching
     * on a null String throws.
     */
    protected abstract String getComplication();

    @Override
    public void onComplicationUpdate(int complicationId, int type, ComplicationManager manager) {
        // Only short text is produced; for any other type the complication keeps its current data.
        if (type != ComplicationData.TYPE_SHORT_TEXT) {
            manager.noUpdateRequired(complicationId);
            return;
        }
        Class<?> activity;
        int text;
        switch (getComplication()) {
            case "COMPASS_COMPLICATION":
                activity = CompassActivity.class;
                text = R.string.complication_compass;
                break;
            // Sunrise and sunset has its own label but opens the compass screen.
            case "SUNRISESET_COMPLICATION":
                activity = CompassActivity.class;
                text = R.string.complication_sunriseset;
                break;
            case "ALTIMETER_COMPLICATION":
                activity = AltimeterActivity.class;
                text = R.string.complication_altimeter;
                break;
            case "TRACKER_COMPLICATION":
                activity = TrackerActivity.class;
                text = R.string.complication_tracker;
                break;
            case "STOPWATCH_COMPLICATION":
                activity = StopwatchActivity.class;
                text = R.string.complication_stopwatch;
                break;
            // The all-instruments label opens the speedometer screen.
            case "INSTRUMENTS_COMPLICATION":
                activity = SpeedometerActivity.class;
                text = R.string.complication_instruments;
                break;
            // Any unlisted key, a misspelt one included, falls back to the speedometer.
            default:
                activity = SpeedometerActivity.class;
                text = R.string.complication_speedometer;
        }
        // The tap starts the activity from outside any task of this app, so it needs a new task.
        Intent intent = new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every tap action uses request code 0. Actions for different activities still differ by
        // component, while two complications for the same instrument share one PendingIntent.
        manager.updateComplicationData(complicationId, new ComplicationData.Builder(type)
                .setShortText(ComplicationText.plainText(getString(text)))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_launcher))
                .setTapAction(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
