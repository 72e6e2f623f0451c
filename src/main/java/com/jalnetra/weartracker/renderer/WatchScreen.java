/*
 * Draws a stopwatch watch face and turns its two buttons into stopwatch commands on the
 * controller. onDraw draws three layers through the base class helpers, each with a DrawRunnable
 * callback: a rotating seconds arc as background, then ticks and buttons, then the date, stopped
 * time and current time. The callbacks read `time`, `stopWatchActive` and `stoppedTime`, which are
 * captured once per frame, so all three layers show the same instant. getButtonPosition places
 * buttons 1 and 2, and onButtonClicked reads the same controller state that chose their icons.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.activities.StopwatchHistoryActivity;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.RT;

import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.Date;

@ClassMetadata(clazz = -3560134601319382427L, container = -3560134601319382427L, user=true)
public class WatchScreen extends InstrumentScreenBase {

    static { RT.onClassInit(WatchScreen.class); } @MethodMetadata(method = -6338376684249004785L)
    public WatchScreen(Context context, InstrumentApplicationController controller) {
        super(context, controller);
    }

    /**
     * Created in initTimeFormats and used only by the numbers layer in onDraw, so initTimeFormats
     * must run before the first draw or format is called on null.
     */
    @FieldMetadata(field = -2469248308986724067L)
    private SimpleDateFormat dateFormat;

    @Override @MethodMetadata(method = -4380271735061617652L)
    protected void initTimeFormats() {
        super.initTimeFormats();

        // Gives the abbreviated weekday and the day of the month in the default locale, for
        // example "Tue 5".
        dateFormat = new SimpleDateFormat("EEE d");
    }

    @Override @MethodMetadata(method = 1811551789803919807L)
    public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
        // Read once so that the seconds rotation and the date agree within a single frame.
        long time = System.currentTimeMillis();
        boolean stopWatchActive = controller.isStopWatchRunning();
        long stoppedTime=controller.getStoppedTime();

        // draw seconds ticker
        canvas.save();
        // Turns by 6 degrees per second of the current minute around the centre. For example, at
        // 125000 ms, 125 % 60 = 5, so the canvas turns 30 degrees; save/restore keeps this
        // rotation to the background only.
        canvas.rotate(((time / 1000) % 60) * 6, width / 2f, height / 2f);
        drawBackground(canvas, width, height, ambient, selectedButton, new DrawRunnable() { static { RT.onClassInit(MethodHandles.lookup().lookupClass()); } @MethodMetadata(method = 7161860788443682283L)
            @Override public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
                final float centerX = width / 2f;
                final float centerY = height / 2f;
                // Sets the ring 12 density units inside half the height, with a stroke 10 units
                // wide.
                final float radius = centerY - density * 12;
                final float stroke = density * 10;

                if (!ambient) {

                    // Android measures angles clockwise from 3 o'clock, so the arc runs a quarter
                    // circle from 9 o'clock toward 12 o'clock before the rotation is applied;
                    // ambient mode skips it.
                    final float startAngle = -180;
                    final float sweepAngle = 90;
                    drawArc(canvas, centerX, centerY, radius, stroke, startAngle, sweepAngle, 0xFF000000, 0xFF338ACC);
                }
            }
        });
        // Without this restore, the ticks, buttons and text would also be rotated.
        canvas.restore();

        // Draw foreground: ticks and buttons
        drawForeground(canvas, width, height, ambient, selectedButton, new DrawRunnable() { static { RT.onClassInit(MethodHandles.lookup().lookupClass()); } @MethodMetadata(method = -1250822793571452367L)
            @Override public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
                final float centerX = width / 2f;
                final float centerY = height / 2f;

                // draw 60 small ticks and 6 large ticks

                drawTicks(canvas, centerX, centerY, centerY - density * 2, centerY - density * 5, density * 1, 0, 360, 60, 0xFFcccccc);
                // Six heavier ticks starting at -90 (12 o'clock) and 60 degrees apart; they reach
                // 7 units inward against 5 for the sixty 6-degree ticks above.
                drawTicks(canvas, centerX, centerY, centerY - density * 2, centerY - density * 7, density * 3, -90, 360, 6, 0xFFcccccc);

                // draw play/pause button
                if (!stopWatchActive) {
                    // The icon matches what onButtonClicked will do: play while stopped, pause
                    // while running.
                    drawButton(canvas, getButtonPosition(width, height, 1), 0xff40ACFF, R.drawable.action_play, ambient, selectedButton == 1);
                } else {
                    drawButton(canvas, getButtonPosition(width, height, 1), 0xff40ACFF, R.drawable.action_pause, ambient, selectedButton == 1);
                }

                // draw history/reset button
                if (stoppedTime==0) {
                    // A stopped time of 0 counts as cleared, so the button offers history;
                    // otherwise it offers reset.
                    drawButton(canvas, getButtonPosition(width, height, 2), 0xff40ACFF, R.drawable.action_history, ambient, selectedButton == 2);
                } else {
                    drawButton(canvas, getButtonPosition(width, height, 2), 0xff40ACFF, R.drawable.action_replay, ambient, selectedButton == 2);
                }
            }
        });
        drawNumbers(canvas, width, height, ambient, selectedButton, new DrawRunnable() { static { RT.onClassInit(MethodHandles.lookup().lookupClass()); } @MethodMetadata(method = -7218583162014427119L)
            @Override public void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {

                // Uses the frame's captured time, not a fresh clock read.
                String currentDate = dateFormat.format(new Date(time));

                final float centerX = width / 2f;
                final float centerY = height / 2f;

                // Draw date
                drawText(canvas, centerX, centerY - (density * 65), density * 20, currentDate);

                // draw stoptime
                String mainDigits = stoppedTime == 0 ? "--:--"
                                           : String.format("%02d:%02d", stoppedTime / 1000 / 60, (stoppedTime / 1000) % 60);
                // Splits the stopped time into minutes:seconds plus hundredths. For example, 83450
                // ms gives "01:23" and (450)/10 = "45". Minutes are not wrapped, so 100 or more
                // show three digits; the hundredths are dropped in ambient mode.
                String tinyDigits = stoppedTime == 0 || ambient ? null : String.format("%02d", (stoppedTime % 1000) / 10);
                drawTextWithUnit(canvas, centerX, centerY + (density * 10), density * 25, mainDigits, density * 20, tinyDigits);

                // Draw current time
                drawTime(canvas, centerX, centerY - (density * 25), density * 45, true, ambient);
            }
        });
    }

    @Override @MethodMetadata(method = -7014896413991661905L)
    public RectF getButtonPosition(float width, float height, int id) {
        switch (id) {
            // Buttons 1 and 2 sit 25 units left and right of centre, 50 units below it; other ids
            // use the base layout.
            case 1: return centeredAt(width / 2f - density * 25, height/2f + density * 50);
            case 2: return centeredAt(width / 2f + density * 25, height/2f + density * 50);
            default: return super.getButtonPosition(width, height, id);
        }
    }

    @Override @MethodMetadata(method = -3433303611569563160L)
    public void onButtonClicked(int id) {
        switch (id) {
            case 1: {
                vibrate();
                // Toggles based on the controller's live state, not on the icon that was last
                // drawn.
                if (controller.isStopWatchRunning()) {
                    controller.pauseStopWatch();
                } else {
                    controller.resumeStopWatch();
                }
            } break;

            case 2: {
                vibrate();

                // Same zero test as the drawn icon: open history when cleared, otherwise clear the
                // stopwatch.
                if (controller.getStoppedTime() == 0) {
                    StopwatchHistoryActivity.show(context);
                } else {
                    controller.clearStopWatch();
                }
            } break;

        }
        // Runs for every id, including after the cases above.
        super.onButtonClicked(id);
    }


    @Override @MethodMetadata(method = 4958922073786873120L)
    public void setSensorModes(boolean ambient) {
        // Only the first slot (ambient or UI) and the fifth (background, when background location
        // is enabled) vary; every other slot is always Invisble.
        controller.setSensorModes(ambient? SensorMode.Ambient : SensorMode.UI,
                                  SensorMode.Invisble,
                                  SensorMode.Invisble,
                                  SensorMode.Invisble,
                                  controller.isBackgroundLocationEnabled()? SensorMode.Background : SensorMode.Invisble,
                                  SensorMode.Invisble,
                                  SensorMode.Invisble);
    }

    @Override @MethodMetadata(method = -4498357944024145044L)
    public long getScreenTimeout() {
        // 60000 while the stopwatch runs, 0 otherwise.
        return controller.isStopWatchRunning() ? 60000 : 0;
    }

    @Override @MethodMetadata(method = 136641497745293223L)
    public boolean isAnimating() {
        // Reports animation exactly while the stopwatch runs.
        return controller.isStopWatchRunning();
    }
}
