/*
 * Hosts one full-screen custom view for graph and map screens. onCreate builds the view, which
 * paints black and then calls the subclass's onDrawScreen with its size, and which turns every
 * finger release into onTap. Subclasses read data through the shared controller taken from the
 * application. They draw with the helpers here, which size text, strokes and dots by the screen
 * density. A subclass stores a result from a history picker before onResume runs, and the
 * invalidate there makes the next draw use it.
 */
package com.jalnetra.weartracker.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.app.InstrumentApplication;
import com.jalnetra.weartracker.app.InstrumentApplicationController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Host of the graph and map screens: one view drawn on a Canvas (black background, white text),
 * a tap on it handed to the screen, and the drawing of values over time.
 */
abstract class GraphActivityBase extends Activity {
    /**
     * Request code that subclasses pass when they open a history picker and check again in
     * onActivityResult.
     */
    protected static final int REQUEST_HISTORY = 1;

    protected InstrumentApplicationController controller;
    protected float density;
    private View view;
    /**
     * One typeface is shared by every label, while a new Paint is built on each draw call.
     */
    private final Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /** The screens call show with their own context, which is a Service's in a watch face. */
    static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. A caller that is an Activity keeps the new screen in its own
        // task.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The application context is cast to InstrumentApplication, so this activity only works
        // inside that application.
        controller = ((InstrumentApplication) getApplicationContext()).getController();
        density = getResources().getDisplayMetrics().density;
        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.BLACK);
                onDrawScreen(canvas, getWidth(), getHeight());
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Returning true for every event keeps the view receiving the gesture after
                // ACTION_DOWN, so the release arrives here. Any release counts as a tap, swipes
                // included.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onTap();
                return true;
            }
        };
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a session picked in the history comes back before this
        view.invalidate();
    }

    protected abstract void onDrawScreen(Canvas canvas, float width, float height);

    protected void onTap() {
    }

    protected void drawText(Canvas canvas, String text, float centerX, float centerY, float size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        // x moves left by half the measured width to center the text. The baseline drops by a
        // third of the size to roughly center it vertically, e.g. size 24 at centerY 100 puts the
        // baseline at 108.
        canvas.drawText(text, centerX - paint.measureText(text) / 2, centerY + size / 3, paint);
    }

    protected Paint strokePaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide, e.g. 4 px at density 2.
        paint.setStrokeWidth(2 * density);
        return paint;
    }

    protected void drawDot(Canvas canvas, float x, float y, float radius, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
    }

    /** The button at the bottom that tells a tap opens the history. */
    protected void drawHistoryButton(Canvas canvas, float width, float height, int color) {
        // The circle has a 14 dp radius and sits with its bottom 6 dp above the screen edge. The
        // icon fills a square of 1.4 times the radius centered on the circle, and the bitmap is
        // decoded again on each draw.
        float r = 14 * density;
        float cy = height - r - 6 * density;
        drawDot(canvas, width / 2, cy, r, color);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.action_history);
        canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()),
                new RectF(width / 2 - r * 0.7f, cy - r * 0.7f, width / 2 + r * 0.7f, cy + r * 0.7f), null);
    }

    /**
     * Draws values over time scaled into the middle of the screen, the units above, the highest
     * and lowest value on the left, the start and end times below, and the marked points with
     * their value.
     */
    protected void drawGraph(Canvas canvas, float width, float height, long[] times, float[] values,
                             boolean[] marked, int color, String units) {
        // The plot box spans 18% to 85% of the width and 30% to 68% of the height, e.g. 57.6..272
        // by 96..217.6 on a 320 by 320 screen. times, values and marked must have the same length,
        // with times in rising order.
        float left = width * 0.18f, right = width * 0.85f, top = height * 0.3f, bottom = height * 0.68f;
        float size = 12 * density;
        drawText(canvas, units, width / 2, height * 0.15f, 14 * density, Color.WHITE);
        canvas.drawLine(left, bottom, right, bottom, strokePaint(0xFF666666));
        int n = values.length;
        // With no values, only the units and the baseline are drawn.
        if (n == 0)
            return;
        float min = values[0], max = values[0];
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // If all values are equal, range becomes 1 instead of 0, so every point lies on the bottom
        // line.
        float range = max > min ? max - min : 1;
        // The span is at least 1 ms, so a single point, or all-equal times, puts every x at left.
        float span = Math.max(1, times[n - 1] - times[0]);
        Path path = new Path();
        float[] x = new float[n], y = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = left + (right - left) * (times[i] - times[0]) / span;
            // min maps to bottom and max to top. For example, min 10, max 30 and value 20 on the
            // 320 screen give y = 217.6 - 121.6 * 0.5 = 156.8.
            y[i] = bottom - (bottom - top) * (values[i] - min) / range;
            if (i == 0)
                path.moveTo(x[i], y[i]);
            else
                path.lineTo(x[i], y[i]);
        }
        canvas.drawPath(path, strokePaint(color));
        for (int i = 0; i < n; i++) {
            if (marked[i]) {
                drawDot(canvas, x[i], y[i], 3 * density, color);
                // The rounded value sits one text size above its dot.
                drawText(canvas, String.valueOf(Math.round(values[i])), x[i], y[i] - size, size, Color.WHITE);
            }
        }
        // The max and min labels sit one text size left of the box, level with its top and bottom.
        // The start and end times go one and a half sizes below the box's two ends.
        drawText(canvas, String.valueOf(Math.round(max)), left - size, top, size, Color.LTGRAY);
        drawText(canvas, String.valueOf(Math.round(min)), left - size, bottom, size, Color.LTGRAY);
        drawText(canvas, timeFormat.format(new Date(times[0])), left, bottom + size * 1.5f, size, Color.LTGRAY);
        drawText(canvas, timeFormat.format(new Date(times[n - 1])), right, bottom + size * 1.5f, size, Color.LTGRAY);
    }
}
