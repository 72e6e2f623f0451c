/*
 * A TextView for forms with centred text and 16 pixels of padding on each side.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A text of a form, centred. */
public class FormTextView extends TextView {

    public FormTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(16, 16, 16, 16);
    }
}
