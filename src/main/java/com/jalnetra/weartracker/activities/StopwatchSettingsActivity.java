/*
 * Opens the stopwatch settings screen. It reuses the settings activity it extends and only
 * supplies which preferences XML to show. show launches the screen through a helper that also
 * reports the launch to the probe runtime.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;
import android.content.Intent;

import com.jalnetra.weartracker.R;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = -5101499656519260507L, container = -5101499656519260507L, user = true)
public class StopwatchSettingsActivity extends InstrumentsSettingsActivity {
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(StopwatchSettingsActivity.class);
  }

  @MethodMetadata(method = 2703752712702631176L)
  public StopwatchSettingsActivity() {
    // The super call sits outside the try, so only the constructor body is covered by the probes.
    super();
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-796453427031066695L, null);
      }
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, -796453427031066695L, null);
      }
      throw e;
    }
  }

  @MethodMetadata(method = -2171775937512423200L)
  public static void show(Context context) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-3773886234562575508L, null, context);
      }
      // No new-task flag is added here, unlike the history screen's launcher, so the settings
      // screen opens in the caller's task.
      $startActivity0(context, new Intent(context, StopwatchSettingsActivity.class));
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, -3773886234562575508L, null, context);
      }
      throw e;
    }
  }

  @Override
  @MethodMetadata(method = 6341269818238269353L)
  protected int getPreferencesXml() {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-3211162119867421881L, this);
      }
      // The inherited settings screen asks for this resource to know which stopwatch preferences
      // to show.
      return R.xml.stopwatch_preferences;
    } catch (Throwable e) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(e, -3211162119867421881L, this);
      }
      throw e;
    }
  }

  /**
   * Starts the activity and then reports the launch to the probe runtime; the target must be a
   * Context or the cast fails.
   */
  private static void $startActivity0(Object target, Intent intent) {
    ((Context) target).startActivity(intent);
    RT.on_startActivity(target, intent);
  }

}
