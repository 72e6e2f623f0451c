/*
 * Asks the user to confirm starting a new profile, built on the library's ConfirmActivity. show
 * passes this class, an empty first string and the start_new_graph text to the inherited show
 * overload. When ConfirmActivity calls onSuccess, the controller starts the new profile first.
 * ConfirmAnimation.showSuccess then plays, and its Runnable finishes the activity. Each method
 * uses the same entry and throw guard around RT.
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

@ClassMetadata(clazz = 7101385060992264900L,container = 7101385060992264900L, user = true)
public class ConfirmNewProfileActivity extends ConfirmActivity {
    
    @MethodMetadata(method = -1854388974065971995L)
    public ConfirmNewProfileActivity() {
        try {
            if (onEnterToggle) {
                RT.onEnter(400869275106285240L, null);
            }
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 400869275106285240L, null);
            }
            throw e;
        }
    }
    
    @MethodMetadata(method = 5072856508237157603L)
    public static void show(Context context) {
        try {
            if (onEnterToggle) {
                RT.onEnter(-1227384999789390752L, null, context);
            }
            // This calls the inherited four-argument static show, not itself. The text is read
            // through context.getResources(), so a null context throws NullPointerException before
            // anything is shown.
            show(context,
                 ConfirmNewProfileActivity.class,
                 "",
                 context.getResources().getString(R.string.start_new_graph));
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -1227384999789390752L, null, context);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -2417312310978316745L)
    @Override
    protected void onSuccess() {
        try {
            if (onEnterToggle) {
                RT.onEnter(2461307505480162600L, this);
            }
            // The profile is started before the animation. If startNewProfile throws, showSuccess
            // is never reached, and the throw is reported and rethrown.
            getController().startNewProfile();
            // This overload takes no message resource, unlike the track confirmation, and only the
            // Runnable decides what happens afterwards.
            ConfirmAnimation.showSuccess(this, new Runnable() {
                @MethodMetadata(method = 71531540726256772L)
                @Override
                public void run() {
                    try {
                        if (onEnterToggle) {
                            // Here this is the Runnable, not the activity, so RT.onEnter receives
                            // the anonymous object.
                            RT.onEnter(3942067260747046775L, this);
                        }
                        // Resolves to the enclosing activity's finish, because Runnable has no
                        // such method.
                        finish();
                    } catch (Throwable e) {
                        if (onThrowToggle) {
                            RT.onThrow(e, 3942067260747046775L, this);
                        }
                        throw e;
                    }
                }
            });
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 2461307505480162600L, this);
            }
            throw e;
        }
    }

    @MethodMetadata(method = 224212340892485695L)
    private InstrumentApplicationController getController() {
        try {
            if (onEnterToggle) {
                RT.onEnter(4767324790606315600L, this);
            }
            // Throws ClassCastException if the application context is not an
            // InstrumentApplication.
            return ((InstrumentApplication) getApplicationContext()).getController();
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 4767324790606315600L, this);
            }
            throw e;
        }
    }

    /**
     * Java initializes both flags to false, and this class only reads them.
     */
    @OnEnterToggle private static boolean onEnterToggle;
    @OnThrowToggle private static boolean onThrowToggle;

    static {
        // Runs once at class initialization, before show or any instance method.
        RT.onClassInit(ConfirmNewProfileActivity.class);
    }

}
