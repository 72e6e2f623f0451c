/*
 * Tests the watch face services with no watch system behind them. Each engine is created and
 * started by hand, frames are drawn by calling onDraw on a bitmap canvas that also records its
 * texts, and taps, ambient changes and broadcasts come from direct engine calls or sent intents.
 * State is read back through the application, whose watch-face view handler exists while an engine
 * is alive, through its controller, and through Robolectric's record of the latest wake lock. The
 * time zone test changes the JVM default and restores it in a finally block.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.jalnetra.weartracker.activities.SwitchInstrumentActivity;
import com.jalnetra.weartracker.renderer.LocationScreen;
import com.jalnetra.weartracker.renderer.SpeedometerScreen;
import com.jalnetra.weartracker.renderer.TrackerScreen;
import com.jalnetra.weartracker.watchfaces.SpeedometerWatchFaceService;
import com.jalnetra.weartracker.watchfaces.TrackerWatchFaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The watch faces as the system drives them: engine created, frames drawn, taps, ambient mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round")
public class WatchFaceTest {
    private final WearApplication app = (WearApplication) RuntimeEnvironment.getApplication();
    /**
     * Width in pixels of the square, round test screen, used for every frame and every button
     * position.
     */
    private final int size = app.getResources().getDisplayMetrics().widthPixels;

    private static CanvasWatchFaceService.Engine engine(Class<? extends CanvasWatchFaceService> face) {
        // setupService creates the service and runs its onCreate; the engine's own onCreate is
        // called by hand with its surface holder, and the looper is drained so work posted during
        // creation has run before the test looks.
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(face).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        ShadowLooper.idleMainLooper();
        return engine;
    }

    private Bitmap draw(CanvasWatchFaceService.Engine engine, final List<String> texts) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Text is recorded and still drawn, so one frame serves both text and pixel checks.
        engine.onDraw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        }, new Rect(0, 0, size, size));
        return bitmap;
    }

    private static boolean isGrey(int pixel) {
        // True when the three channels are equal, which also holds for black, white and every
        // shade between.
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    @Test
    public void speedometerFaceStartsOnTapKeepsAwakeAndGoesAmbient() {
        CanvasWatchFaceService.Engine engine = engine(SpeedometerWatchFaceService.class);
        assertTrue(app.getWatchFaceViewHandler().getCurrentScreen() instanceof SpeedometerScreen);
        List<String> texts = new ArrayList<>();
        draw(engine, texts);
        // With no fix fed in, the first frame contains "--".
        assertTrue(texts.toString(), texts.contains("--"));

        // The tap point comes from the face's current screen laid out at size by size, the same
        // frame draw uses.
        RectF start = app.getWatchFaceViewHandler().getCurrentScreen().getButtonPosition(size, size, 1);
        // A touch followed by a tap at the same point; state is checked only after the tap.
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TOUCH, (int) start.centerX(), (int) start.centerY(), 0);
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, (int) start.centerX(), (int) start.centerY(), 0);
        assertTrue(app.getController().isSpeedometerEnabled());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // the dial's arc at 9 o'clock: yellow, grey in ambient, where the screen may sleep
        int arcX = (int) (12 * app.getResources().getDisplayMetrics().density), arcY = size / 2;
        assertFalse(isGrey(draw(engine, new ArrayList<String>()).getPixel(arcX, arcY)));
        engine.onAmbientModeChanged(true);
        assertTrue(isGrey(draw(engine, new ArrayList<String>()).getPixel(arcX, arcY)));
        // Entering ambient releases the wake lock along with turning the arc grey.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // back on, the running speedometer keeps the screen on for its minute
        engine.onAmbientModeChanged(false);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // 61 s is past the minute, so the lock is released with no further tap.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        engine.onDestroy();
        // Destroying the engine clears the application's watch-face view handler.
        assertNull(app.getWatchFaceViewHandler());
    }

    @Test
    public void everyFaceCanBeListedByTheWatch() throws Exception {
        PackageManager packageManager = app.getPackageManager();
        // Lists every service answering the wallpaper service action, with its meta-data; exactly
        // five faces must be declared.
        List<ResolveInfo> faces = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(5, faces.size());
        for (ResolveInfo face : faces) {
            // The WallpaperInfo constructor parses each service's wallpaper meta-data and throws
            // if it cannot, so this also checks each declaration parses.
            assertEquals(face.serviceInfo.name, new WallpaperInfo(app, face).getServiceName());
            // A missing preview key gives 0, for which getDrawable throws rather than returning
            // null.
            assertNotNull(app.getDrawable(face.serviceInfo.metaData.getInt("com.google.android.wearable.watchface.preview")));
        }
    }

    @Test
    public void switchInstrumentMovesTheActiveFaceToItsNextScreen() {
        Robolectric.buildActivity(SwitchInstrumentActivity.class).setup();
        // With no watch face engine alive, the activity only shows this toast.
        assertEquals(app.getString(R.string.watchface_not_selected), ShadowToast.getTextOfLatestToast());

        CanvasWatchFaceService.Engine engine = engine(TrackerWatchFaceService.class);
        assertTrue(app.getWatchFaceViewHandler().getCurrentScreen() instanceof TrackerScreen);
        // With the tracker face alive each launch moves it to its next screen and finishes at
        // once; two launches go from TrackerScreen to LocationScreen and back.
        assertTrue(Robolectric.buildActivity(SwitchInstrumentActivity.class).setup().get().isFinishing());
        assertTrue(app.getWatchFaceViewHandler().getCurrentScreen() instanceof LocationScreen);
        Robolectric.buildActivity(SwitchInstrumentActivity.class).setup();
        assertTrue(app.getWatchFaceViewHandler().getCurrentScreen() instanceof TrackerScreen);
        engine.onDestroy();
    }

    @Test
    public void faceFollowsTimeZoneChanges() {
        TimeZone before = TimeZone.getDefault();
        try {
            // The engine is created under GMT, then the default moves to GMT+05:00 before the
            // broadcast.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            CanvasWatchFaceService.Engine engine = engine(SpeedometerWatchFaceService.class);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            ShadowLooper.idleMainLooper();
            List<String> texts = new ArrayList<>();
            draw(engine, texts);
            // SimpleDateFormat takes the default zone when built, so the expected "HH mm" text is
            // in GMT+05:00, and the frame must show the same.
            assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("HH mm").format(new Date())));
            engine.onDestroy();
        } finally {
            // Restores the zone for later tests even when an assertion fails.
            TimeZone.setDefault(before);
        }
    }
}
