package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** An image of a form, centred. */
public class FormImageView extends ImageView {

    public FormImageView(Context context) {
        super(context);
        // Keeps the aspect ratio once the width is fixed and the height wraps.
        setAdjustViewBounds(true);
    }

    /** Shows the drawable at widthPercent of the screen width. */
    public void setImage(int drawableRes, int widthPercent) {
        setImageResource(drawableRes);
        // Integer arithmetic rounds down. For example, 391 px at 50 percent gives 195 px.
        int width = getResources().getDisplayMetrics().widthPixels * widthPercent / 100;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);
    }
}
