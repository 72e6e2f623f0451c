/*
 * An abstract base for watch instrument screens, with drawing helpers for arcs, gradient arcs,
 * tick marks, tick labels, text with units, the clock, GPS fix icons and round buttons. `draw` is
 * the entry point: it skips empty sizes, scales screens narrower than 150 dp, and hands the layout
 * size to the subclass's `onDraw`. Subclasses build frames in `onDraw` and pass `DrawRunnable`
 * callbacks to `drawBackground`, `drawForeground` or `drawNumbers`. Shared state includes a bitmap
 * cache keyed by resource id, one cached background bitmap keyed by ambient mode and size, and the
 * time formats, which `onTimeZoneChanged` rebuilds. The controller supplies location and fix
 * status and receives the sensor modes.
 */
package com.jalnetra.weartracker.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Vibrator;

import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no drawing state besides the icon cache, the background cache and the time formats, so
 * every helper builds its own `Paint` on each call.
 */
@ClassMetadata(clazz = 1198976062546954692L, container = 1198976062546954692L, user = true)
public abstract class InstrumentScreenBase {

    /**
     * Set once in the constructor and used by `draw`, `drawNumbers` and `centeredAt` to turn dp
     * sizes into pixels.
     */
    @FieldMetadata(field = 2723407348259026880L)
    protected final Context context;
    @FieldMetadata(field = -1415661495526415383L)
    protected final float density;
    @FieldMetadata(field = -2485201337672615755L)
    protected final InstrumentApplicationController controller;

    /**
     * Formats hours and minutes with a space between them; `drawTime` draws the colon separately
     * into that space so it can blink.
     */
    @FieldMetadata(field = 758926588554362057L)
    private SimpleDateFormat timeFormat;

    @FieldMetadata(field = 5602535594910146520L)
    private SimpleDateFormat timeFormatSeconds;

    @FieldMetadata(field = -2341046532619085056L)
    private final Typeface typefaceLight = Typeface.create("sans-serif-condensed-light", Typeface.NORMAL);

    @FieldMetadata(field = 1817178292808283581L)
    private final Typeface typefaceNormal = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

    /**
     * Decoded icons keyed by drawable resource id; entries are added by `getIconBitmap` and never
     * removed.
     */
    @FieldMetadata(field = -1079071894459856907L)
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    /**
     * Together with the two size fields, records the ambient mode and size that `bgCache` was last
     * rendered for, so `drawBackground` can tell when it must redraw.
     */
    @FieldMetadata(field = -2831993402454143008L)
    private boolean bgCacheAmbient;

    @FieldMetadata(field = -2119703591086041000L)
    private float bgCacheWidth;

    @FieldMetadata(field = -3760215444217726729L)
    private float bgCacheHeight;

    /**
     * Created lazily by `drawBackground` and reused across frames while the ambient mode and size
     * stay the same.
     */
    @FieldMetadata(field = 522337807739189560L)
    private Bitmap bgCache;

    /**
     * Builds the time formats here, so `drawTime` can use them from the first frame.
     */
    @MethodMetadata(method = 5044665519722120688L)
    public InstrumentScreenBase(Context context, InstrumentApplicationController controller) {
        this.context = context;
        this.controller = controller;
        this.density = context.getResources().getDisplayMetrics().density;

        initTimeFormats();
    }

    /**
     * `SimpleDateFormat` takes the default time zone when it is constructed, so new instances are
     * needed after a zone change; see `onTimeZoneChanged`.
     */
    @MethodMetadata(method = -4661539886802913379L)
    protected void initTimeFormats() {
        timeFormat = new SimpleDateFormat("HH mm");
        timeFormatSeconds = new SimpleDateFormat("ss");
    }

    /**
     * The base returns null for every button index; a subclass that lays out buttons overrides
     * this.
     */
    @MethodMetadata(method = -3588188325662536068L)
    public RectF getButtonPosition(float width, float height, int button) {
        return null;
    }

    @MethodMetadata(method = -4183451095072902875L)
    public void onButtonClicked(int button) {
    }

    /**
     * Uses a default half-size of 20 dp; at density 2 that is 40 px, giving an 80 px square.
     */
    @MethodMetadata(method = -1273743586445765435L)
    protected RectF centeredAt(float x, float y) {
        return centeredAt(x, y, 20 * density);
    }

