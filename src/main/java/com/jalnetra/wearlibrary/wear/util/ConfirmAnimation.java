/*
 * Shows a short toast, optionally with a message, and posts the callback, when one is given, to
 * the main looper one second later.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a short success confirmation, then calls back on the UI thread. */
public class ConfirmAnimation {
    /**
     * Milliseconds between showing the toast and running the callback.
     */
    private static final long DURATION = 1000;

    public static void showSuccess(Context context, int messageRes, Runnable onDone) {
        show(context, "\u2713 " + context.getString(messageRes), onDone);
    }

    public static void showSuccess(Context context, Runnable onDone) {
        show(context, "\u2713", onDone);
    }

    public static void showSuccess(Context context, int messageRes) {
        show(context, "\u2713 " + context.getString(messageRes), null);
    }

    private static void show(Context context, CharSequence text, Runnable onDone) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        // A null callback posts nothing; the overload without a callback passes null.
        if (onDone != null) {
            new Handler(Looper.getMainLooper()).postDelayed(onDone, DURATION);
        }
    }
}
