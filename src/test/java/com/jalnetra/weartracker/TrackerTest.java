/*
 * Drives the tracker app through Robolectric the way a finger and a GPS would. Taps land on the
 * button centres that the current screen reports, and fixes go in through ScreenTestSupport.fix
 * with the main looper advanced between them. What a screen shows is read back as the strings and
 * circles it draws. Every activity a test builds shares the one application and its controller, so
 * the assertions read tracking state, track logs, history and saved places from the controller
 * rather than from views. Activities opened by a tap are built from the intent Robolectric
 * recorded as started, which keeps each step in the order a user would take them.
 */
package com.jalnetra.weartracker;

import static com.jalnetra.weartracker.ScreenTestSupport.drawnTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.jalnetra.marketing.InAppShopActivity;
import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.weartracker.activities.ConfirmNewTrackActivity;
import com.jalnetra.weartracker.activities.InstrumentActivity;
import com.jalnetra.weartracker.activities.MapActivity;
import com.jalnetra.weartracker.activities.TrackHistoryActivity;
import com.jalnetra.weartracker.activities.TrackerActivity;
import com.jalnetra.weartracker.app.AppSettings;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.PlacesDatabase.SavedPlace;
import com.jalnetra.weartracker.app.TrackLog;
import com.jalnetra.weartracker.app.TrackerData.TrackingState;
import com.jalnetra.weartracker.renderer.LocationScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The tracker as a new user meets it: tracking a walk on TrackerActivity, its figures, the map,
 * a new track and the track history; the location screen's nearest city and saving a place.
 * Locations come through the GPS provider (fused location off), in km, km/h and m, with the GPS
 * altimeter's elevation pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ScreenTestSupport.GpsWatch.class, qualifiers = "w227dp-h227dp-round", instrumentedPackages = "com.jalnetra")
public class TrackerTest {
    /**
     * The cast holds only while the configured application class extends WearApplication; one
     * instance serves every activity a test builds.
     */
    private final WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
    /**
     * Read once per test; the controller holds the tracking state, the track log, the history and
     * the places database that the assertions below check.
     */
    private final InstrumentApplicationController controller = app.getController();

    /** km, km/h and m with the GPS altimeter's pages; the screens read these as they draw. */
    @Before
    public void metricWithGpsAltimeter() {
        // commit() writes before returning, so the first activity built in a test already draws
        // with these unit choices.
        DefaultSharedPreferences.get(app).edit().putBoolean(AppSettings.SENSOR_GPS_ALTIMETER, true).putString(AppSettings.UNITS_SPEED, "1")
                .putString(AppSettings.UNITS_DISTANCE, "1").putString(AppSettings.UNITS_ALTITUDE, "1").commit();
    }

    @Test
    public void tracksAWalkShowsItsFiguresAndArchivesItForANewTrack() throws Exception {
        TrackerActivity tracker = Robolectric.buildActivity(TrackerActivity.class).setup().get();
        // Button 1 of the tracker screen toggles tracking, as the toasts here and before the map
        // show.
        press(tracker, 1);
        assertEquals("\u2713 Tracking on", ShadowToast.getTextOfLatestToast());
        // Kept to look up this track's log points and to recognise it later in the archived
        // history and in the track picked from it.
        long start = controller.getData().getCurrentTrackingState().startTime;

        // 6 fixes 10 s apart, 150 m north each at 15 m/s, climbing from 100 to 200 m
        double lat = walk(48.85, 6, 100);
        List<String> figures = new ArrayList<>();
        // After each capture the main looper moves on 2 s, so the six captures can cover the
        // screen's pages; the texts of all of them are pooled before checking.
        for (int page = 0; page < 6; page++, ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS))
            figures.addAll(drawnTexts(tracker));
        // Expected values from the walk: 5 gaps of 150 m give 750 m, drawn as "0.8" km; 5 gaps of
        // 10 s give 00:00:50; 15 m/s times 3.6 gives 54.0 km/h; altitudes run 100, 120 and so on
        // up to 200 m.
        assertTrue(figures.toString(), figures.containsAll(List.of("Distance", "0.8", "km", "Time", "00:00:50", "Avg speed",
                "54.0", "km/h", "Max speed", "Max elevation", "200", "Min elevation", "100", "m")));
        // One log point per fix while tracking is on.
        assertEquals(6, controller.getTrackLog().getPoints(TrackLog.TRACK, start).size());

        press(tracker, 1);
        assertEquals("\u2713 Tracking off", ShadowToast.getTextOfLatestToast());
        // A fix taken with tracking off must leave the log at its six points.
        walk(lat, 1, 200);
        assertEquals(6, controller.getTrackLog().getPoints(TrackLog.TRACK, start).size());

        // the map of the current track
        press(tracker, 2);
        // getNextStartedActivity takes the intent the tap just started off Robolectric's queue, so
        // the map is built as the system would launch it.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The map draws the track length as one string, 750 m rounded to "0.8 km".
        assertTrue(drawn(content(map)).contains("0.8 km"));
        Screenshots.save(map, "tracker-map.png");