    /**
     * Returns a square with half-side `size`, centred on (x, y); for example (100, 100, 10) gives
     * left 90, top 90, right 110, bottom 110.
     */
    @MethodMetadata(method = -5067882239914498048L)
    protected RectF centeredAt(float x, float y, float size) {
        return new RectF(x - size, y - size, x + size, y + size);
    }

    @MethodMetadata(method = -417729437299242657L)
    protected boolean isRoundWatch() {
        return context.getResources().getConfiguration().isScreenRound();
    }

    /**
     * Draws nothing if either dimension is zero or negative.
     */
    @MethodMetadata(method = 1280010623955588357L)
    public void draw(Canvas canvas, float width, float height, boolean ambient, int selectedButton) {
        if (width > 0 && height > 0) {
            // Screens no wider than 150 dp are drawn scaled down. For example, on a 120 dp wide
            // screen the canvas is scaled by 0.8, and width and height are divided by it, so onDraw
            // lays out for 150 dp.
            if (width <= 150 * context.getResources().getDisplayMetrics().density) {
                float scale = width / (150 * context.getResources().getDisplayMetrics().density);
                // save/restore keeps the scale from leaking into whatever the caller draws on the
                // canvas after this frame.
                canvas.save();
                canvas.scale(scale, scale);
                onDraw(canvas, width / scale, height / scale, ambient, selectedButton);
                canvas.restore();
            } else {
                onDraw(canvas, width, height, ambient, selectedButton);
            }
        }
    }

