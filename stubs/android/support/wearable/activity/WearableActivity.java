// Stand-in for the Wearable Support Library's android.support.wearable.activity.WearableActivity
// (not served by any Maven registry). Only the ambient callbacks the app uses; with no watch system
// here, ambient mode changes only when onEnterAmbient/onExitAmbient are called.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class WearableActivity extends Activity {
    /**
     * Empty here; in the library this call enables ambient mode for the activity.
     */
    public void setAmbientEnabled() {
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }
}
