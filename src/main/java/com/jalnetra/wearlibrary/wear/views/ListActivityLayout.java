/*
 * Builds a vertical screen in four parts: a 32 dp tap region, an empty-list text, a weighted
 * scrolling list and an action drawer. The adapter, the items and the click listener are kept in
 * fields. setListAdapter and setListItems rebuild every row through refreshList.
 * setOnItemClickListener needs no rebuild, because each row's handler reads the listener field
 * when it is clicked.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a scrolling list of items (bullet and label from the adapter), a text shown when
 * the list is empty, an empty region above the list and an action drawer below it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ListActivityLayout extends LinearLayout {
    private final LinearLayout list;
    private final TextView emptyText;
    private final ActivityDrawer drawer;
    private WearListViewAdpater adapter;
    private WearListView.OnItemClickListener listener;
    // Starts empty so refreshList can run before any items are set. Raw types let this one field
    // hold items of whatever type the adapter uses.
    private List items = new ArrayList();

    public ListActivityLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Density is truncated to an int: for example, 1.5 gives 1, so 32 * dp is 32 pixels rather
        // than 48. A density below 1 gives 0, which makes every dp size 0.
        int dp = (int) getResources().getDisplayMetrics().density;

        View top = new View(context);
        top.setOnClickListener(v -> {
            if (listener != null) listener.onTopEmptyRegionClick();
        });
        top.setOnLongClickListener(v -> {
            if (listener != null) listener.onTopEmptyRegionLongClick();
            // Returning true consumes the long click, so no plain click follows it.
            return true;
        });
        addView(top, LayoutParams.MATCH_PARENT, 32 * dp);

        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        addView(emptyText);

        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        scroll.addView(list);
        // A height of 0 with weight 1 gives the list whatever height is left after the top region,
        // the empty text and the drawer.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        drawer = new ActivityDrawer(context);
        addView(drawer);
        // Items are still empty here, so this call only shows the empty text.
        refreshList();
    }

    public void setEmptyText(int stringRes) {
        emptyText.setText(stringRes);
    }

    public <T> void setListAdapter(WearListViewAdpater<T> adapter) {
        this.adapter = adapter;
        refreshList();
    }

    public <T> void setOnItemClickListener(WearListView.OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public <T> void setListItems(List<T> items) {
        // Copies the list, so later edits to the caller's list change no rows until setListItems
        // is called again.
        this.items = new ArrayList(items);
        refreshList();
    }

    public ActivityDrawer getDrawer() {
        return drawer;
    }

    /** Builds the rows again from the adapter. */
    public void refreshList() {
        list.removeAllViews();
        // The empty text depends only on items, so it is updated even when no adapter is set yet.
        emptyText.setVisibility(items.isEmpty() ? VISIBLE : GONE);
        if (adapter == null) {
            return;
        }
        int dp = (int) getResources().getDisplayMetrics().density;
        for (final Object item : items) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);

            ImageView bullet = new ImageView(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(adapter.getBulletColor(item));
            bullet.setBackground(circle);
            bullet.setImageResource(adapter.getBulletIcon(item));
            bullet.setPadding(6 * dp, 6 * dp, 6 * dp, 6 * dp);
            // A 36 dp oval in the adapter's colour sits behind the icon; for example, density 2
            // gives a 72-pixel bullet with 12 pixels of padding.
            row.addView(bullet, 36 * dp, 36 * dp);

            TextView label = new TextView(getContext());
            label.setPadding(8 * dp, 0, 0, 0);
            label.setText(adapter.getText(item));
            row.addView(label);

            // The item is captured per row, and the listener is read at click time, so a listener
            // set after the rows were built still receives the clicks.
            row.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(item);
            });
            row.setOnLongClickListener(v -> {
                if (listener != null) listener.onItemLongClick(item);
                return true;
            });
            list.addView(row);
        }
    }
}
