package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalnetra.marketing.InAppShop;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.weartracker.R;

/**
 * Base of the watch app's screens: shows free users a button to the shop (unless the screen hides
 * it) and calls onUpdateLicensed when the licence changes.
 */
public class WearActivityBase extends Activity {
    private boolean purchaseButtonHidden;
    private Button purchaseButton;
    /**
     * Kept in a field so removeListener gets the same instance that addListener was given.
     */
    private final Runnable licenseListener = () -> onUpdateLicensed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LicenseState.addListener(licenseListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Added after the subclass has set its content, so the button lies over it.
        if (!purchaseButtonHidden && !LicenseState.isFullVersion(this)) {
            purchaseButton = new Button(this);
            purchaseButton.setText(R.string.get_full_version);
            // InAppShop.getInstance() is read on the click, so it must have been set at
            // application start.
            purchaseButton.setOnClickListener(v -> InAppShop.getInstance().showShop(this, "purchase_button"));
            addContentView(purchaseButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the listener no longer refers to this destroyed activity.
        LicenseState.removeListener(licenseListener);
        super.onDestroy();
    }

    /** Keeps the purchase button off this screen; works before or after setContentView. */
    protected void hidePurchaseButton() {
        purchaseButtonHidden = true;
        // Null when the button was hidden before onPostCreate or the app was already the full
        // version.
        if (purchaseButton != null) {
            purchaseButton.setVisibility(View.GONE);
        }
    }

    /** Runs on the UI thread when the licence changes. */
    protected void onUpdateLicensed() {
        // The button is only ever hidden here. A screen created as the full version never gets
        // one.
        if (purchaseButton != null && LicenseState.isFullVersion(this)) {
            purchaseButton.setVisibility(View.GONE);
        }
    }
}
