/*
 * Produces clock callbacks for a subclass. java.util.Timer threads fire on whole-second and
 * whole-minute wall-clock boundaries and post each tick through a Handler, so the abstract hooks
 * run on the thread that built the listener. A broadcast receiver forwards time zone changes.
 * start and stop pair around the started flag, and setSensorMode restarts a running listener so
 * the second timer is added or dropped.
 */
package com.jalnetra.weartracker.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.util.Timer;
import java.util.TimerTask;

@ClassMetadata(clazz = -3003322748369829141L, container = -3003322748369829141L, user = true)
public abstract class TimeListener {
    @FieldMetadata(field = 422726246572556416L)
    private Timer secondsTimer;
    @FieldMetadata(field = -4592516038961671500L)
    private Timer minutesTimer;
    @FieldMetadata(field = -1688459576198950005L)
    private final Context context;
    @FieldMetadata(field = -688356734614332040L)
    private final Handler handler;
    @FieldMetadata(field = 1613239912234643931L)
    private boolean started;
    @FieldMetadata(field = 2676679511780407371L)
    private boolean slowUpdateMode;
    @FieldMetadata(field = 4719046969608112960L)
    private BroadcastReceiver timezoneReceiver;

    @MethodMetadata(method = -294369960057017532L)
    public TimeListener(final Context context) {
        super();
        this.slowUpdateMode = true;
        this.context = context;
        // Delivers one tick at once so the subclass has a time before any timer fires.
        this.onSecondTick(System.currentTimeMillis());
        this.handler = new Handler();
    }

    @MethodMetadata(method = -1186938571335823521L)
    public void start() {
        if (!this.started) {
            this.started = true;
            // Only UI mode gets a seconds timer. At a time ending in 12,345 ms the remainder is
            // 345, so the first tick comes 655 ms later on the whole second; exactly on a boundary
            // the wait is a full 1000 ms.
            if (!this.slowUpdateMode) {
                // first tick is aligned to the next full second
                (this.secondsTimer = new Timer()).schedule(new TimerTask() {
                    @MethodMetadata(method = 2670076479343521040L)
                    @Override
                    public void run() {
                        // Timer tasks run on the timer's own thread; posting moves the tick to the
                        // Handler's thread.
                        TimeListener.this.handler.post(new Runnable() {
                            @MethodMetadata(method = -2555663373592836017L)
                            @Override
                            public void run() {
                                TimeListener.this.onSecondTick(System.currentTimeMillis());
                            }
                        });
                    }
                }, 1000L - System.currentTimeMillis() % 1000L, 1000L);
            }
            // first tick is aligned to the next full minute
            (this.minutesTimer = new Timer()).schedule(new TimerTask() {
                // With 125,000 ms on the clock the remainder is 5,000, so this first runs 55,000
                // ms later, then every 60,000 ms.
                @MethodMetadata(method = 888659373603288396L)
                @Override
                public void run() {
                    TimeListener.this.handler.post(new Runnable() {
                        @MethodMetadata(method = -626555294558073595L)
                        @Override
                        public void run() {
                            TimeListener.this.onMinuteTick(System.currentTimeMillis());
                        }
                    });
                }
            }, 60000L - System.currentTimeMillis() % 60000L, 60000L);
            this.timezoneReceiver = new BroadcastReceiver() {
                @MethodMetadata(method = -599320926583393729L)
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    TimeListener.this.onTimeZoneChanged();
                }
            };
            context.registerReceiver(this.timezoneReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
        }
    }
    
    @MethodMetadata(method = -422113958955449793L)
    public void stop() {
        if (this.started) {
            this.started = false;
            // A cancelled Timer takes no new tasks, so the fields are cleared and start builds
            // fresh ones.
            if (this.secondsTimer != null) {
                this.secondsTimer.cancel();
                this.secondsTimer = null;
            }
            if (this.minutesTimer != null) {
                this.minutesTimer.cancel();
                this.minutesTimer = null;
            }
            this.context.unregisterReceiver(this.timezoneReceiver);
        }
    }
    
    @MethodMetadata(method = -971506780215573540L)
    public void refresh() {
        this.onSecondTick(System.currentTimeMillis());
    }
    
    @MethodMetadata(method = 4330770897214976400L)
    public void setSensorMode(final SensorMode mode) {
        this.slowUpdateMode = (mode != SensorMode.UI);
        // restart so the new update mode takes effect
        if (this.started) {
            // Timers are built only in start, so a running listener is restarted; a stopped one
            // uses the mode on its next start.
            this.stop();
            this.start();
        }
    }
    
    /**
     * Also called directly by the constructor and refresh, not only from the Handler.
     */
    @MethodMetadata(method = 1910260416218154000L)
    protected abstract void onSecondTick(final long time);
    
    @MethodMetadata(method = 4655219029327470080L)
    protected abstract void onMinuteTick(final long time);
    
    @MethodMetadata(method = -1730085300493446015L)
    protected abstract void onTimeZoneChanged();
}
