/*
 * A single-screen compass calibration guide. It stacks an image, an explanatory text and a confirm
 * button in a FormActivityLayout, and the button only closes the activity. onCreate also builds an
 * InstrumentViewHandler that sets the controller's sensor modes for this screen. It then marks the
 * compass as calibrated when the screen is created, not when the button is pressed. onResume and
 * onPause pass that handler to WearApplication, so its active period follows this activity's
 * foreground time.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.views.FormActivityLayout;
import com.jalnetra.wearlibrary.wear.views.FormButton;
import com.jalnetra.wearlibrary.wear.views.FormImageView;
import com.jalnetra.wearlibrary.wear.views.FormTextView;
import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.WearApplication;
import com.jalnetra.weartracker.app.InstrumentApplication;
import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.InstrumentViewHandler;
import com.jalnetra.weartracker.sensors.SensorMode;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = 36253151921293055L,container = 36253151921293055L, user = true)
public class CompassCalibrationActivity extends WearActivityBase {

    /**
     * Created in onCreate and set as the content view, then kept for the life of the activity.
     */
    @FieldMetadata(field = -2299814947965846465L)
    private FormActivityLayout layout;
    /**
     * Assigned in onCreate and passed to WearApplication in onResume and onPause. Android always
     * calls onCreate before onResume, so it is set before the first use.
     */
    @FieldMetadata(field = -587460415051460688L)
    private InstrumentViewHandler viewHandler;

    @MethodMetadata(method = 2310393514502725952L)
    public CompassCalibrationActivity() {
        try {
            if (onEnterToggle) {
                RT.onEnter(-123906222737482675L, null);
            }
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -123906222737482675L, null);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -8301195062383293880L)
    public static void show(Context context) {
        try {
            if (onEnterToggle) {
                RT.onEnter(4520626051292053560L, null, context);
            }
            // The Intent names this class explicitly, so no intent filter is needed to resolve the
            // target.
            startActivityAndTrack(context, new Intent(context, CompassCalibrationActivity.class));
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 4520626051292053560L, null, context);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -644167367952108747L)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The RT.onContext call sits inside the try and ahead of the toggle check. It therefore
        // runs on every creation, and a throw from it is also routed through onThrow.
        try {
            // Registers this build and its probe endpoints with the runtime
            RT.onContext(this, 1614865712254L, "instrumentsWearSpeedometerRelease", "45e26aea", true, false,
                    "https://probes.probelytics.com/project/YOUR_PROJECT_ID/audience/dev/current.probes",
                    "https://probes.probelytics.com/project/YOUR_PROJECT_ID/audience/public/current.probes",
                    "https://ingest.probelytics.com/api/report/v1alpha1/data/project/YOUR_PROJECT_ID");
            if (onEnterToggle) {
                RT.onEnter(12229414025883657L, this, savedInstanceState);
            }
            // Android requires super.onCreate to run first, and every view is built only after it.
            super.onCreate(savedInstanceState);

            hidePurchaseButton();
            layout = new FormActivityLayout(this);
            // The layout is set as content while it is still empty. The image, text and button are
            // then appended in that order.
            setContentView(layout);

            FormImageView image = new FormImageView(this);
            layout.appendView(image);
            image.setImage(R.drawable.compass_calibration_tutorial, 100);

            FormTextView text = new FormTextView(this);
            layout.appendView(text);
            text.setText(getResources().getString(R.string.preference_sensor_compass_calibration_info));

            FormButton button = new FormButton(this);
            layout.appendView(button);
            // The listener has two callbacks. onClick closes the screen, and onInterceptDelay
            // returns false.
            button.setAction(R.drawable.action_check, R.string.preference_sensor_compass_calibration_save, new FormButton.OnActionListener() {
                @Override
                @MethodMetadata(method = 1900428293462482143L)
                public void onClick() {
                    try {
                        if (onEnterToggle) {
                            // Inside the anonymous listener, this refers to the listener object,
                            // so RT.onEnter receives the listener and not the activity.
                            RT.onEnter(-78615847182925600L, this);
                        }
                        // The listener has no finish method of its own, so this call resolves to
                        // the enclosing activity. Calibration was already recorded in onCreate, so
                        // closing the screen is all the button does.
                        finish();
                    } catch (Throwable e) {
                        if (onThrowToggle) {
                            RT.onThrow(e, -78615847182925600L, this);
                        }
                        throw e;
                    }
                }

                @Override
                @MethodMetadata(method = 3359884793127059904L)
                public boolean onInterceptDelay() {
                    try {
                        if (onEnterToggle) {
                            RT.onEnter(-804789004979734389L, this);
                        }
                        return false;
                    } catch (Throwable e) {
                        if (onThrowToggle) {
                            RT.onThrow(e, -804789004979734389L, this);
                        }
                        throw e;
                    }
                }
            });

            // Only created here. WearApplication first receives it in onResume.
            viewHandler = new InstrumentViewHandler() {

                @MethodMetadata(method = -1872449092605389872L)
                @Override
                protected void refreshSensorModes() {
                    try {
                        if (onEnterToggle) {
                            RT.onEnter(391083657106248800L, this);
                        }
                        // Passes seven modes in a fixed positional order. The fourth is UI. The
                        // fifth is Background when isBackgroundLocationEnabled() returns true and
                        // Invisble otherwise, and the rest are Invisble. For example, with
                        // background location off the call is three Invisble, then UI, then three
                        // Invisble.
                        CompassCalibrationActivity.this.getController().setSensorModes(SensorMode.Invisble,
                                                       SensorMode.Invisble,
                                                       SensorMode.Invisble,
                                                       SensorMode.UI,
                                                       CompassCalibrationActivity.this.getController().isBackgroundLocationEnabled() ? SensorMode.Background : SensorMode.Invisble,
                                                       SensorMode.Invisble,
                                                       SensorMode.Invisble);
                    } catch (Throwable e) {
                        if (onThrowToggle) {
                            RT.onThrow(e, 391083657106248800L, this);
                        }
                        throw e;
                    }
                }

                @MethodMetadata(method = 1857723623680924644L)
                @Override
                protected boolean checkInvalidateOnLocationChanged() {
                    try {
                        if (onEnterToggle) {
                            RT.onEnter(-1703043550716674936L, this);
                        }
                        return false;
                    } catch (Throwable e) {
                        if (onThrowToggle) {
                            RT.onThrow(e, -1703043550716674936L, this);
                        }
                        throw e;
                    }
                }

                @MethodMetadata(method = -2456106578160116528L)
                @Override
                protected void invalidate() {
                    // Apart from the guard the body is empty, so a call from the handler's base
                    // class leaves the fixed image, text and button unchanged.
                    try {
                        if (onEnterToggle) {
                            RT.onEnter(7089731691572700000L, this);
                        }
                    } catch (Throwable e) {
                        if (onThrowToggle) {
                            RT.onThrow(e, 7089731691572700000L, this);
                        }
                        throw e;
                    }
                }

            };
            // Runs on every creation, including recreation, before the user presses anything.
            // Leaving with back after this point still leaves the compass marked as calibrated.
            getController().setCompassCalibrated();
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 12229414025883657L, this, savedInstanceState);
            }
            throw e;
        }
    }

    @MethodMetadata(method = 1489783890062436240L)
    private InstrumentApplicationController getController() {
        try {
            if (onEnterToggle) {
                RT.onEnter(-1153756888648389248L, this);
            }
            // The cast throws ClassCastException if the application context is not an
            // InstrumentApplication.
            return ((InstrumentApplication) getApplicationContext()).getController();
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, -1153756888648389248L, this);
            }
            throw e;
        }
    }

    @MethodMetadata(method = -176298206850293760L)
    @Override
    protected void onResume() {
        try {
            if (onEnterToggle) {
                RT.onEnter(1409685468104721852L, this);
            }
            // super.onResume runs before the handler is handed over, and onPause likewise calls
            // super first. Both receive the same viewHandler instance.
            super.onResume();
            ((WearApplication) getApplication()).onActivityResume(this, viewHandler);
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 1409685468104721852L, this);
            }
            throw e;
        }
    }

    @MethodMetadata(method = 3134112409834799575L)
    @Override
    protected void onPause() {
        try {
            if (onEnterToggle) {
                RT.onEnter(857201906056267743L, this);
            }
            super.onPause();
            ((WearApplication) getApplication()).onActivityPause(this, viewHandler);
        } catch (Throwable e) {
            if (onThrowToggle) {
                RT.onThrow(e, 857201906056267743L, this);
            }
            throw e;
        }
    }

    // Starts the activity and reports the launch to the probe runtime
    private static void startActivityAndTrack(Object o, Intent intent) {
        ((Context) o).startActivity(intent);
        // Reached only after startActivity returns normally.
        RT.on_startActivity(o, intent);
    }

    /**
     * Both flags default to false and are read but never written in this class.
     */
    @OnEnterToggle private static boolean onEnterToggle;
    @OnThrowToggle private static boolean onThrowToggle;

    static {
        // Runs once at class initialization, before show or onCreate can execute.
        RT.onClassInit(CompassCalibrationActivity.class);
    }

}