    /**
     * Renders the background once into an offscreen bitmap and then copies it to the canvas on
     * each frame. Only the ambient flag, width and height decide whether it is re-rendered, so a
     * change in `selectedButton` alone reuses the cached image.
     */
    @MethodMetadata(method = 1996252512750105720L)
    protected void drawBackground(Canvas canvas, float width, float height, boolean ambient, int selectedButton, DrawRunnable runnable) {
        if (bgCache == null || bgCacheAmbient != ambient || bgCacheWidth != width || bgCacheHeight != height) {
            bgCacheAmbient = ambient;

            // When the size is unchanged and only the ambient mode differs, the existing bitmap is
            // cleared and reused rather than reallocated.
            if (bgCache != null && bgCacheHeight == height && bgCacheWidth == width) {
                bgCache.eraseColor(Color.TRANSPARENT);
            } else {
                bgCacheWidth = width;
                bgCacheHeight = height;
                // Fractional sizes are truncated, so a width of 320.7 gives a 320 px wide bitmap.
                bgCache = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
            }

            Canvas cacheCanvas = new Canvas(bgCache);
            // The runnable draws at full size into the cache; any scaling set on the caller's
            // canvas applies only when the bitmap is copied.
            runnable.onDraw(cacheCanvas, width, height, ambient, selectedButton);
        }

        // The filter flag smooths the bitmap if the target canvas is scaled, as it is by `draw` on
        // small screens.
        Paint cachePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bgCache, 0, 0, cachePaint);
    }

    @MethodMetadata(method = -820553351786540541L)
    protected void drawForeground(Canvas canvas, float width, float height, boolean ambient, int selectedButton, DrawRunnable runnable) {
        runnable.onDraw(canvas, width, height, ambient, selectedButton);
    }

    /**
     * Works like the small-screen scaling in `draw`, but the threshold is 200 dp. For example, at
     * density 1.5 a 240 px wide canvas is below 300 px, so the scale is 0.8 and the runnable lays
     * out a 300 px wide area.
     */
    @MethodMetadata(method = -3978611816867585376L)
    protected void drawNumbers(Canvas canvas, float width, float height, boolean ambient, int selectedButton, DrawRunnable runnable) {
        if (width <= 200 * context.getResources().getDisplayMetrics().density) {
            float scale = width / (200 * context.getResources().getDisplayMetrics().density);
            canvas.save();
            canvas.scale(scale, scale);
            runnable.onDraw(canvas, width / scale, height / scale, ambient, selectedButton);
            canvas.restore();
        } else {
            runnable.onDraw(canvas, width, height, ambient, selectedButton);
        }
    }

    /**
     * Recreates the formats so that `drawTime` picks up the new default time zone.
     */
    @MethodMetadata(method = 1155227262988942624L)
    public void onTimeZoneChanged() {
        initTimeFormats();
    }

    /**
     * The defaults return 0 and false; these are the values a screen reports unless it overrides
     * them.
     */
    @MethodMetadata(method = 5894682652502517327L)
    public long getScreenTimeout() {
        return 0;
    }

    @MethodMetadata(method = 3141999843070621032L)
    public boolean isAnimating() {
        return false;
    }

    @MethodMetadata(method = 1911753352572032325L)
    public boolean invalidateOnLocationChanged() {
        return false;
    }

    /**
     * Sets all seven modes to `Invisble`, except the fifth, which becomes `Background` when the
     * controller reports background location as enabled. The `ambient` flag does not change the
     * result here.
     */
    @MethodMetadata(method = -69690660061589355L)
    public void setSensorModes(boolean ambient) {
        controller.setSensorModes(
                SensorMode.Invisble,
                SensorMode.Invisble,
                SensorMode.Invisble,
                SensorMode.Invisble,
                controller.isBackgroundLocationEnabled() ? SensorMode.Background : SensorMode.Invisble,
                SensorMode.Invisble,
                SensorMode.Invisble);
    }

    /**
     * Vibrates for 50 milliseconds.
     */
    @MethodMetadata(method = -792306632067208245L)
    protected void vibrate() {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);
    }

    /**
     * Reads the arguments as x,y pairs: the path moves to the first pair and draws lines through
     * the others in order.
     */
    @MethodMetadata(method = -598753353400041967L)
    protected static Path makePath(float... points) {
        Path p = new Path();
        p.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            p.lineTo(points[i], points[i + 1]);
        }
        // Closes the outline by drawing a line back to the first point, so stroked shapes such as
        // the arc pointer get all of their sides.
        p.lineTo(points[0], points[1]);
        return p;
    }

    /**
     * Decodes an icon on its first request and serves it from `bitmaps` afterwards. `containsKey`
     * is used instead of a null check, so a null returned by `BitmapFactory` is also stored and
     * the decode is not retried.
     */
    @MethodMetadata(method = -787396563943325577L)
    protected Bitmap getIconBitmap(int id) {
        if (bitmaps.containsKey(id)) {
            return bitmaps.get(id);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            bitmaps.put(id, bitmap);
            return bitmap;
        }
    }

    /**
     * Places a length-by-length icon centred on the circle of `radius` at `angle`, which uses
     * canvas arc degrees: 0 is at 3 o'clock and angles grow clockwise.
     */
    @MethodMetadata(method = 24632868399643341L)
    protected void drawArcIcon(Canvas canvas, float centerX, float centerY, float radius, float length, float angle, int id, int color) {
        canvas.save();
        // The icon is laid out at the top of the circle (-90 degrees), so rotating by 90 + angle
        // moves it to `angle`, with the icon's top facing outward. For example, angle 0 puts it at
        // 3 o'clock.
        canvas.rotate(90 + angle, centerX, centerY);

        Paint iconPaint = new Paint();

        // SRC_IN replaces the colour of every non-transparent pixel with `color`; white skips the
        // filter and keeps the icon's own colours.
        if (color != Color.WHITE)
            iconPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        Bitmap icon = getIconBitmap(id);

        canvas.drawBitmap(
                icon,
                new Rect(0, 0, icon.getWidth(), icon.getHeight()),
                new RectF(
                        centerX - length / 2,
                        centerY - radius - length / 2,
                        centerX + length / 2,
                        centerY - radius + length / 2),
                iconPaint);
        canvas.restore();
    }

    /**
     * Draws an outlined triangle with its tip on the circle at `angle` and a base `length` wide,
     * lying `width` closer to the centre, so the pointer points outward.
     */
    @MethodMetadata(method = -1236679451448556800L)
    protected void drawArcPointer(Canvas canvas, float centerX, float centerY, float radius, float length, float width, float thick, float angle, int color) {
        canvas.save();
        canvas.rotate(90 + angle, centerX, centerY);

        Paint pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(color);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(thick);

        // Before rotation the tip is at the top of the circle (centerY - radius), and the same 90
        // + angle rotation as in `drawArcIcon` moves it into place.
        canvas.drawPath(makePath(
                centerX - length / 2, centerY - radius + width,
                centerX + length / 2, centerY - radius + width,
                centerX, centerY - radius), pathPaint);
        canvas.restore();
    }

    /**
     * Draws a stroked arc of one colour centred on `radius`, so the band runs from radius -
     * thick/2 to radius + thick/2; `startAngle` and `sweep` are in canvas degrees.
     */
    @MethodMetadata(method = -7451271979852230948L)
    protected void drawArc(Canvas canvas, float centerX, float centerY, float radius, float thick, float startAngle, float sweep, int color) {
        Paint arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(color);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(thick);

        canvas.drawArc(
                centerX - radius, centerY - radius,
                centerX + radius, centerY + radius,
                startAngle, sweep, false, arcPaint);
    }

    /**
     * For sweeps over 180 degrees, the span is split into equal pieces, one for each pair of
     * adjacent colours, each drawn as a two-colour gradient. For example, three colours over 270
     * degrees give two 135-degree pieces. Shorter sweeps go to `drawArc0` with all the colours at
     * once.
     */
    @MethodMetadata(method = 631531019448767264L)
    protected void drawArc(Canvas canvas, float centerX, float centerY, float radius, float thick, float startAngle, float sweep, int... color) {
        if (sweep > 180) {
            // A two-int call below resolves to the `(startColor, endColor)` overload, because Java
            // prefers a fixed-arity match over varargs.
            float delta = sweep / (color.length - 1);
            for (int i = 0; i < color.length - 1; i++) {
                int startColor = color[i];
                int endColor = color[i + 1];
                drawArc(canvas, centerX, centerY, radius, thick, startAngle + i * delta, delta, startColor, endColor);
            }
        } else {
            drawArc0(canvas, centerX, centerY, radius, thick, startAngle, sweep, color);
        }

    }

    /**
     * Wraps the two colours in an array for `drawArc0`.
     */
    @MethodMetadata(method = 6199429771592370981L)
    protected void drawArc(Canvas canvas, float centerX, float centerY, float radius, float thick, float startAngle, float sweep, int startColor, int endColor) {
        drawArc0(canvas, centerX, centerY, radius, thick, startAngle, sweep, new int[]{startColor, endColor});
    }

    /**
     * Draws a gradient arc band: first a solid underlay, then a sweep-gradient fill clipped to the
     * ring.
     */
    @MethodMetadata(method = 2325980362128900096L)
    private void drawArc0(Canvas canvas, float centerX, float centerY, float radius, float thick, float startAngle, float sweep, int[] color) {
        // The single-int calls below resolve to the plain one-colour `drawArc`. These stroked
        // halves cover the whole band along the sweep before the gradient is painted over them.
        float halfSweep = sweep / 2;


        // first half in the start color
        drawArc(canvas, centerX, centerY, radius, thick, startAngle, halfSweep, color[0]);
        // second half in the end color
        drawArc(canvas, centerX, centerY, radius, thick, startAngle + halfSweep, halfSweep, color[color.length - 1]);


        // The arrays have one slot more than the colours. That extra colour stays 0 (transparent)
        // at position 1, which keeps the positions ending at 1 as `SweepGradient` expects.
        float[] colorPos = new float[color.length + 1];
        int[] gradientColors = new int[color.length + 1];

        for (int i = 0; i < color.length; i++) {
            gradientColors[i] = color[i];
            // Spreads the colours evenly over the part of the full turn that the sweep covers. For
            // two colours and a 90-degree sweep, the positions are 0 and 0.25, followed by the
            // extra slot at 1.
            colorPos[i] = (i * sweep / 360) / (color.length - 1);
        }
        colorPos[color.length] = 1;

        Shader gradient = new SweepGradient(centerX, centerY, gradientColors, colorPos);

        Matrix gradientMatrix = new Matrix();
        // `SweepGradient` starts at 3 o'clock, like canvas arcs, so rotating it by `startAngle`
        // makes position 0 line up with the start of the arc.
        gradientMatrix.setRotate(startAngle, centerX, centerY);
        gradient.setLocalMatrix(gradientMatrix);

        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setShader(gradient);

        // A circle at the inner edge of the band.
        Path filterPath = new Path();
        filterPath.addCircle(centerX, centerY, radius - thick / 2, Path.Direction.CW);

        canvas.save();
        // DIFFERENCE removes the inner disc from the drawable area, so only the part of the filled
        // shape outside radius - thick/2 remains.
        canvas.clipPath(filterPath, Region.Op.DIFFERENCE);

        // The paint keeps the default FILL style, so with useCenter false this fills the area
        // between the outer arc, at radius + thick/2, and its chord; the clip then cuts that down
        // to the band.
        canvas.drawArc(
                centerX - (radius + thick / 2), centerY - (radius + thick / 2),
                centerX + (radius + thick / 2), centerY + (radius + thick / 2),
                startAngle, sweep, false, arcPaint);
        canvas.restore();
    }

    /**
     * Draws the value centred at `centerX`, with an optional smaller grey unit just to its right
     * and an icon to its left. For size 30, the icon is a 20 px square whose bottom edge is at
     * centerY + 15, with a 3 px gap before the text; the unit sits 1.5 px after the text.
     */
    @MethodMetadata(method = 7888159134984120688L)
    protected void drawIconTextWithUnit(Canvas canvas, float centerX, float centerY, float size, int id, String value, float unitSize, String unit) {
        // Draw number
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typefaceNormal);
        textPaint.setTextSize(size);
        float width = textPaint.measureText(value);
        float offset = getTextOffset(textPaint);

        canvas.drawText(value, centerX - width / 2, centerY + offset, textPaint);

        if (unit != null) {
            Paint unitPaint = new Paint();
            unitPaint.setAntiAlias(true);
            unitPaint.setColor(Color.LTGRAY);
            unitPaint.setTypeface(typefaceLight);
            unitPaint.setTextSize(unitSize);
            // The unit shares the value's baseline and is placed from the value's measured width,
            // so the unit itself is not centred.
            canvas.drawText(unit, centerX + width / 2 + size / 20, centerY + offset, unitPaint);

        }

        Paint iconPaint = new Paint();
        Bitmap icon = getIconBitmap(id);
        // The icon is two-thirds of `size` square, and its right edge is size/10 to the left of
        // the value's left edge.
        canvas.drawBitmap(
                icon,
                new Rect(0, 0, icon.getWidth(), icon.getHeight()),
                new RectF(
                        centerX - 2 * size / 3 - width / 2 - size / 10,
                        centerY + size / 2 - 2 * size / 3,
                        centerX - width / 2 - size / 10,
                        centerY + size / 2),
                iconPaint);
    }

    /**
     * Same layout as `drawIconTextWithUnit` without the icon; `drawTime` passes a null unit to
     * draw the value alone.
     */
    @MethodMetadata(method = -1972264921200701680L)
    protected void drawTextWithUnit(Canvas canvas, float centerX, float centerY, float size, String value, float unitSize, String unit) {
        // Draw number
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typefaceNormal);
        textPaint.setTextSize(size);
        float width = textPaint.measureText(value);
        float offset = getTextOffset(textPaint);

        canvas.drawText(value, centerX - width / 2, centerY + offset, textPaint);

        if (unit != null) {
            Paint unitPaint = new Paint();
            unitPaint.setAntiAlias(true);
            unitPaint.setColor(Color.LTGRAY);
            unitPaint.setTypeface(typefaceLight);
            unitPaint.setTextSize(unitSize);
            canvas.drawText(unit, centerX + width / 2 + size / 20, centerY + offset, unitPaint);

        }
    }

    /**
     * Resolves a string resource id and draws it as centred light-weight text.
     */
    @MethodMetadata(method = -1423349509032954300L)
    protected void drawText(Canvas canvas, float centerX, float centerY, float size, int text) {
        drawText(canvas, centerX, centerY, size, context.getResources().getString(text));
    }

    @MethodMetadata(method = -292701687979144171L)
    protected void drawText(Canvas canvas, float centerX, float centerY, float size, String text) {
        // Draw number
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typefaceLight);
        textPaint.setTextSize(size);
        float width = textPaint.measureText(text);
        float offset = getTextOffset(textPaint);

        canvas.drawText(text, centerX - width / 2, centerY + offset, textPaint);
    }

    /**
     * Draws "HH mm", with seconds as a half-size unit only when animating outside ambient mode.
     * The colon is drawn centred on the same point, so it lands in the space between hours and
     * minutes.
     */
    @MethodMetadata(method = 203233227942365395L)
    protected void drawTime(Canvas canvas, float centerX, float centerY, float size, boolean doAnimate, boolean ambient) {
        long now = System.currentTimeMillis();

        // Both formats use the same `now`, so the minutes and seconds shown come from one instant.
        String timeText = timeFormat.format(new Date(now));
        if (ambient || !doAnimate)
            drawTextWithUnit(canvas, centerX, centerY, size, timeText, 0, null);
        else {
            String secondsText = timeFormatSeconds.format(new Date(now));
            drawTextWithUnit(canvas, centerX, centerY, size, timeText, size * 0.50f, secondsText);
        }

        // Blinking colon
        if (ambient || now / 1000 % 2 == 0) {
            // Visible only in even seconds, so it blinks once every two seconds, and it is always
            // shown in ambient mode, where frames are not redrawn every second.
            drawTextWithUnit(canvas, centerX, centerY, size, ":", 0, null);
        }
    }

    /**
     * Draws radial tick lines from radius `length` out to `maxLength`, spread evenly over the
     * sweep. End points are truncated to whole pixels.
     */
    @MethodMetadata(method = 76849975943835600L)
    protected void drawTicks(Canvas canvas, float centerX, float centerY, float length, float maxLength, float thick, float startAngle, float sweep, int numTicks, int color) {
        Paint tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(color);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(thick);

        // `numTicks` is the number of intervals, so a partial sweep gets `numTicks + 1` ticks,
        // counting both ends.
        float deltaAngle = sweep / numTicks;

        // The extra degree lets the last tick through, even if repeated float addition overshoots
        // the exact end angle slightly.
        float angleEnd = startAngle + sweep + 1;
        // For a full circle, the end becomes start + 359, so the tick at 360 that would overlap
        // the first is dropped. With 12 ticks this gives angles 0, 30, …, 330: 12 lines instead of
        // 13.
        if (sweep == 360) {
            angleEnd -= 2;
        }

        // For example, sweep 180 with 6 ticks gives steps of 30 and an end of 181, which draws the
        // 7 ticks from 0 to 180.
        for (float angle = startAngle; angle <= angleEnd; angle += deltaAngle) {
            int ix = (int) (centerX + Math.cos(angle * Math.PI / 180) * length);
            int iy = (int) (centerY + Math.sin(angle * Math.PI / 180) * length);
            int ix2 = (int) (centerX + Math.cos(angle * Math.PI / 180) * maxLength);
            int iy2 = (int) (centerY + Math.sin(angle * Math.PI / 180) * maxLength);
            canvas.drawLine(ix, iy, ix2, iy2, tickPaint);
        }
    }

    /**
     * Places one label per array entry, starting at `startAngle`, with steps of
     * sweep/numbers.length. The labels therefore mark the start of each interval and never the
     * end: 4 labels over 360 degrees land at 0, 90, 180 and 270. An empty array draws nothing.
     */
    @MethodMetadata(method = -94897397681703459L)
    protected void drawTickNumbers(Canvas canvas, float centerX, float centerY, float length, float size, float startAngle, float sweep, String[] numbers, int color) {
        Paint tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(color);
        tickPaint.setTypeface(typefaceNormal);
        tickPaint.setTextSize(size);
        float offset = getTextOffset(tickPaint);

        float deltaAngle = sweep / numbers.length;

        float number = 0;
        // The loop stops on whichever runs out first, the sweep or the labels; `number` is a float
        // counter that is cast back to an index.
        for (float angle = startAngle; angle < sweep + startAngle && number < numbers.length; angle += deltaAngle, number++) {
            int ix = (int) (centerX + Math.cos(angle * Math.PI / 180) * length);
            int iy = (int) (centerY + Math.sin(angle * Math.PI / 180) * length);

            String text = numbers[(int) number];

            canvas.save();
            // Each label is rotated about its own anchor, so it reads along the circle with its
            // top facing outward, matching `drawArcIcon`.
            canvas.rotate(90 + angle, ix, iy);

            canvas.drawText(text, ix - (tickPaint.measureText(text) / 2), iy + offset, tickPaint);

            canvas.restore();
        }
    }

    /**
     * Returns half the height of a capital A at the paint's current size. Adding it to a centre y
     * sets the baseline so capitals appear vertically centred: if "A" is 20 px tall, the baseline
     * goes at centerY + 10.
     */
    @MethodMetadata(method = -1482085273190700129L)
    private float getTextOffset(Paint textPaint) {
        Rect bounds = new Rect();
        textPaint.getTextBounds("A", 0, 1, bounds);
        return bounds.height() / 2f;
    }

    @MethodMetadata(method = 1842787030744995319L)
    protected void drawLocationFix(Canvas canvas, float centerX, float centerY, float size, boolean ambient) {
        drawFix(canvas, centerX, centerY, size, ambient, controller.hasLocationFix());
    }

    @MethodMetadata(method = -1057518520802736701L)
    protected void drawSpeedFix(Canvas canvas, float centerX, float centerY, float size, boolean ambient) {
        drawFix(canvas, centerX, centerY, size, ambient, controller.hasSpeedFix());
    }

    @MethodMetadata(method = 2655412062457868831L)
    protected void drawElevationFix(Canvas canvas, float centerX, float centerY, float size, boolean ambient) {
        drawFix(canvas, centerX, centerY, size, ambient, controller.hasElevationFix());
    }

    /**
     * Draws a size-by-size fix icon centred on the point, or draws nothing when the controller
     * reports location as disabled.
     */
    @MethodMetadata(method = -2452687615860669859L)
    private void drawFix(Canvas canvas, float centerX, float centerY, float size, boolean ambient, boolean hasFix) {
        if (!controller.isLocationEnabled())
            return;

        float offset = size / 2;


        long now = System.currentTimeMillis();
        Paint dotPaint = new Paint();

        Bitmap icon;

        // With a fix, the GPS crosshairs are shown steadily. Without one, outside ambient mode,
        // they alternate each second with the plain crosshairs; in ambient mode the plain icon
        // stays.
        if (hasFix) {
            icon = getIconBitmap(R.drawable.action_crosshairs_gps);
        } else if (!ambient && now / 1000 % 2 == 0) {
            // blink while searching for a fix
            icon = getIconBitmap(R.drawable.action_crosshairs_gps);
        } else {
            icon = getIconBitmap(R.drawable.action_crosshairs);
        }

        canvas.drawBitmap(
                icon,
                new Rect(0, 0, icon.getWidth(), icon.getHeight()),
                new RectF(centerX - offset, centerY - offset, centerX + offset, centerY + offset),
                dotPaint);
    }

    /**
     * In ambient mode only the icon is drawn; otherwise a filled circle as wide as `rect` goes
     * underneath, darkened while pressed.
     */
    @MethodMetadata(method = -1419661162738250792L)
    protected void drawButton(Canvas canvas, RectF rect, int color, int icon, boolean ambient, boolean pressed) {
        if (!ambient) {
            Paint buttonPaint = new Paint();
            buttonPaint.setAntiAlias(true);
            buttonPaint.setStyle(Paint.Style.FILL);
            buttonPaint.setColor(pressed ? darken(color) : color);
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, buttonPaint);
        }

        Paint iconPaint = new Paint();
        Bitmap iconBitmap = getIconBitmap(icon);
        // The icon side is half the button width, so an 80 px button gets a 40 px icon centred in
        // it.
        float iconHalf = rect.width() / 4;
        canvas.drawBitmap(
                iconBitmap,
                new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()),
                new RectF(
                        rect.centerX() - iconHalf,
                        rect.centerY() - iconHalf,
                        rect.centerX() + iconHalf,
                        rect.centerY() + iconHalf),
                iconPaint);
    }

    /**
     * Uses the same icon placement as `drawButton`, without the circle.
     */
    @MethodMetadata(method = -7199331282223257177L)
    protected void drawIcon(Canvas canvas, RectF rect, int icon, boolean ambient) {
        Paint iconPaint = new Paint();
        Bitmap iconBitmap = getIconBitmap(icon);
        float iconHalf = rect.width() / 4;
        canvas.drawBitmap(
                iconBitmap,
                new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()),
                new RectF(
                        rect.centerX() - iconHalf,
                        rect.centerY() - iconHalf,
                        rect.centerX() + iconHalf,
                        rect.centerY() + iconHalf),
                iconPaint);
    }

    /**
     * Lowers the HSV value by 20%, keeping hue and saturation, so a value of 1.0 becomes 0.8.
     * `HSVToColor` without an alpha argument returns an opaque colour, so any transparency in the
     * input is lost.
     */
    @MethodMetadata(method = -36506047833883112L)
    protected int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;

        return Color.HSVToColor(hsv);
    }

    /**
     * Receives the layout size after any scaling in `draw`, which is at least 150 dp wide.
     */
    @MethodMetadata(method = -4680507023170891520L)
    protected abstract void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton);

    /**
     * A callback that `drawBackground`, `drawForeground` and `drawNumbers` invoke with the canvas
     * and layout size they choose; for `drawBackground` that canvas is the offscreen cache.
     */
    @ClassMetadata(clazz = 3235632748144661625L, container = 3235632748144661625L, user = true)
    public interface DrawRunnable {
        @MethodMetadata(method = -7002249632010386820L)
        void onDraw(Canvas canvas, float width, float height, boolean ambient, int selectedButton);
    }
}
