/*
 * Draws a stopwatch screen and turns its two buttons into stopwatch commands on the controller.
 * onDraw reads the clock, the running flag and the stopped time once. It then paints three layers
 * from those values: a background arc rotated by the current second, tick rings with two
 * state-dependent buttons, and the elapsed time as digits. Button 1 pauses or resumes the
 * stopwatch. Button 2 opens the history when the stopped time is zero and clears the stopwatch
 * otherwise. The running flag also sets the screen timeout and whether the screen keeps animating.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.activities.StopwatchHistoryActivity;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.sensors.SensorMode;

public class StopwatchScreen extends InstrumentScreenBase {
    
    public StopwatchScreen(Context context, InstrumentApplicationController instrument) {
        super(context, instrument);
    }

    @Override
    public void onDraw(Canvas canvas, float width, float height, final boolean ambient, final int selectedButton) {
        // The clock is read once so every layer of this frame uses the same second.
        final long time = System.currentTimeMillis();
        final boolean stopWatchActive = controller.isStopWatchRunning();
        // A stopped time of zero marks a cleared stopwatch, and the button icon, the digits and
        // the click handling all test for it.
        final long stoppedTime = controller.getStoppedTime();
        
        // Draw background, rotated by the current second
        canvas.save();
        // Rotates 6 degrees per second, so 60 seconds make one full turn; at 125,000 ms this gives
        // 125 % 60 = 5 s, or 30 degrees. The save and restore around this step keep the foreground
        // and digits from rotating.
        canvas.rotate(6 * ((time / 1000) % 60), width / 2, height / 2);
        drawBackground(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
            @Override
            public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
                float cy = height / 2;
                float offset = 12 * density;
                float halfArcWidth = 10 * density;
                if (!ambient) {
                    // The coloured arc is skipped in ambient mode, so only the plain background is
                    // drawn there.
                    drawArc(canvas, width / 2, cy, cy - offset, halfArcWidth, -180, 90, 0xff000000, 0xff338acc);
                }
            }
        });
        canvas.restore();
        
        // Draw ticks and buttons
        drawForeground(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
            @Override
            public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
                float cy = height / 2;
                float cx = width / 2;
                drawTicks(canvas, cx, cy, cy - 2 * density, cy - 5 * density, 1 * density, 0, 360, 60, 0xffcccccc);
                // This second ring uses thicker and longer ticks than the first and starts at -90
                // degrees.
                drawTicks(canvas, cx, cy, cy - 2 * density, cy - 7 * density, 3 * density, -90, 360, 6, 0xffcccccc);
                if (!stopWatchActive) {
                    drawButton(canvas, getButtonPosition(width, height, 1), 0xff40acff, R.drawable.action_play, ambient, selectedButton == 1);
                } else {
                    drawButton(canvas, getButtonPosition(width, height, 1), 0xff40acff, R.drawable.action_pause, ambient, selectedButton == 1);
                }
                // The history icon appears only while the stopwatch is cleared; otherwise button 2
                // shows replay, which matches the branch taken in onButtonClicked.
                if (stoppedTime == 0) {
                    drawButton(canvas, getButtonPosition(width, height, 2), 0xff40acff, R.drawable.action_history, ambient, selectedButton == 2);
                } else {
                    drawButton(canvas, getButtonPosition(width, height, 2), 0xff40acff, R.drawable.action_replay, ambient, selectedButton == 2);
                }
            }
        });
        
        // Draw digits
        drawNumbers(canvas, width, height, ambient, selectedButton, new DrawRunnable() {
            @Override
            public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
                // For 83,450 ms this gives 83 s and prints 01:23. Minutes do not wrap at an hour,
                // so 3,600,000 ms prints 60:00.
                String main = stoppedTime == 0 ? "--:--" : String.format("%02d:%02d", stoppedTime / 1000 / 60, (stoppedTime / 1000) % 60);
                String extra = null;
                if (stoppedTime != 0 && !ambient) {
                    // Hundredths come from the leftover milliseconds: 450 / 10 gives 45. They are
                    // hidden in ambient mode.
                    extra = String.format("%02d", (stoppedTime % 1000) / 10);
                }
                drawTextWithUnit(canvas, width / 2, height / 2 - 5 * density, 45 * density, main, 20 * density, extra);
                drawTime(canvas, width / 2, height / 2 - 55 * density, 25 * density, true, ambient);
            }
        });
    }

    @Override
    public RectF getButtonPosition(float width, float height, int button) {
        switch (button) {
        case 1:
            // The two buttons sit 25 density units left and right of the centre and 50 units below
            // it.
            return centeredAt(width / 2 - 25 * density, height / 2 + 50 * density);
        case 2:
            return centeredAt(width / 2 + 25 * density, height / 2 + 50 * density);
        default:
            // Any other button index falls back to the base layout.
            return super.getButtonPosition(width, height, button);
        }
    }
    
    @Override
    public void onButtonClicked(int button) {
        switch (button) {
        case 1:
            vibrate();
            if (controller.isStopWatchRunning()) {
                controller.pauseStopWatch();
            } else {
                controller.resumeStopWatch();
            }
            break;
        case 2:
            vibrate();
            if (controller.getStoppedTime() == 0) {
                Analytics.logEvent(context, "Stopwatch", "Show history");
                StopwatchHistoryActivity.show(context);
            } else {
                controller.clearStopWatch();
            }
            break;
        }
        // The base handler still runs after the stopwatch action, including for button numbers not
        // handled here.
        super.onButtonClicked(button);
    }
    
    @Override
    public void setSensorModes(boolean ambientMode) {
        // Besides the first slot, which follows ambient mode, only the fifth slot can be active,
        // and only when background location is enabled; every other slot is Invisble.
        controller.setSensorModes(
                ambientMode ? SensorMode.Ambient : SensorMode.UI,
                SensorMode.Invisble, SensorMode.Invisble,
                SensorMode.Invisble, controller.isBackgroundLocationEnabled() ? SensorMode.Background : SensorMode.Invisble,
                SensorMode.Invisble, SensorMode.Invisble);
    }
    
    @Override
    public long getScreenTimeout() {
        // A running stopwatch keeps the screen on for 60,000 ms instead of 20,000 ms.
        return controller.isStopWatchRunning() ? 1 * 60000 : 20000;
    }
    
    @Override
    public boolean isAnimating() {
        return controller.isStopWatchRunning();
    }
}
