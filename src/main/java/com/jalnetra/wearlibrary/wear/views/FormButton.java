package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A button of a form: an icon and a text. */
public class FormButton extends TextView {
    /**
     * Milliseconds to wait before onClick when the listener asks for a delay.
     */
    private static final long DELAY = 300;

    public interface OnActionListener {
        void onClick();

        /** True delays onClick a little; false runs it at once. */
        boolean onInterceptDelay();
    }

    public FormButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Both paddings are raw pixels, not dp.
        setPadding(16, 16, 16, 16);
        setCompoundDrawablePadding(16);
    }

    public void setAction(int iconRes, int textRes, final OnActionListener listener) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        setText(textRes);
        setOnClickListener(v -> {
            // Checked on each tap, so the delay can differ from click to click.
            if (listener.onInterceptDelay()) {
                postDelayed(listener::onClick, DELAY);
            } else {
                listener.onClick();
            }
        });
    }
}
