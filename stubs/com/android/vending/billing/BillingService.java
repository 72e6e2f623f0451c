/*
 * Stand-in for the store's in-app billing service (stubs/). No store is reachable here, so every
 * purchase answers unpaid; only a test's own setPurchasedForTest call marks an item owned.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BillingService {
    public static final String FULL_VERSION = "full_version";

    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean purchased);
    }

    private static final Set<String> owned = new HashSet<>();
    private static final List<Runnable> listeners = new ArrayList<>();

    private BillingService() {
    }

    public static synchronized boolean isPurchased(Context context, String sku) {
        return owned.contains(sku);
    }

    public static void purchase(Context context, final String sku, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(sku, false));
    }

    public static synchronized void addPurchasesChangedListener(Runnable listener) {
        listeners.add(listener);
    }

    public static void setPurchasedForTest(String sku, boolean isOwned) {
        List<Runnable> toRun;
        synchronized (BillingService.class) {
            if (isOwned) {
                owned.add(sku);
            } else {
                owned.remove(sku);
            }
            toRun = new ArrayList<>(listeners);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable listener : toRun) {
            handler.post(listener);
        }
    }
}
