/*
 * Declares a list's callback interface for click and long click, either on an item or on the empty
 * region at the top.
 */
package com.jalnetra.wearlibrary.wear.views;

/** Holds the list's click listener type. */
public final class WearListView {

    private WearListView() {
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);

        void onItemLongClick(T item);

        void onTopEmptyRegionClick();

        void onTopEmptyRegionLongClick();
    }
}
