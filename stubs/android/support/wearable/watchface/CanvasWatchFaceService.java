// Stand-in for the Wearable Support Library's android.support.wearable.watchface.CanvasWatchFaceService
// and the members of its parent WatchFaceService that the app uses (no Maven registry serves the
// library). There is no watch system here: taps and ambient changes arrive only when onTapCommand
// and onAmbientModeChanged are called, the minute tick comes from ACTION_TIME_TICK, and
// invalidate() draws the next frame on the main looper into the holder given to onCreate.
package android.support.wearable.watchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TAP = 2;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends WallpaperService.Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private SurfaceHolder holder;
        private boolean drawPending;

        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawPending = false;
                Canvas canvas = holder != null ? holder.lockCanvas() : null;
                if (canvas != null) {
                    try {
                        onDraw(canvas, holder.getSurfaceFrame());
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        };

        private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTimeTick();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.holder = holder;
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawRunnable);
            unregisterReceiver(timeTickReceiver);
            super.onDestroy();
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onTimeTick() {
        }

        /** Schedules one onDraw for the next frame; must be called on the main thread. */
        public void invalidate() {
            if (!drawPending) {
                drawPending = true;
                handler.post(drawRunnable);
            }
        }
    }
}
