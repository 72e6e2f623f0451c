/*
 * Checks the stopwatch screen's buttons against the controller's running state and archived times.
 * It then checks the history screen: masked times in the free version, share text matching what is
 * shown, the shop on a row tap, unmasked rows after purchase, and clearing through a confirmation.
 * Time moves only when the main looper's clock is advanced, which the stopwatch code follows
 * through the instrumented package. Buttons are hit through the view handler at a fixed 400×400
 * size, and views are found by walking the decor view's TextViews.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.jalnetra.marketing.InAppShopActivity;
import com.jalnetra.util.PersistantData;
import com.jalnetra.wearlibrary.wear.activities.ConfirmActivity;
import com.jalnetra.weartracker.activities.StopwatchActivity;
import com.jalnetra.weartracker.activities.StopwatchHistoryActivity;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.InstrumentScreenViewHandler;
import com.jalnetra.weartracker.app.TrackerData.StopwatchState;
import com.jalnetra.weartracker.calc.StopwatchHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The stopwatch screen's buttons, its history (masked and full), share, clear and the shop. */
@RunWith(RobolectricTestRunner.class)
// StopwatchHandler instrumented so its System.currentTimeMillis follows the looper clock.
@Config(qualifiers = "w227dp-h227dp-round", instrumentedPackages = "com.jalnetra.weartracker.calc")
public class StopwatchTest {
    private final WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
    /**
     * The application's controller holds the stopwatch state and history that the assertions read.
     */
    private final InstrumentApplicationController controller = app.getController();

