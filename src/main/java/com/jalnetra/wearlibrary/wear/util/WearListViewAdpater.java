package com.jalnetra.wearlibrary.wear.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/** Says how ListActivityLayout shows an item: a coloured bullet with an icon and a label. */
public abstract class WearListViewAdpater<T> {

    public abstract int getBulletIcon(T item);

    public abstract CharSequence getText(T item);

    public abstract int getBulletColor(T item);

    /** A two-line label: line1 as the main line, line2 smaller below it. */
    protected CharSequence makeLabel(String line1, String line2) {
        // An empty line1 leaves only line2, which is still drawn at three-quarter size.
        SpannableStringBuilder label = new SpannableStringBuilder(line1.isEmpty() ? "" : line1 + "\n");
        int start = label.length();
        label.append(line2);
        // The span covers only line2. For example, "Run" and "5 km" give "Run\n5 km", with the
        // span from 4 to 8.
        label.setSpan(new RelativeSizeSpan(0.75f), start, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return label;
    }
}
