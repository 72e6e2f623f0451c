package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The action drawer at the bottom of a screen: a handle that opens and closes the list of actions.
 */
public class ActivityDrawer extends LinearLayout {
    private final LinearLayout actions;

    public ActivityDrawer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Hidden until peekActionMenu or addAction shows it.
        setVisibility(GONE);
        actions = new LinearLayout(context);
        actions.setOrientation(VERTICAL);
        actions.setVisibility(GONE);
        TextView handle = new TextView(context);
        handle.setGravity(Gravity.CENTER);
        handle.setText("\u2026");
        handle.setTextColor(Color.WHITE);
        // The handle toggles only the action list; the drawer itself stays visible.
        handle.setOnClickListener(v -> actions.setVisibility(actions.getVisibility() == VISIBLE ? GONE : VISIBLE));
        addView(handle);
        addView(actions);
    }

    /**
     * Colours the whole drawer, handle included.
     */
    public void setDrawerColor(int argb) {
        setBackgroundColor(argb);
    }

    /** Shows the drawer's handle; its actions stay collapsed until the handle is tapped. */
    public void peekActionMenu() {
        setVisibility(VISIBLE);
        actions.setVisibility(GONE);
    }

    public ActivityActionDrawerItem addAction() {
        ActivityActionDrawerItem item = new ActivityActionDrawerItem(getContext());
        actions.addView(item);
        // Adding an action also shows the drawer; the action list keeps whatever open or closed
        // state it had.
        setVisibility(VISIBLE);
        return item;
    }
}
