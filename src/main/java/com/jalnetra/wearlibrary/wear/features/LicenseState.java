package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;

import com.android.vending.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the user owns the full version, as the billing service answers it, and who to tell when
 * that changes.
 */
public class LicenseState {
    private static final List<Runnable> listeners = new ArrayList<>();
    private static boolean registered;

    public static boolean isFullVersion(Context context) {
        return BillingService.isPurchased(context, BillingService.FULL_VERSION);
    }

    /** The listener runs on the main thread whenever the purchases change. */
    public static void addListener(Runnable listener) {
        // The billing listener is registered on the first call only; later calls just add to the
        // list.
        if (!registered) {
            registered = true;
            BillingService.addPurchasesChangedListener(() -> {
                // Iterates over a copy, so a listener may remove itself while it is being run.
                for (Runnable l : new ArrayList<>(listeners)) {
                    l.run();
                }
            });
        }
        listeners.add(listener);
    }

    public static void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
