/*
 * Builds an overlay pushed down by top padding so only a thin handle strip stays on screen, with
 * an inner vertical layout holding a header and then menu entries. Entries are inflated from
 * overlay_entry, appended in call order and returned so callers can later change their texts or
 * listener. removeAllEntries resets the content to just the header. The ambient callbacks switch
 * the content background to black and back to the color stored by setColor.
 */
package com.jalnetra.weartracker.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.wear.views.AmbientView;
import com.jalnetra.wearlibrary.wear.views.WearLinearLayout;
import com.jalnetra.weartracker.R;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

//
// This view shows the whole overlay menu
//
@ClassMetadata(clazz = -879011084109083184L, user = true, container = -879011084109083184L)
public class OverlayMenu extends WearLinearLayout implements AmbientView {
    // Handle height, in dp
    @FieldMetadata(field = -3914338120311716940L)
    public static final int HANDLE_HEIGHT = 25;

    /**
     * Last color given to setColor, restored when ambient mode ends; 0, which is
     * Color.TRANSPARENT, until setColor is called.
     */
    @FieldMetadata(field = -2835103177173713447L)
    private int color;
    /**
     * Receives the header and all entries; the outer view only supplies the top padding.
     */
    @FieldMetadata(field = 3764856993932485459L)
    private WearLinearLayout contentLayout;

    @MethodMetadata(method = -188679745167089184L)
    public OverlayMenu(Context context) {
        super(context);
        init();
    }

    @MethodMetadata(method = 8297444442377940885L)
    public OverlayMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @MethodMetadata(method = 1595913342754807624L)
    public OverlayMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: contentLayout must exist before removeAllEntries runs, since that adds the
     * header into it.
     */
    @MethodMetadata(method = 1929210336913739027L)
    private void init() {
        // Create & add overlay content layout (menu entries)
        contentLayout = new WearLinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        // Leave only a 25dp high handle visible at the bottom of the screen
        float scale = getResources().getDisplayMetrics().density;
        // Padding is the screen height minus the handle height in pixels, truncated; e.g. 320px at
        // density 1.5 gives 320 - 37.5 = 282.5, so 282px, leaving about 38px visible.
        AndroidHelper.setPaddingTop(this, (int) (getResources().getDisplayMetrics().heightPixels - HANDLE_HEIGHT * scale));
        // If round watch, add more padding
        if (isRoundWatch()) {
            // Applied to the content layout, not the outer view, so it adds space below the last
            // entry.
            AndroidHelper.setPaddingBottomDp(contentLayout, 50.0f);
        }
        addView(contentLayout, LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Finish with adding the header
        this.removeAllEntries();
    }

    /**
     * These overloads resolve text1 from a string resource and delegate to the String overload,
     * passing null for an absent text2 or listener.
     */
    @MethodMetadata(method = -1107846447431952908L)
    public View addEntry(int iconResourceId, int text1ResourceId) {
        String text1 = getResources().getString(text1ResourceId);
        return addEntry(iconResourceId, text1, null, null);
    }

    @MethodMetadata(method = -4407683739268046640L)
    public View addEntry(int iconResourceId, int text1ResourceId, String text2) {
        String text1 = getResources().getString(text1ResourceId);
        return addEntry(iconResourceId, text1, text2, null);
    }

    @MethodMetadata(method = 3182410092657664125L)
    public View addEntry(int iconResourceId, int text1ResourceId, View.OnClickListener onClickListener) {
        String text1 = getResources().getString(text1ResourceId);
        return addEntry(iconResourceId, text1, null, onClickListener);
    }

    @MethodMetadata(method = -1427458003637099133L)
    public View addEntry(int iconResourceId, int text1ResourceId, String text2, View.OnClickListener onClickListener) {
        String text1 = getResources().getString(text1ResourceId);
        return addEntry(iconResourceId, text1, text2, onClickListener);
    }

    /**
     * Removes every child, header included, then inflates a fresh header so it is always the first
     * child.
     */
    @MethodMetadata(method = -4859507560098252792L)
    public void removeAllEntries() {
        contentLayout.removeAllViews();
        // Inflated without a parent, so its size comes from the addView arguments: full width,
        // wrapped height.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.overlay_header, null);
        contentLayout.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The returned view is the handle later passed to setEntry, setEntryText1 and setEntryText2.
     */
    @MethodMetadata(method = 207066755909882176L)
    public View addEntry(int iconResourceId, String text1, String text2, View.OnClickListener onClickListener) {
        View menuEntryView = LayoutInflater.from(getContext()).inflate(R.layout.overlay_entry, null);
        contentLayout.addView(menuEntryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Round screens get 40dp side padding instead of 5dp.
        AndroidHelper.setPaddingLeftDp(menuEntryView, isRoundWatch() ? 40 : 5);
        AndroidHelper.setPaddingRightDp(menuEntryView, isRoundWatch() ? 40 : 5);
        setEntry(menuEntryView, iconResourceId, text1, text2, onClickListener);
        return menuEntryView;
    }

    @MethodMetadata(method = -1459535615559280643L)
    public void setEntry(View menuEntryView, int iconResourceId, int text1ResourceId, View.OnClickListener onClickListener) {
        String text1 = getResources().getString(text1ResourceId);
        setEntry(menuEntryView, iconResourceId, text1, null, onClickListener);
    }

    /**
     * A null listener makes the entry non-clickable; a null text2 hides the second line with GONE
     * so it takes no space.
     */
    @MethodMetadata(method = -2472959144773886584L)
    public void setEntry(View menuEntryView, int iconResourceId, String text1, String text2, View.OnClickListener onClickListener) {
        if (onClickListener == null)
            menuEntryView.setClickable(false);
        else
            menuEntryView.setOnClickListener(onClickListener);
        ((ImageView) menuEntryView.findViewById(R.id.overlayEntryIcon)).setImageResource(iconResourceId);
        ((TextView) menuEntryView.findViewById(R.id.overlayEntryText1)).setText(text1);
        TextView text2TextView = (TextView) menuEntryView.findViewById(R.id.overlayEntryText2);
        if (text2 == null)
            text2TextView.setVisibility(View.GONE);
        else
            text2TextView.setText(text2);
    }

    /**
     * The view must come from overlay_entry, such as an addEntry result; otherwise findViewById
     * returns null and setText throws NullPointerException.
     */
    @MethodMetadata(method = -1431681087075465256L)
    public void setEntryText1(View menuEntryView, String text) {
        ((TextView) menuEntryView.findViewById(R.id.overlayEntryText1)).setText(text);
    }

    @MethodMetadata(method = 2877362657281581373L)
    public void setEntryText2(View menuEntryView, String text) {
        ((TextView) menuEntryView.findViewById(R.id.overlayEntryText2)).setText(text);
    }

    @Override
    @MethodMetadata(method = -4450534136792369584L)
    public void onEnterAmbient(Bundle bundle) {
        // The color field is left untouched so onExitAmbient can restore it.
        contentLayout.setBackgroundColor(Color.BLACK);
    }

    @Override
    @MethodMetadata(method = -4560733835591864037L)
    public void onUpdateAmbient() {
    }

    @Override
    @MethodMetadata(method = 3539066282512817280L)
    public void onExitAmbient() {
        contentLayout.setBackgroundColor(color);
    }

    @MethodMetadata(method = 1496801720611232235L)
    public void setColor(int color) {
        // Stored for onExitAmbient and applied at once.
        this.color = color;
        contentLayout.setBackgroundColor(color);
    }
}
