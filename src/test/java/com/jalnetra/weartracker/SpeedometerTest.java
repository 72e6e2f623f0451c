/*
 * Exercises the speedometer from start and stop through archived sessions, the speed graph and the
 * session history with its shop gate, together with the session arithmetic and fix filtering
 * beneath them. Fixes are injected through ScreenTestSupport.fix, stamped with the shadow clock.
 * The main looper is then advanced so the controller and screens act on them. What a view shows is
 * read by drawing it onto a recording canvas. Speeds are set to km/h before each test, and the
 * full version is revoked after each one.
 */
package com.jalnetra.weartracker;

import static com.jalnetra.weartracker.ScreenTestSupport.drawnTexts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.location.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.android.vending.billing.BillingService;
import com.jalnetra.marketing.InAppShopActivity;
import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.wear.activities.ConfirmActivity;
import com.jalnetra.weartracker.activities.*;
import com.jalnetra.weartracker.app.*;
import com.jalnetra.weartracker.app.TrackLog.TrackPoint;
import com.jalnetra.weartracker.app.TrackerData.SpeedometerState;
import com.jalnetra.weartracker.calc.TrackAnalyzer;
import com.jalnetra.weartracker.sensors.CombinedLocationListener;
import com.jalnetra.weartracker.sensors.SensorMode;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The speedometer, its graph and history, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.GpsWatch.class, qualifiers = "w227dp-h227dp-round", instrumentedPackages = "com.jalnetra")
public class SpeedometerTest {
    /** What one draw of a view draws, in order. */
    static class Drawn {
        /**
         * Strings passed to drawText, in draw order. The tests index into this list, so the order
         * carries meaning.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Only bitmaps drawn through the Rect/RectF overload are recorded; other drawBitmap
         * overloads fall through to Canvas unrecorded.
         */
        final List<Bitmap> bitmaps = new ArrayList<>();
        /**
         * Every rotate angle in order. The pointer checks read the last one.
         */
        final List<Float> rotations = new ArrayList<>();

        Drawn(View view) {
            // The canvas is sized to the view so the draw runs against its real bounds. Text and
            // bitmaps are recorded without calling through, so they are never painted.
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(text);
                }

                public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                    bitmaps.add(bitmap);
                }

