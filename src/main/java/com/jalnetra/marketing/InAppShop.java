package com.jalnetra.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The in-app shop of the app: one instance, registered at application start, that opens the shop
 * screen for the full version.
 */
public class InAppShop {
    /**
     * Set once at application start through setInstance; getInstance returns null until then, so
     * callers must not use it earlier.
     */
    private static InAppShop instance;

    public final int iconRes;
    public final int appNameRes;

    public InAppShop(int iconRes, int appNameRes) {
        this.iconRes = iconRes;
        this.appNameRes = appNameRes;
    }

    public static InAppShop getInstance() {
        return instance;
    }

    public static void setInstance(InAppShop shop) {
        instance = shop;
    }

    /** Opens the shop screen; source names the place the user came from. */
    public void showShop(Context context, String source) {
        Intent intent = new Intent(context, InAppShopActivity.class)
                .putExtra(InAppShopActivity.EXTRA_SOURCE, source)
                .putExtra(InAppShopActivity.EXTRA_ICON, iconRes)
                .putExtra(InAppShopActivity.EXTRA_APP_NAME, appNameRes);
        // A context that is not an activity, such as a service or the application, can only start
        // an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
