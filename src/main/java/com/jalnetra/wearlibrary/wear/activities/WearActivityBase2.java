/*
 * Lets a screen run code that needs runtime permissions. checkPermissions either runs the code at
 * once or requests only the missing permissions. onRequestPermissionsResult runs it on a full
 * grant, or swaps in a tap-to-retry text on denial. One request is tracked at a time: a second
 * call before the answer replaces the stored task and list.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnetra.weartracker.R;

import java.util.ArrayList;
import java.util.List;

/** Base of screens that ask for runtime permissions. */
public class WearActivityBase2 extends Activity {
    private static final int REQUEST_PERMISSIONS = 5301;

    private Runnable onGranted;
    private String[] requested;

    /** Runs onGranted on the UI thread once all the permissions are granted, asking for them if needed. */
    protected void checkPermissions(Runnable onGranted, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onGranted.run();
            return;
        }
        this.onGranted = onGranted;
        // Only the missing permissions are requested. Asking for location and storage when
        // location is already granted requests storage alone, and a retry asks for that same list.
        requested = missing.toArray(new String[0]);
        requestPermissions(requested, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or arriving with no stored task, are left to other
        // handlers.
        if (requestCode != REQUEST_PERMISSIONS || onGranted == null) {
            return;
        }
        // An empty result array, which Android returns when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onGranted.run();
            return;
        }
        // Denied: explain, and ask again on a tap.
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.permission_needed);
        text.setOnClickListener(v -> requestPermissions(requested, REQUEST_PERMISSIONS));
        // Replaces the screen's content. After a later grant this class only runs onGranted and
        // does not restore the earlier view.
        setContentView(text);
    }
}
