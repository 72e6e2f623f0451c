/*
 * A drawer action row showing an icon at the start of a white title. setAction wires its click to
 * an OnActionListener, which decides whether onClick runs at once or after a delay.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** One action of an ActivityDrawer: an icon and a title. */
public class ActivityActionDrawerItem extends TextView {
    /**
     * Milliseconds that postDelayed waits before onClick when the listener asks for a delay.
     */
    private static final long DELAY = 300;

    public interface OnActionListener {
        void onClick();

        /** True delays onClick a little; false runs it at once. */
        boolean onInterceptDelay();
    }

    public ActivityActionDrawerItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // These values are raw pixels, not scaled by density.
        setPadding(16, 16, 16, 16);
        setCompoundDrawablePadding(16);
        setTextColor(Color.WHITE);
    }

    public void setAction(int iconRes, int titleRes, final OnActionListener listener) {
        // Relative placement: the icon sits on the start side, which is the right side in
        // right-to-left layouts.
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        setText(titleRes);
        setOnClickListener(v -> {
            if (listener.onInterceptDelay()) {
                // The delayed call goes onto the view's message queue, so it still runs on the UI
                // thread.
                postDelayed(listener::onClick, DELAY);
            } else {
                listener.onClick();
            }
        });
    }
}
