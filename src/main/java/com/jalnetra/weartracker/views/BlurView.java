/*
 * Shows a centered text label whose visibility and colors follow one blur level between 0 and 1.
 * Every change to that level or to the ambient flag goes through refreshColor, which hides the
 * view at exactly 0 and otherwise tints it with an alpha scaled from the level. blur schedules a
 * delayed animation that raises the level through setBlur, and unblur drops it back to 0.
 */
package com.jalnetra.weartracker.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnetra.wearlibrary.wear.views.AmbientView;
import com.jalnetra.weartracker.R;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

@ClassMetadata(clazz = -21841860269463399L, user = true, container = -21841860269463399L)
public class BlurView extends TextView implements AmbientView {
    /**
     * Set and cleared by the ambient callbacks; selects the dark or light palette in refreshColor.
     */
    @FieldMetadata(field = 3019299783335924212L)
    private boolean isAmbient;
    /**
     * Level from 0 to 1 used to scale alpha; it starts at 0, so a new view is hidden.
     */
    @FieldMetadata(field = -532324667925637167L)
    private float blur;

    @MethodMetadata(method = -313324250077233216L)
    public BlurView(Context context) {
        super(context);
        init();
    }

    @MethodMetadata(method = 4045674542253222669L)
    public BlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @MethodMetadata(method = -1445728169071564560L)
    public BlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @MethodMetadata(method = 6257797296430274135L)
    public BlurView(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by every constructor; the final refreshColor runs while blur is still 0, so the view
     * starts out GONE.
     */
    @MethodMetadata(method = -228963120394778205L)
    private void init() {
        setGravity(Gravity.CENTER);
        setText(R.string.unlock_full);
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        float scale = getResources().getDisplayMetrics().density;
        setTextSize(12 * scale);
        refreshColor();
    }

    @MethodMetadata(method = 7250745433580743175L)
    public void blur(long delayMs) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            @MethodMetadata(method = -1541260974758197968L)
            public void run() {
                // Fade the overlay in by animating the "blur" property
                ObjectAnimator animation = new ObjectAnimator();
                animation.setTarget(BlurView.this);
                // ObjectAnimator finds setBlur(float) by reflection from this name, so renaming
                // setBlur stops the animation.
                animation.setPropertyName("blur");
                animation.setFloatValues(0.0f, 1.0f);
                animation.setDuration(2000);
                animation.start();
            }
        }, delayMs);
    }

    /**
     * Setter driven by the animator on each frame; it stores the level and recolors at once.
     */
    @MethodMetadata(method = -581594503815482087L)
    public void setBlur(float blur) {
        this.blur = blur;
        refreshColor();
    }

    @MethodMetadata(method = 2046587491016939775L)
    public void unblur() {
        blur = 0.0f;
        refreshColor();
    }

    @Override
    @MethodMetadata(method = 4714451690694544000L)
    public void onEnterAmbient(Bundle bundle) {
        isAmbient = true;
        refreshColor();
    }

    @Override
    @MethodMetadata(method = -502656975975083229L)
    public void onUpdateAmbient() {
    }

    @Override
    @MethodMetadata(method = -2247718240759238000L)
    public void onExitAmbient() {
        isAmbient = false;
        refreshColor();
    }

    /**
     * Alpha is (int)(240 * blur), so blur 0.5 gives 120 and blur 1 gives 240, never fully opaque;
     * ambient mode uses a black background with light text, otherwise white with dark text.
     */
    @MethodMetadata(method = -205555855851963047L)
    private void refreshColor() {
        // Exact comparison: only a level of precisely 0, as set by init or unblur or the
        // animation's first frame, hides the view.
        if (blur == 0.0f) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            if (isAmbient) {
                setBackgroundColor(Color.argb((int) (240 * blur), 0, 0, 0));
                setTextColor(Color.argb((int) (240 * blur), 240, 240, 240));
            } else {
                setBackgroundColor(Color.argb((int) (240 * blur), 255, 255, 255));
                setTextColor(Color.argb((int) (240 * blur), 30, 30, 30));
            }
        }
    }
}