        // a new track after confirming; the old one is archived with its log, the new one records
        newTrack(tracker);
        // After the confirmed new track the history holds exactly one track, the old one,
        // recognised by its start time.
        assertEquals(1, controller.getData().getTrackingStateHistory().size());
        assertEquals(start, controller.getData().getTrackingStateHistory().get(0).startTime);
        assertTrue(controller.isTrackingEnabled());
        // Later because each walk step advanced the clock by 10 s.
        assertTrue(controller.getData().getCurrentTrackingState().startTime > start);
        // Archiving keeps the old track's log points under its start time.
        assertEquals(6, controller.getTrackLog().getPoints(TrackLog.TRACK, start).size());
        // 12 fixes give 11 gaps of 150 m, 1650 m, above the 0.56 km kept, so the next newTrack
        // archives a second track.
        walk(lat, 12, 200);
        newTrack(tracker);

        // the history, newest first, picked from the map: the shop in the free version, the track in the full one
        content(map).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent historyIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        TrackHistoryActivity history = Robolectric.buildActivity(TrackHistoryActivity.class, historyIntent).setup().get();
        List<TextView> rows = new ArrayList<>();
        // Polls up to 100 times: each round sleeps 50 ms of real time so work on other threads can
        // finish, drains the main looper and collects the history's TextViews afresh; it stops
        // once the first row begins with the city name, or after about 5 s.
        for (int i = 0; i < 100 && (rows.isEmpty() || !rows.get(0).getText().toString().startsWith("Paris")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            rows.clear();
            find(history.getWindow().getDecorView(), TextView.class, rows);
            // Only track rows contain " - " between date and distance, so the window's other texts
            // drop out.
            rows.removeIf(row -> !row.getText().toString().contains(" - "));
        }
        // Both tracks are recorded within minutes of start, so both rows carry its date, formatted
        // as "MMM d" in the default locale and time zone.
        String date = new SimpleDateFormat("MMM d").format(new Date(start));
        // Newest first: the second track's 1650 m rounds to 2 km, the first's 750 m to 1 km.
        assertEquals("Paris\n" + date + " - 2 km", rows.get(0).getText().toString());
        assertEquals("Paris\n" + date + " - 1 km", rows.get(1).getText().toString());
        // The click goes to the row's parent view, the whole list row, not to the text itself.
        View older = (View) rows.get(1).getParent();
        older.performClick();
        // Without the full version a pick opens the shop and the history stays open.
        assertEquals(InAppShopActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertFalse(history.isFinishing());
        // Owned only for this one click; the finally block clears it so later tests start on the
        // free version, whatever the click throws.
        BillingService.setPurchasedForTest(BillingService.FULL_VERSION, true);
        try {
            older.performClick();
        } finally {
            BillingService.setPurchasedForTest(BillingService.FULL_VERSION, false);
        }
        // In the full version the pick ends the history with RESULT_OK and the chosen
        // TrackingState serialized in the intent.
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        Intent picked = shadowOf(history).getResultIntent();
        assertEquals(start, ((TrackingState) picked.getSerializableExtra(TrackHistoryActivity.EXTRA_TRACK)).startTime);
        // Once the result is delivered, the map shows the picked older track, whose 750 m gives
        // 0.8 km again.
        shadowOf(map).receiveResult(historyIntent, Activity.RESULT_OK, picked);
        assertTrue(drawn(content(map)).contains("0.8 km"));
    }

    @Test
    public void aShortTrackIsNotArchived() {
        // Tracking is switched on through the controller, with no activity built.
        controller.setTrackingEnabled(true);
        // 4 fixes give 3 gaps of 150 m, 450 m.
        walk(48.85, 4, 100);
        assertEquals(0.45f, controller.getTrackDistanceInUnits(), 0.01f); // km, under the 0.3 NM (0.56 km) kept
        controller.startNewTrack();
        // Below the kept length the track is dropped instead of archived, while tracking continues
        // on a new one.
        assertTrue(controller.getData().getTrackingStateHistory().isEmpty());
        assertTrue(controller.isTrackingEnabled());
    }

    @Test
    public void locationScreenShowsTheNearestCityAndSavesThePlace() throws Exception {
        TrackerActivity tracker = Robolectric.buildActivity(TrackerActivity.class).setup().get();
        View view = content(tracker);
        tap(view, 150, 100); // beside the buttons: the next screen
        // The tap beside the buttons moved the tracker to the location screen.
        assertTrue(tracker.getViewHandler().getCurrentScreen() instanceof LocationScreen);

        ScreenTestSupport.fix(48.85, 2.35, 35.5, 0, ShadowSystem.currentTimeMillis());
        // Same polling as for the history, here until the controller has found a nearby city.
        for (int i = 0; i < 100 && controller.getNearCity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Worked coordinates: 0.85 degrees is 51.0 minutes and 0.35 degrees is 21.0 minutes; the
        // 35.5 m altitude is expected drawn as "35".
        assertTrue(drawnTexts(tracker).containsAll(List.of("Paris", "N 48\u00b051.0'", "E 2\u00b021.0'", "35", "m")));
        Screenshots.save(tracker, "location.png");

        // On the location screen button 2 saves the current position as a place.
        press(tracker, 2);
        assertEquals("\u2713 Place saved", ShadowToast.getTextOfLatestToast());
        List<SavedPlace> places = controller.getPlacesDatabase().getSavedPlaces();
        assertEquals(1, places.size());
        // Saved coordinates are floats, hence the 1e-5 tolerance.
        assertEquals(48.85f, places.get(0).latitude, 1e-5f);
        assertEquals(2.35f, places.get(0).longitude, 1e-5f);

        // far from any city: no name; the map of this position leaves out the place, 56 NM away
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Worked distance: 0.75 degrees of latitude is 45 NM and 0.85 degrees of longitude at
        // about 48.5 degrees north is about 33.8 NM, together about 56 NM from the saved place.
        ScreenTestSupport.fix(48.1, 1.5, 100, 0, ShadowSystem.currentTimeMillis());
        assertFalse(drawnTexts(tracker).contains("Paris"));
        // Button 1 of the location screen opens the map of the current position.
        press(tracker, 1);
        MapActivity far = Robolectric.buildActivity(MapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertFalse(drawn(content(far)).contains("place"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // 0.01 degree north and east of the saved place, well under 1 NM, so the map should draw
        // both the place and the position.
        ScreenTestSupport.fix(48.86, 2.36, 35, 0, ShadowSystem.currentTimeMillis());
        press(tracker, 1);
        MapActivity near = Robolectric.buildActivity(MapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        List<String> drawn = drawn(content(near));
        assertTrue(drawn.toString(), drawn.contains("place") && drawn.contains("here"));
    }

    /**
     * Feeds a straight walk north at longitude 2.35: each fix is 20 m higher and reports 15 m/s,
     * and the clock then moves 10 s, which at 15 m/s matches the 150 m step.
     */
    private double walk(double lat, int fixes, double altitude) {
        for (int i = 0; i < fixes; i++) {
            ScreenTestSupport.fix(lat, 2.35, altitude + i * 20, 15, ShadowSystem.currentTimeMillis());
            // 150 m is 150/1852 NM, and a minute of latitude is one NM, so dividing by 60 gives
            // degrees, about 0.00135.
            lat += 150 / 1852.0 / 60;
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
        // Returns the latitude one step past the last fix, where a further walk can continue.
        return lat;
    }


    /**
     * Button 3 starts the confirmation; pressing OK there archives or drops the current track and
     * starts a new one, after which the confirmation finishes itself.
     */
    private void newTrack(TrackerActivity tracker) {
        press(tracker, 3);
        ConfirmNewTrackActivity confirm = Robolectric.buildActivity(ConfirmNewTrackActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        List<Button> buttons = new ArrayList<>();
        // Buttons are collected in depth-first order, on which the OK index relies.
        find(confirm.getWindow().getDecorView(), Button.class, buttons);
        buttons.get(1).performClick(); // OK
        // Lets work posted by the click run and moves the clock on 1 s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("\u2713 Tracking on", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
    }

    private static View content(Activity activity) {
        // The first child of the content frame is the view the activity set, where the screen
        // draws and takes touches.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void press(InstrumentActivity activity, int button) {
        View view = content(activity);
        // Positions come from the screen shown at that moment, for the view's laid-out size, so a
        // press follows whatever screen an earlier tap switched to.
        RectF r = activity.getViewHandler().getCurrentScreen().getButtonPosition(view.getWidth(), view.getHeight(), button);
        tap(view, r.centerX(), r.centerY());
    }

    private static void tap(View view, float x, float y) {
        // Down and up share the down time t and land 50 ms apart at one point, a plain tap; the
        // idle afterwards runs whatever the tap posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The texts a view draws, and "place" / "here" for the map's saved-place and position dots. */
    private static List<String> drawn(View view) {
        // Dots are told apart by radius only: 4 and 5 dp are converted to pixels with the density
        // and compared exactly, and any other circle is recorded as "dot".
        final float density = view.getResources().getDisplayMetrics().density;
        final List<String> drawn = new ArrayList<>();
        // The view draws into a throwaway bitmap of its own size; only these two overrides record,
        // so text drawn through other drawText variants is missed.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add(radius == 4 * density ? "place" : radius == 5 * density ? "here" : "dot");
            }
        });
        return drawn;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        // Pre-order walk: a view is added before its children, so results follow the view tree's
        // order.
        if (type.isInstance(view))
            found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            find(((ViewGroup) view).getChildAt(i), type, found);
    }
}
