/*
 * Runs instrument screens as a canvas watch face. Each engine wraps the screens from createScreens
 * in an InstrumentScreenViewHandler and passes the face's lifecycle, drawing, taps, ambient
 * changes and time-zone broadcasts on to it. When the handler needs a redraw it calls invalidate,
 * which the engine sends to its own invalidate; the engine also redraws on each time tick. Tap
 * positions are measured against the width and height kept from the latest draw.
 */
package com.jalnetra.weartracker.watchfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.SurfaceHolder;

import com.jalnetra.weartracker.WearApplication;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.InstrumentScreenViewHandler;
import com.jalnetra.weartracker.renderer.InstrumentScreenBase;

/**
 * Watch face showing instrument screens; it registers its handler with the application, which
 * SwitchInstrumentActivity then uses to move to the next screen.
 */
public abstract class InstrumentWatchFaceService extends CanvasWatchFaceService {

    /**
     * Builds the screens for one face. It is called once per engine in onCreate, with the
     * application's controller, and the array goes straight to the view handler.
     */
    protected abstract InstrumentScreenBase[] createScreens(InstrumentApplicationController controller);

    @Override
    public Engine onCreateEngine() {
        return new InstrumentEngine();
    }

    private class InstrumentEngine extends Engine {
        private InstrumentScreenViewHandler viewHandler;
        /**
         * Both dimensions are set on each draw and passed along with taps; until the first draw
         * they are 0.
         */
        private int width;
        private int height;

        /**
         * onReceive uses viewHandler, which is set only in onCreate. The receiver is registered
         * after that assignment, so the handler exists before any broadcast can arrive.
         */
        private final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                viewHandler.onTimeZoneChanged();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            WearApplication app = (WearApplication) getApplication();
            // The anonymous subclass gives the handler its invalidate, which asks this engine to
            // redraw the surface.
            viewHandler = new InstrumentScreenViewHandler(InstrumentWatchFaceService.this,
                    createScreens(app.getController())) {
                @Override
                protected void invalidate() {
                    InstrumentEngine.this.invalidate();
                }
            };
            // This registration is paired with unregisterReceiver in onDestroy.
            registerReceiver(timeZoneReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
            // The application learns about the face before the first onShow.
            app.onWatchFaceCreate(this, viewHandler);
            viewHandler.onShow();
        }

        @Override
        public void onDestroy() {
            // Teardown runs in the reverse of onCreate's order: hide, unregister, then tell the
            // application.
            viewHandler.onHide();
            unregisterReceiver(timeZoneReceiver);
            ((WearApplication) getApplication()).onWatchFaceDestroy();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible)
                viewHandler.onShow();
            else
                viewHandler.onHide();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            width = bounds.width();
            height = bounds.height();
            // The canvas is cleared to black each frame, so pixels the screens leave untouched
            // show no trace of the previous frame.
            canvas.drawColor(Color.BLACK);
            viewHandler.draw(canvas, width, height);
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // TAP_TYPE_TOUCH is the finger going down and TAP_TYPE_TAP a completed tap. The
            // remaining type, touch cancel, drops the touch.
            if (tapType == TAP_TYPE_TOUCH)
                viewHandler.onTouch(x, y, width, height);
            else if (tapType == TAP_TYPE_TAP)
                viewHandler.onTap(x, y, width, height);
            else
                viewHandler.onTouchCancel();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            viewHandler.setAmbient(inAmbientMode);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // In ambient mode this tick comes about once a minute; the redraw keeps the shown time
            // current without the handler asking for it.
            invalidate();
        }
    }
}
