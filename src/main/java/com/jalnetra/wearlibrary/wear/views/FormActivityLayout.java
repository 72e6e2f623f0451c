/*
 * A vertical scroll view whose only child is a vertical LinearLayout; appendView adds each view
 * below the previous ones.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** A scrolling form: views appended one below the other. */
public class FormActivityLayout extends ScrollView {
    private final LinearLayout content;

    public FormActivityLayout(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single direct child, so form views go into content.
        addView(content);
    }

    public void appendView(View view) {
        content.addView(view);
    }
}
