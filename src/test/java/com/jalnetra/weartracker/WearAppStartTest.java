/*
 * Builds the launcher activity that launcher() picks from the package name and checks the screen
 * its view handler shows. One test compares the screen's class name with the activity's. The other
 * draws the handler on a 120 dp round screen and maps the time text's centre through the canvas
 * matrix to see where it lands.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jalnetra.weartracker.activities.AltimeterActivity;
import com.jalnetra.weartracker.activities.CompassActivity;
import com.jalnetra.weartracker.activities.InstrumentActivity;
import com.jalnetra.weartracker.activities.SpeedometerActivity;
import com.jalnetra.weartracker.activities.StopwatchActivity;
import com.jalnetra.weartracker.activities.TrackerActivity;
import com.jalnetra.weartracker.app.InstrumentScreenViewHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the wear app as the manifest names it (WearApplication), opens the launcher activity of
 * the application id and saves its window as target/wear-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round")
public class WearAppStartTest {

    @Test
    public void startsAndShowsTheInstrumentOfTheApplicationId() throws Exception {
        WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
        // The application has its controller before any activity is built.
        assertNotNull(app.getController());

        InstrumentActivity activity = Robolectric.buildActivity(launcher(app.getPackageName())).setup().get();

        InstrumentScreenViewHandler handler = activity.getViewHandler();
        // The activity's handler is the one the application reports as current.
        assertSame(handler, app.getCurrentViewHandler());
        assertNotNull(handler.getCurrentScreen());
        // Prints which screen the application id starts with and the path Screenshots.save
        // returns.
        System.out.println(app.getPackageName() + " shows " + handler.getCurrentScreen().getClass().getSimpleName()
                + " in " + Screenshots.save(activity, "wear-start.png"));
        // Example: TrackerActivity becomes "Tracker", so the screen's class name must begin with
        // it, as TrackerScreen does.
        assertTrue(handler.getCurrentScreen().getClass().getSimpleName().startsWith(
                launcher(app.getPackageName()).getSimpleName().replace("Activity", "")));
    }

    @Test
    @Config(qualifiers = "w120dp-h120dp-round")
    public void aSmallWatchShowsTheScreenScaledDownAndCentred() {
        WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
        InstrumentActivity activity = Robolectric.buildActivity(launcher(app.getPackageName())).setup().get();
        View view = activity.getWindow().getDecorView();
        List<Float> timeCentres = new ArrayList<>();
        // Draws through the view handler straight into a bitmap the size of the decor view, so the
        // handler's own scaling sets the canvas matrix read in drawText.
        activity.getViewHandler().draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only text of two digits, a space and two digits is taken, the "HH mm" form of
                // the time.
                if (text.matches("\\d\\d \\d\\d")) {
                    // The centre takes x as the text's left edge, as with left-aligned paint, plus
                    // half the measured width.
                    float[] centre = {x + paint.measureText(text) / 2, y};
                    getMatrix().mapPoints(centre); // as the screen's scaling places it
                    timeCentres.add(centre[0]);
                }
            }
        }, view.getWidth(), view.getHeight());
        // The first time text drawn must centre within 1 px of the middle of the screen width.
        assertEquals(view.getWidth() / 2f, timeCentres.get(0), 1);
    }

    private static Class<? extends InstrumentActivity> launcher(String applicationId) {
        // Maps each listed application id to its launcher; any other id gives SpeedometerActivity.
        switch (applicationId) {
            case "com.jalnetra.wearcompass":
                return CompassActivity.class;
            case "com.jalnetra.wearaltimeter":
                return AltimeterActivity.class;
            case "com.jalnetra.weartracker":
                return TrackerActivity.class;
            case "com.jalnetra.wearstopwatch":
                return StopwatchActivity.class;
            default:
                return SpeedometerActivity.class;
        }
    }
}