                public void rotate(float degrees) {
                    rotations.add(degrees);
                    // Calls through so that later drawing happens in the rotated frame, as in a
                    // real draw.
                    super.rotate(degrees);
                }
            });
        }

        /**
         * Returns the text drawn just before a label, e.g. the value before "km/h". The label must
         * have been drawn; otherwise indexOf gives -1 and get(-2) throws.
         */
        String before(String label) {
            return texts.get(texts.indexOf(label) - 1);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's controller is shared, so sessions, history and the track log carry over
     * between the steps of a test.
     */
    private final InstrumentApplicationController controller = ((InstrumentApplication) app).getController();
    private SpeedometerActivity activity;
    private View view;

    /** Speeds in km/h; the screens read the unit as they draw. */
    @Before
    public void kmh() {
        // "1" is the value these tests store for km/h. Every expected figure below is in km/h.
        DefaultSharedPreferences.get(app).edit().putString(AppSettings.UNITS_SPEED, "1").commit();
    }

    @After
    public void free() {
        // Revokes the full version that some tests buy, since the purchase flag outlives a single
        // test.
        BillingService.setPurchasedForTest(BillingService.FULL_VERSION, false);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * A down and an up at the same point, 50 ms apart, make a tap. The looper is then drained so
     * the screen acts on it.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void openSpeedometer() {
        activity = open(SpeedometerActivity.class, null);
        view = content(activity);
    }

    private void press(int button) {
        // Button rectangles depend on the view's size, so the current screen is asked with the
        // laid-out width and height.
        RectF r = activity.getViewHandler().getCurrentScreen().getButtonPosition(view.getWidth(), view.getHeight(), button);
        tap(view, r.centerX(), r.centerY());
    }


    /** Fixes every few seconds moving north at these speeds (m/s). */
    private void drive(double latitude, double longitude, int seconds, float... speeds) {
        // Each speed moves the latitude north by speed × seconds metres, converted at 1852 m per
        // minute of latitude. For example, 10 m/s for 1 s adds 10/1852/60 ≈ 0.00009°. Each fix is
        // stamped with the shadow clock, and the looper then advances by the same number of
        // seconds.
        for (float speed : speeds) {
            latitude += speed * seconds / 1852.0 / 60;
            ScreenTestSupport.fix(latitude, longitude, 35, speed, ShadowSystem.currentTimeMillis());
            ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        }
    }

    private boolean drewIcon(Drawn drawn, int id) {
        // Decodes the icon resource and compares it pixel by pixel with each recorded bitmap.
        return drawn.bitmaps.stream().anyMatch(BitmapFactory.decodeResource(app.getResources(), id)::sameAs);
    }

    @Test
    public void startMoveStopShowsTheFiguresArchivesTheSessionAndGraphsIt() {
        openSpeedometer();
        press(1);
        // Start and then stop with no fix: nothing moved, so no session is archived.
        press(1);
        assertTrue("no movement, no archive", controller.getData().getSpeedometerHistory().isEmpty());

        // Started again. The checks that follow run before any fix has arrived.
        press(1);
        // without a fix: no speed, and the fix icon blinks
        Drawn first = new Drawn(view);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Drawn second = new Drawn(view);
        assertFalse(first.texts.contains("km/h") || first.texts.contains("--"));
        for (int icon : new int[] {R.drawable.action_crosshairs_gps, R.drawable.action_crosshairs})
            assertNotEquals(drewIcon(first, icon), drewIcon(second, icon));

        // Four fixes one second apart at 5, 10, 15 and 8 m/s.
        drive(48.85, 2.35, 1, 5, 10, 15, 8);
        Drawn now = new Drawn(view);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The figure below the dial alternates between max and avg. Two draws two seconds apart
        // catch both, and the draw holding "max" is taken as the max one.
        Drawn later = new Drawn(view), max = now.texts.contains("max") ? now : later, avg = max == now ? later : now;
        assertEquals("60", now.texts.get(0)); // full scale of the dial
        // The last fix, 8 m/s, is 28.8 km/h, drawn rounded as 29.
        assertEquals("29", now.before("km/h"));
        // The peak, 15 m/s, is 54 km/h.
        assertEquals("54", max.before("max"));
        // A comma separator is turned into a point before parsing. The mean of 10, 15 and 8 is 11
        // m/s, which is 39.6 km/h; the first fix has no stretch before it.
        assertEquals(39.6, Float.parseFloat(avg.before("avg").replace(',', '.')), 1); // 10, 15 and 8 m/s for 1 s each

        press(1);
        // Once stopped, the figures show "--".
        assertTrue(drawnTexts(activity).contains("--"));
        List<SpeedometerState> history = controller.getData().getSpeedometerHistory();
        assertEquals(1, history.size());
        // The archived max is stored in knots: 54 km/h / 1.852 ≈ 29.16 kt.
        assertEquals(54, history.get(0).maxSpeed * 1.852f, 0.1);
        // All four fixes of the session are logged from its start time.
        assertEquals(4, controller.getTrackLog().getPoints(TrackLog.SPEED, history.get(0).startTime).size());

        // Button 2 on the stopped speedometer starts the graph; the intent is read from the
        // application's started activities.
        press(2);
        SpeedGraphActivity graph = open(SpeedGraphActivity.class, shadowOf(app).getNextStartedActivity());
        // units, the peak (15 m/s) with its value, the highest and the lowest speed
        assertEquals(Arrays.asList("km/h", "54", "54", "18"), new Drawn(content(graph)).texts.subList(0, 4));
    }

    /**
     * Collects every TextView under the view, depth first, in child order.
     */
    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The shown text, or with null the labels of the list's rows, top first. */
    private static List<TextView> find(Activity activity, String text) {
        List<TextView> found = new ArrayList<>();
        for (TextView view : texts(activity.getWindow().getDecorView(), new ArrayList<>()))
            if (text == null ? view.getParent().getParent().getParent() instanceof ScrollView : view.getText().toString().equals(text))
                found.add(view);
        return found;
    }

    private static String label(Activity activity, int row) {
        return find(activity, null).get(row).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 20 ms of real sleep each, about 10 s in all, draining the
        // looper every round. On timeout it returns quietly and leaves the following assertions to
        // fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void graphOpensHistoryWhereFreeTapsShopFullTapsPickAndClearAsksFirst() throws Exception {
        // in the background a fix comes every 5 s
        controller.switchSpeedometer();
        // Paris session at 10, 15 and 12 m/s, then a San Francisco session at 3, 4 and 3 m/s. Each
        // fix comes 5 s after the last, with no screen open.
        drive(48.85, 2.35, 5, 10, 15, 12);
        controller.switchSpeedometer();
        controller.switchSpeedometer();
        drive(37.77, -122.42, 5, 3, 4, 3);
        controller.switchSpeedometer();

        // Waits until the Paris city is known, so the history row can name it.
        await(() -> controller.getPlacesDatabase().getNearCity(48.85f, 2.35f) != null);
        SpeedGraphActivity graph = open(SpeedGraphActivity.class, null);
        // A tap on the graph opens the history for a result, which the graph applies further down.
        tap(content(graph), 100, 100);
        IntentForResult request = shadowOf(graph).getNextStartedActivityForResult();
        SpeedometerHistoryActivity history = open(SpeedometerHistoryActivity.class, request.intent);
        // newest first, with the nearest city once the cache has looked it up
        await(() -> label(history, 1).contains(" - "));
        // San Francisco's max, 4 m/s, is 14.4 km/h. Paris's max, 15 m/s, is 54.0 km/h.
        assertTrue(label(history, 0).matches("14.4 km/h max\n.* - San Francisco"));
        assertTrue(label(history, 1).matches("54.0 km/h max\n.* - Paris"));

        ((View) find(history, null).get(1).getParent()).performClick();
        // In the free version a row tap starts the shop and leaves the list open.
        assertEquals(InAppShopActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertFalse(history.isFinishing());
        BillingService.setPurchasedForTest(BillingService.FULL_VERSION, true);
        ((View) find(history, null).get(1).getParent()).performClick();
        // With the full version the same tap finishes the list with a result.
        assertTrue(history.isFinishing());
        // The history's result is handed back to the graph, as the system would do it.
        shadowOf(graph).receiveResult(request.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        // The graph now shows Paris: peak and highest are 15 m/s = 54, and the lowest is 10 m/s =
        // 36 km/h.
        assertEquals(Arrays.asList("km/h", "54", "54", "36"), new Drawn(content(graph)).texts.subList(0, 4));

        SpeedometerHistoryActivity list = open(SpeedometerHistoryActivity.class, null);
        // Clicking the ellipsis reveals the clear action.
        find(list, "\u2026").get(0).performClick();
        find(list, app.getString(R.string.clear_speedometer_history)).get(0).performClick();
        // Clear starts a confirmation for a result, and that one request is answered twice below.
        request = shadowOf(list).getNextStartedActivityForResult();
        // Cancel must keep the rows; OK must then empty the list.
        for (int button : new int[] {android.R.string.cancel, android.R.string.ok}) {
            ConfirmActivity confirm = open(ConfirmActivity.class, request.intent);
            find(confirm, app.getString(button)).get(0).performClick();
            shadowOf(list).receiveResult(request.intent, shadowOf(confirm).getResultCode(), null);
            assertEquals(button == android.R.string.ok, find(list, null).isEmpty());
        }
        // With no sessions left, the empty-history text is shown.
        assertTrue(find(list, app.getString(R.string.no_speedometer_history)).get(0).isShown());
    }

    @Test
    public void paceUnitsMoveThePointerInverselyAndShowMinutes() {
        // "4" selects min/km, as the labels checked below show.
        DefaultSharedPreferences.get(app).edit().putString("units_speed", "4").commit();
        openSpeedometer();
        press(1);
        drive(48.85, 2.35, 1, 5);
        Drawn fast = new Drawn(view);
        drive(48.85, 2.35, 1, 2);
        Drawn slow = new Drawn(view);
        // The final 0 m/s fix puts the pointer back to rest.
        drive(48.85, 2.35, 1, 0);
        // 5 m/s is 3:20 min/km, the fastest pace, so the full scale is 3:00
        assertEquals("3:20", fast.before("min/km"));
        assertEquals("3:00", fast.texts.get(0));
        assertEquals("8:20", slow.before("min/km"));
        // the pointer is rotated by 90 + its angle on the arc from 135 to 405 degrees
        assertEquals(135 + 270 * 3 / 3.333f, pointer(fast), 1);
        assertEquals(135 + 270 * 3 / 8.333f, pointer(slow), 1);
        // At 0 m/s the pointer sits exactly at the start of the arc.
        assertEquals(135, pointer(new Drawn(view)), 0);
    }

    private static float pointer(Drawn drawn) {
        // The pointer's rotation is the last one drawn, and it is 90 more than the pointer's
        // angle.
        return drawn.rotations.get(drawn.rotations.size() - 1) - 90;
    }

    private static TrackPoint point(long time, double metersNorth, float knots) {
        TrackPoint point = new TrackPoint();
        point.time = time;
        // Metres north become degrees at 1852 m per minute. The speed is given in knots.
        point.latitude = (float) (metersNorth / 1852 / 60);
        point.speed = knots;
        return point;
    }

    @Test
    public void sessionFiguresCountOnlyMovingPlausibleStretches() {
        // Starts from an empty session so that only these five points count.
        controller.getData().clearSpeedometerState();
        for (TrackPoint point : new TrackPoint[] {point(0, 0, 20), point(1000, 10, 20),
                point(2000, 10.1, 1), // standing: under 1 kt between the fixes
                point(3000, 25.5, 20), // 30 kt between the fixes: over 1.3 times the speed reported
                point(4000, 35.5, 40)})
            TrackAnalyzer.updateSpeedometerState(controller, point);
        SpeedometerState state = controller.getData().getSpeedometerState();
        // Only the first second (10 m, about 19.4 kt against 20 reported) and the last (10 m, 40
        // kt reported) count, which makes 2000 ms.
        assertEquals(2000, state.movingTime);
        // 20 m from the two counted seconds, expressed in nautical miles.
        assertEquals(20 / 1852f, state.movingDistance, 0.0002);
        // Max takes the 40 kt reported on the last counted point.
        assertEquals(40, state.maxSpeed, 0);
    }

    @Test
    public void locationFixesAreFilteredForJitterOrderAndMissingAltitude() {
        controller.switchSpeedometer(); // in the background a fix comes every 5 s
        double m = 1 / 1852.0 / 60; // one metre north
        float[] speeds = {5, 5, 6, 7, 8, 8};
        double[] meters = {0, 25, 10, 60, 70, 80}, altitudes = {100, 100, 0, 100, 100, 100};
        // Each fix i carries its metres north, altitude and speed, and is stamped ages[i]
        // milliseconds before the current clock.
        long[] ages = {0, 0, 0, 0, 6000, 10500};
        for (int i = 0; i < 6; i++) {
            // Each fix arrives 5 s after the previous one, except the last, which comes 11 s
            // later.
            ShadowLooper.idleMainLooper(i < 5 ? 5 : 11, TimeUnit.SECONDS);
            ScreenTestSupport.fix(meters[i] * m, 0, altitudes[i], speeds[i], ShadowSystem.currentTimeMillis() - ages[i]);
            if (i == 2) { // back within 37 m of the first: held at the furthest; altitude 0 keeps the last
                assertEquals((float) (25 * m), controller.getLatitude(), 0);
                // 100 m of altitude in feet, 100/0.305 ≈ 327.9.
                assertEquals(100 / 0.305f, controller.getElevation(), 0.01);
            } else if (i == 3) { // further: taken as it is
                assertEquals((float) (60 * m), controller.getLatitude(), 0);
            } else if (i == 4) { // older than the last: dropped
                // Still the 7 m/s of fix 3: × 1.9438 gives knots, and × 1.852 gives about 25.2
                // km/h. Fix 4 is stamped at fix 3's time + 5000 − 6000, so it is older than fix 3.
                assertEquals(7 * 1.852f * 1.9438f, controller.getSpeedInUnits(), 0.01);
                assertTrue(controller.hasSpeedFix());
            }
        }
        // Fix 5 is stamped at fix 3's time + 5000 + 11000 − 10500 = 5500 ms later.
        assertFalse("newer than the last, but 10.5 s old", controller.hasSpeedFix());
    }

    @Test
    public void locationListensAgainAfterARestart() {
        List<Float> latitudes = new ArrayList<>();
        // Records each latitude the listener delivers and ignores fix-state changes.
        CombinedLocationListener listener = new CombinedLocationListener(app, controller) {
            protected void onLocationChanged(long time, float latitude, float longitude, float altitude, float bearing, float speed, float accuracy) {
                latitudes.add(latitude);
            }

            protected void onLocationFixChanged(boolean hasFix, boolean isActive) {
            }
        };
        listener.start();
        listener.setSensorMode(SensorMode.UI);
        listener.stop();
        listener.start();
        // Stop, start and UI mode again. One fix must then arrive exactly once: neither lost nor
        // doubled after the restart.
        listener.setSensorMode(SensorMode.UI);
        ScreenTestSupport.fix(1, 2, 35, 0, ShadowSystem.currentTimeMillis());
        assertEquals(Arrays.asList(1f), latitudes);
        // Stops listening before the test ends.
        listener.stop();
    }
}
