package com.jalnetra.weartracker.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;

import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

/**
 * Shows one of several instrument screens in an activity or a watch face. The host draws through
 * draw(), passes touches on, and implements invalidate() to redraw itself.
 */
public abstract class InstrumentScreenViewHandler extends InstrumentViewHandler {
    // Redraw interval while a screen animates (stopwatch hundredths).
    private static final long ANIMATION_DELAY = 40;

    private final InstrumentScreenBase[] screens;
    private final InstrumentApplicationController controller;
    private final WakeLockHandler wakeLockHandler;
    private final float smallWidth;
    private final Handler handler = new Handler();
    private final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
    private int current;
    private boolean ambient;
    private int pressedButton;

    public InstrumentScreenViewHandler(Context context, InstrumentScreenBase... screens) {
        this.screens = screens;
        // The application must be an InstrumentApplication, or this cast throws.
        this.controller = ((InstrumentApplication) context.getApplicationContext()).getController();
        this.wakeLockHandler = new WakeLockHandler(context);
        // 150 dp converted to pixels, used as the width below which screens are scaled.
        this.smallWidth = 150 * context.getResources().getDisplayMetrics().density;
    }

    public InstrumentScreenBase getCurrentScreen() {
        return screens[current];
    }

    public void draw(Canvas canvas, float width, float height) {
        screens[current].draw(canvas, width, height, ambient, pressedButton);
        // Clearing any pending redraw first keeps at most one queued, so frequent draws don't
        // stack up timers; when the screen stops animating, nothing stays posted.
        handler.removeCallbacks(animationRunnable);
        if (isAnimating())
            handler.postDelayed(animationRunnable, ANIMATION_DELAY);
    }

    /** Returns the 1-based index of the current screen's button at x, y, or 0 for none. */
    public int getButtonAt(float x, float y, float width, float height) {
        // Guards the division by width below.
        if (width <= 0 || height <= 0)
            return 0;
        // Screens no wider than 150 dp are drawn scaled down to that width (InstrumentScreenBase.draw).
        float scale = Math.min(1, width / smallWidth);
        RectF rect;
        // Buttons are numbered from 1 until getButtonPosition returns null. Touches are mapped
        // back to the unscaled layout: a 100 px screen with smallWidth 150 gives scale 0.667, so x
        // 50 is tested at 75.
        for (int i = 1; (rect = screens[current].getButtonPosition(width / scale, height / scale, i)) != null; i++) {
            if (rect.contains(x / scale, y / scale))
                return i;
        }
        return 0;
    }

    /** Touch down: highlights the button under the finger. */
    public void onTouch(float x, float y, float width, float height) {
        pressedButton = getButtonAt(x, y, width, height);
        invalidate();
    }

    public void onTouchCancel() {
        pressedButton = 0;
        invalidate();
    }

    /** A tap clicks the button under it; a tap beside the buttons moves on to the next screen. */
    public void onTap(float x, float y, float width, float height) {
        int button = getButtonAt(x, y, width, height);
        // The highlight is cleared whether or not a button was hit.
        pressedButton = 0;
        if (button != 0) {
            screens[current].onButtonClicked(button);
            keepAwake();
            invalidate();
        } else if (screens.length > 1) {
            switchScreen();
        } else {
            invalidate();
        }
    }

    public void switchScreen() {
        // Wraps to the first screen after the last.
        current = (current + 1) % screens.length;
        pressedButton = 0;
        // Sensor modes depend on the current screen and ambient, so they are refreshed after
        // either changes.
        controller.refreshSensorModes();
        keepAwake();
        invalidate();
    }

    public void setAmbient(boolean ambient) {
        this.ambient = ambient;
        pressedButton = 0;
        controller.refreshSensorModes();
        keepAwake();
        invalidate();
    }

    /** The host became visible. */
    public void onShow() {
        keepAwake();
        invalidate();
    }

    /** The host is hidden: lets the screen sleep and stops animating. */
    public void onHide() {
        pressedButton = 0;
        // A zero timeout lets the screen sleep.
        wakeLockHandler.stayAwake(0);
        handler.removeCallbacks(animationRunnable);
    }

    public void onTimeZoneChanged() {
        for (InstrumentScreenBase screen : screens)
            screen.onTimeZoneChanged();
        invalidate();
    }

    public long getScreenTimeout() {
        return screens[current].getScreenTimeout();
    }

    public boolean isAnimating() {
        return !ambient && screens[current].isAnimating();
    }

    /** Keeps the screen on for the current screen's timeout; never in ambient mode. */
    private void keepAwake() {
        wakeLockHandler.stayAwake(ambient ? 0 : getScreenTimeout());
    }

    @Override
    protected boolean checkInvalidateOnLocationChanged() {
        return screens[current].invalidateOnLocationChanged();
    }

    @Override
    protected void refreshSensorModes() {
        screens[current].setSensorModes(ambient);
    }
}
