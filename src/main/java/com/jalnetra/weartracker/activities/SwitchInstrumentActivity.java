/*
 * Runs as a screen with no layout of its own. In onCreate it asks the application's watch face
 * view handler to switch to another instrument screen, or shows a short toast when there is no
 * handler, and then finishes right away in either case.
 */
package com.jalnetra.weartracker.activities;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.widget.Toast;

import com.jalnetra.weartracker.R;
import com.jalnetra.weartracker.app.InstrumentApplication;
import com.jalnetra.weartracker.app.InstrumentScreenViewHandler;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = 3599000448049622080L, container = 3599000448049622080L, user = true)
public class SwitchInstrumentActivity extends WearableActivity {
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;

  static {
    // Registers the class with the probe runtime as soon as the class is loaded.
    RT.onClassInit(SwitchInstrumentActivity.class);
  }

  @MethodMetadata(method = 2933272280691109049L)
  public SwitchInstrumentActivity() {
    super();
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(476521474154887449L, null);
      }
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 476521474154887449L, null);
      }
      throw e;
    }
  }

  @Override
  @MethodMetadata(method = -850858347469630692L)
  protected void onCreate(Bundle savedInstanceState) {
    try {
      // Registers this activity and its settings with the probe runtime before the entry probe and
      // before super.onCreate.
      RT.onContext(this, 1614865712254L, "instrumentsWearSpeedometerRelease", "45e26aea", true, false,
              "https://probes.probelytics.com/project/PROJECT_ID/audience/dev/current.probes",
              "https://probes.probelytics.com/project/PROJECT_ID/audience/public/current.probes",
              "https://ingest.probelytics.com/api/report/v1alpha1/data/project/PROJECT_ID");
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(702845686669183280L, this, savedInstanceState);
      }
      super.onCreate(savedInstanceState);

      // The handler is fetched from the application on each call; a null result means there is no
      // watch face view handler, and the toast is shown instead.
      if (getWatchFaceViewHandler() != null) {
        getWatchFaceViewHandler().switchScreen();
      } else {
        Toast.makeText(this, R.string.watchface_not_selected, Toast.LENGTH_SHORT).show();
      }

      // Runs in both branches, so the activity closes at once and the user never sees a screen for
      // it.
      finish();
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 702845686669183280L, this, savedInstanceState);
      }
      throw e;
    }
  }

  @MethodMetadata(method = -421784691400136408L)
  private InstrumentScreenViewHandler getWatchFaceViewHandler() {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(5278170743812281996L, this);
      }
      // Throws ClassCastException if the application object is not an InstrumentApplication; the
      // handler it returns may be null.
      return ((InstrumentApplication) getApplicationContext()).getWatchFaceViewHandler();
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, 5278170743812281996L, this);
      }
      throw e;
    }
  }
}
