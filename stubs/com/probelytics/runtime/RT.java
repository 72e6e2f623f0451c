/*
 * Stand-in for the Probelytics instrumentation runtime (stubs/). The instrumented code calls these
 * hooks; this runtime records nothing and reaches no network. The hooks that wrap a real call
 * (do_getActivity) make that call.
 */
package com.probelytics.runtime;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class RT {
    private RT() {
    }

    public static void onClassInit(Class<?> clazz) {
    }

    public static void onContext(Context context, long projectId, String variant, String build, boolean release,
            boolean debug, String devProbes, String publicProbes, String reportUrl) {
    }

    public static void onEnter(long id, Object self, Object... args) {
    }

    public static void onThrow(Throwable e, long id, Object self, Object... args) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void on_startActivity(Object target, Intent intent) {
    }

    public static PendingIntent do_getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
