/*
 * Checks the complication providers one after another. Each provider service is started and asked
 * for a short-text update. The data it hands to a capturing manager is then compared with the
 * expected name, the launcher icon and the activity its tap action opens. Two providers open a
 * screen that another provider also opens: sunrise/sunset opens the compass, and the instruments
 * provider opens the speedometer.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;
import com.jalnetra.weartracker.activities.AltimeterActivity;
import com.jalnetra.weartracker.activities.CompassActivity;
import com.jalnetra.weartracker.activities.SpeedometerActivity;
import com.jalnetra.weartracker.activities.StopwatchActivity;
import com.jalnetra.weartracker.activities.TrackerActivity;
import com.jalnetra.weartracker.complications.AltimeterComplication;
import com.jalnetra.weartracker.complications.CompassComplication;
import com.jalnetra.weartracker.complications.InstrumentsComplication;
import com.jalnetra.weartracker.complications.SpeedometerComplication;
import com.jalnetra.weartracker.complications.StopwatchComplication;
import com.jalnetra.weartracker.complications.SunRiseSetComplication;
import com.jalnetra.weartracker.complications.TrackerComplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each provider answers an update request with its instrument's name, the app icon and a tap that opens it. */
@RunWith(RobolectricTestRunner.class)
public class ComplicationTest {

    @Test
    public void everyProviderNamesAndOpensItsInstrument() throws Exception {
        check(SpeedometerComplication.class, R.string.complication_speedometer, SpeedometerActivity.class);
        check(CompassComplication.class, R.string.complication_compass, CompassActivity.class);
        check(SunRiseSetComplication.class, R.string.complication_sunriseset, CompassActivity.class);
        check(AltimeterComplication.class, R.string.complication_altimeter, AltimeterActivity.class);
        check(TrackerComplication.class, R.string.complication_tracker, TrackerActivity.class);
        check(StopwatchComplication.class, R.string.complication_stopwatch, StopwatchActivity.class);
        check(InstrumentsComplication.class, R.string.complication_instruments, SpeedometerActivity.class);
    }

    /**
     * Fails with a NullPointerException if the provider never calls updateComplicationData,
     * because sent[0] then stays null.
     */
    private static void check(Class<? extends ComplicationProviderServiceBase> provider, int text, Class<?> activity)
            throws Exception {
        ComplicationProviderServiceBase service = Robolectric.setupService(provider);
        // A one-element array lets the anonymous manager store the data, since it cannot assign to
        // a local variable.
        final ComplicationData[] sent = new ComplicationData[1];
        // The update is asked for the short-text type, which is the text read back below.
        service.onComplicationUpdate(3, ComplicationData.TYPE_SHORT_TEXT, new ComplicationManager() {
            @Override
            public void updateComplicationData(int complicationId, ComplicationData data) {
                sent[0] = data;
            }
        });
        // The short text is rendered with the service as context at time 0 and must equal the
        // provider's string resource.
        assertEquals(service.getString(text), sent[0].getShortText().getText(service, 0).toString());
        assertEquals(R.drawable.ic_launcher, sent[0].getIcon().getResId());
        // Sending the tap PendingIntent starts an activity, and the shadow application records it.
        // getNextStartedActivity takes the oldest recorded start, so each check reads the start
        // its own tap caused.
        sent[0].getTapAction().send();
        assertEquals(activity.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
