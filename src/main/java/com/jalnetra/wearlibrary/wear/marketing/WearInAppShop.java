package com.jalnetra.wearlibrary.wear.marketing;

import android.content.Context;

import com.jalnetra.marketing.InAppShop;

/** The watch app's shop: registers the shop instance at application start. */
public class WearInAppShop extends InAppShop {

    public WearInAppShop(int iconRes, int appNameRes) {
        super(iconRes, appNameRes);
    }

    /**
     * context goes unused; each call builds a new shop and passes it to setInstance.
     */
    public static void init(Context context, int iconRes, int appNameRes) {
        setInstance(new WearInAppShop(iconRes, appNameRes));
    }
}
