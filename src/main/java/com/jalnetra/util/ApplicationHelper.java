/*
 * Tells whether the current process is a secondary one by comparing its name with the package
 * name.
 */
package com.jalnetra.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ApplicationHelper {
    /** @return true in any process other than the app's main one (named after the package) */
    public static boolean isRunningOnSubProcess(Context context) {
        String processName = null;
        // From API 28 the name comes straight from Application.getProcessName; earlier, the
        // running processes are scanned for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        // When no name was found, for example because the process list is null, the result is
        // false, so the caller treats it as the main process.
        return processName != null && !processName.equals(context.getPackageName());
    }
}