    @After
    public void freeVersionAgain() {
        // Revokes the full version, since the purchase flag outlives one test, and drains whatever
        // is still queued on the main looper.
        BillingService.setPurchasedForTest(BillingService.FULL_VERSION, false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buttonsStartPauseResumeAndResetSaveTheTime() {
        StopwatchActivity activity = Robolectric.buildActivity(StopwatchActivity.class).setup().get();
        InstrumentScreenViewHandler handler = activity.getViewHandler();

        tap(handler, 1);                 // start
        // 1500 ms of running.
        idle(1500);
        tap(handler, 1);                 // pause
        assertFalse(controller.isStopWatchRunning());
        // Paused at 1500 ms, drawn as "00:01" with "50" hundredths.
        assertEquals(1500, controller.getStoppedTime());
        assertTrue(ScreenTestSupport.drawnTexts(activity).containsAll(Arrays.asList("00:01", "50")));
        // The 5000 ms spent paused must not count.
        idle(5000);
        tap(handler, 1);                 // resume
        // Resumed for 250 ms, making 1750 ms in all.
        idle(250);
        tap(handler, 2);                 // reset while running: archived, runs on from zero
        assertTrue(controller.isStopWatchRunning());
        assertEquals(0, controller.getStoppedTime());
        idle(3000);
        tap(handler, 1);                 // pause
        tap(handler, 2);                 // reset

        List<StopwatchState> history = controller.getData().getStopwatchHistory();
        assertEquals(2, history.size());
        // The first archive is 1500 + 250 = 1750 ms; the paused 5000 ms are left out.
        assertEquals(1750, StopwatchHandler.getStoppedTime(history.get(0)));
        assertEquals(3000, StopwatchHandler.getStoppedTime(history.get(1)));
        // The second run starts at the first reset and is paused and reset 3000 ms later, so the
        // two archive stamps are 3000 ms apart.
        assertEquals(3000, history.get(1).stopTime - history.get(0).stopTime);
        tap(handler, 2);                 // at zero: the history
        assertEquals(StopwatchHistoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyIsMaskedUntilTheFullVersionAndSharesAsShown() {
        List<StopwatchState> saved = new ArrayList<>();
        // 83456 ms is 1 min 23.456 s, shown as 01:23:45 (minutes, seconds, hundredths), and 61234
        // ms shows as 01:01:23. The later stopTime belongs to the no-fix entry, which lists first.
        saved.add(state(83456, 1_600_000_000_000L, 48.86f, 2.35f));   // Paris
        saved.add(state(61234, 1_700_000_000_000L, 0, 0));             // no fix
        // Written before the history screen opens, so the screen lists these two states.
        PersistantData.save(app, "SavedStoppedTimes", saved);
        // Waits for the Paris lookup so the row can name the city.
        waitFor(() -> controller.getPlacesDatabase().getNearCity(48.86f, 2.35f) != null);

        ActivityController<StopwatchHistoryActivity> history = Robolectric.buildActivity(StopwatchHistoryActivity.class).setup();
        StopwatchHistoryActivity activity = history.get();
        // Waits until both rows are shown and the city has been filled in.
        waitFor(() -> rows(activity).size() == 2 && rows(activity).get(1).contains("Paris"));
        List<String> rows = rows(activity);
        // In the free version only the hundredths show.
        assertTrue(rows.get(0), rows.get(0).startsWith("xx:xx:23\n"));     // newest first
        assertTrue(rows.get(1), rows.get(1).startsWith("xx:xx:45\n") && rows.get(1).endsWith(" - Paris"));

        // The drawer peeks below the rows; a tap on its handle opens its actions.
        ShadowLooper.idleMainLooper();
        View row = (View) find(activity.getWindow().getDecorView(), rows.get(0)).getParent();
        Rect shown = new Rect();
        // The top row is wholly visible, with none of it hidden under the drawer.
        assertTrue(row.getGlobalVisibleRect(shown) && row.getHeight() > 0 && shown.height() == row.getHeight());
        // Only shown texts are collected, so the actions are missing until the handle is clicked.
        assertFalse(texts(activity.getWindow().getDecorView()).contains(app.getString(R.string.share_stop_history)));
        click(activity, "\u2026");
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(
                app.getString(R.string.share_stop_history), app.getString(R.string.clear_stop_history))));

        String shared = share(activity);
        // The share text is masked the same way, with two spaces before the city.
        assertTrue(shared, shared.contains("xx:xx:45  Paris") && shared.contains("xx:xx:23"));
        // The unmasked time must not leak into what is shared.
        assertFalse(shared, shared.contains("01:23"));

        // A tap opens the shop, whose purchase the store answers unpaid.
        click(activity, rows.get(0));
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppShopActivity.class.getName(), shop.getComponent().getClassName());
        Activity shopActivity = Robolectric.buildActivity(InAppShopActivity.class, shop).setup().get();
        // In this test the store answers the purchase as not made, so the row stays masked.
        click(shopActivity, app.getString(R.string.shop_buy));
        assertTrue(texts(shopActivity.getWindow().getDecorView()).contains(app.getString(R.string.shop_not_purchased)));
        assertTrue(rows(activity).get(1).startsWith("xx:xx:45"));

        BillingService.setPurchasedForTest(BillingService.FULL_VERSION, true);
        // Drains the looper so the purchase change reaches the rows.
        ShadowLooper.idleMainLooper();
        assertTrue(rows(activity).get(1), rows(activity).get(1).startsWith("01:23:45\n"));
        assertTrue(rows(activity).get(0).startsWith("01:01:23\n"));
        assertTrue(share(activity).contains("01:23:45  Paris"));
        click(activity, rows(activity).get(0));
        // With the full version a row tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, app.getString(R.string.clear_stop_history));
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirmation is answered with OK by handing its result back directly.
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(controller.getData().getStopwatchHistory().isEmpty());
        assertTrue(rows(activity).isEmpty());
        history.destroy();
    }

    private static StopwatchState state(long time, long stopTime, float latitude, float longitude) {
        StopwatchState state = new StopwatchState();
        state.savedTime = time;
        state.stopTime = stopTime;
        state.latitude = latitude;
        state.longitude = longitude;
        return state;
    }

    private static void tap(InstrumentScreenViewHandler handler, int button) {
        // Uses a fixed 400×400 size, the same one passed to onTap, so the button's centre lands
        // inside it whatever the view's real size.
        RectF position = handler.getCurrentScreen().getButtonPosition(400, 400, button);
        handler.onTap(position.centerX(), position.centerY(), 400, 400);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls at most 100 times with 100 ms of real sleep each, about 10 s, draining the looper
        // every round. The final assert makes a timeout fail here.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String share(Activity activity) {
        // Share starts a chooser wrapping a send intent. The shared text is that inner intent's
        // text extra.
        click(activity, activity.getString(R.string.share_stop_history));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The history rows' labels, top to bottom (the labels holding a line break). */
    private static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        for (String text : texts(activity.getWindow().getDecorView())) {
            // A row label is recognised by its line break between the time and the rest.
            if (text.contains("\n")) rows.add(text);
        }
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown TextViews count, which keeps hidden drawer actions out of the list.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the view showing this text, or the row holding it. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Drains the looper so the click's effects land before the next check.
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // Returns the first exact match, depth first, or null when none matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
