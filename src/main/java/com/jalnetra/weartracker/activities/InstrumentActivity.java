/*
 * Hosts instrument screens in one custom view whose drawing, touches and lifecycle all go to an
 * InstrumentScreenViewHandler built from the subclass's createScreens. A GestureDetector splits
 * the touches. A press reports a touch, a single tap goes to onTap, and a long press cancels the
 * touch and calls the subclass's showSettings. onResume and onPause register and unregister the
 * activity and its handler with the application around the handler's onShow and onHide. Ambient
 * mode changes are passed on to the handler.
 */
package com.jalnetra.weartracker.activities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalnetra.weartracker.WearApplication;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.InstrumentScreenViewHandler;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

/**
 * Full-screen host of instrument screens: taps go to the screens' buttons, a tap beside them shows
 * the next screen, a long press opens the instrument's settings.
 */
public abstract class InstrumentActivity extends WearableActivity {
    private InstrumentScreenViewHandler viewHandler;
    private View view;

    protected abstract InstrumentScreenBase[] createScreens(InstrumentApplicationController controller);

    protected abstract void showSettings();

    public InstrumentScreenViewHandler getViewHandler() {
        return viewHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the activity stay shown in ambient mode, which drives onEnterAmbient,
        // onUpdateAmbient and onExitAmbient below.
        setAmbientEnabled();

        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                // viewHandler is assigned after this view is built, but drawing only starts after
                // setContentView at the end of onCreate.
                viewHandler.draw(canvas, getWidth(), getHeight());
            }
        };
        view.setBackgroundColor(Color.BLACK);
        viewHandler = new InstrumentScreenViewHandler(this,
                createScreens(((WearApplication) getApplication()).getController())) {
            @Override
            protected void invalidate() {
                // postInvalidate can be called from any thread, not only the UI thread.
                view.postInvalidate();
            }
        };

        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Every press is reported before it is known to be a tap, together with the view
                // size, so the handler can map the point to a screen.
                viewHandler.onTouch(e.getX(), e.getY(), view.getWidth(), view.getHeight());
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                viewHandler.onTap(e.getX(), e.getY(), view.getWidth(), view.getHeight());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The press reported in onDown is cancelled before the settings open.
                viewHandler.onTouchCancel();
                showSettings();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release that was no tap (a swipe, or the end of a long press) drops the highlight.
                int action = event.getActionMasked();
                if (!detector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
                    viewHandler.onTouchCancel();
                return true;
            }
        });
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((WearApplication) getApplication()).onActivityResume(this, viewHandler);
        viewHandler.onShow();
    }

    @Override
    protected void onPause() {
        viewHandler.onHide();
        super.onPause();
        ((WearApplication) getApplication()).onActivityPause(this, viewHandler);
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        viewHandler.setAmbient(true);
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        // Called by the system while ambient, so the screen is redrawn without touches or sensor
        // callbacks.
        view.invalidate();
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        viewHandler.setAmbient(false);
    }
}
