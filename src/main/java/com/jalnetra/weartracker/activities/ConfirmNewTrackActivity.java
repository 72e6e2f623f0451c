/*
 * Asks the user to confirm starting a new track, using the library's ConfirmActivity for the
 * prompt. show passes this class, an empty first string and the start_new_track text to the
 * inherited static show. On confirmation, onSuccess has the controller start the new track. It
 * then plays ConfirmAnimation.showSuccess with the tracking_on message, and its Runnable finishes
 * the activity. All methods share one guard: RT.onEnter runs when onEnterToggle is set, and any
 * Throwable is passed to RT.onThrow when onThrowToggle is set and then rethrown.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;

import com.jalnetra.wearlibrary.wear.activities.ConfirmActivity;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.app.InstrumentApplication;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = -4847150928378255624L,container = -4847150928378255624L, user = true)
public class ConfirmNewTrackActivity extends ConfirmActivity {

    @MethodMetadata(method = 2194007604691971061L)
    public ConfirmNewTrackActivity() {
        // Only the entry call is inside this try, and the constructor adds no other work.
        try {
            if (onEnterToggle) {
                RT.onEnter(-13818991918533671L, null);
            }
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -13818991918533671L, null);
            }
            throw e;
        }
    }

    @MethodMetadata(method = 1468514786255420643L)
    public static void show(Context context) {
        try {
            if (onEnterToggle) {
                RT.onEnter(-4268581153273919541L, null, context);
            }
            // This delegates to the inherited overload and does not recurse. A null context fails
            // at getResources() with NullPointerException.
            show(context, ConfirmNewTrackActivity.class, "", context.getResources().getString(R.string.start_new_track));
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -4268581153273919541L, null, context);
            }
            throw e;
        }
    }

    @MethodMetadata(method = 4302857096732387231L)
    @Override
    protected void onSuccess() {
        try {
            if (onEnterToggle) {
                RT.onEnter(767490117674467407L, this);
            }
            // The track is started before any animation. A throw here skips showSuccess and is
            // reported, then rethrown.
            getController().startNewTrack();
            // The message resource shown with the success animation is passed here, and the
            // Runnable is what closes the screen.
            ConfirmAnimation.showSuccess(this, R.string.tracking_on, new Runnable() {
                @MethodMetadata(method = 1912118527336979125L)
                @Override
                public void run() {
                    try {
                        if (onEnterToggle) {
                            // Here this is the anonymous Runnable, and that is what RT.onEnter
                            // receives.
                            RT.onEnter(-1936800382796649792L, this);
                        }
                        // Calls the enclosing activity's finish, since Runnable declares none.
                        finish();
                    } catch (Throwable e) {
                        if (onThrowToggle) {
                            RT.onThrow(e, -1936800382796649792L, this);
                        }
                        throw e;
                    }
                }
            });
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 767490117674467407L, this);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -5558292434514494625L)
    private InstrumentApplicationController getController() {
        try {
            if (onEnterToggle) {
                RT.onEnter(-1319228914147353369L, this);
            }
            // A ClassCastException results if the application context is not an
            // InstrumentApplication.
            return ((InstrumentApplication) getApplicationContext()).getController();
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -1319228914147353369L, this);
            }
            throw e;
        }
    }

    /**
     * Both flags start false under Java defaults and are never assigned in this class.
     */
    @OnEnterToggle private static boolean onEnterToggle;
    @OnThrowToggle private static boolean onThrowToggle;

    static {
        // Executes once at first initialization, before any other member of this class runs.
        RT.onClassInit(ConfirmNewTrackActivity.class);
    }

}
