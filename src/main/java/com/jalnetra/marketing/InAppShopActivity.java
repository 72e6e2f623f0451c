/*
 * Builds the shop screen in code from the intent's extras and starts the full-version purchase on
 * a tap. The purchase result either closes the screen or writes a notice into the status line
 * under the buy button.
 */
package com.jalnetra.marketing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.jalnetra.weartracker.R;

/** The shop screen: the app's icon and name, and a button that buys the full version. */
public class InAppShopActivity extends Activity {
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    public static final String EXTRA_ICON = "EXTRA_ICON";
    public static final String EXTRA_APP_NAME = "EXTRA_APP_NAME";

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(this);
        // getIntExtra returns the default when the extra is absent, so a caller that never sets
        // EXTRA_ICON still gets the launcher icon.
        icon.setImageResource(getIntent().getIntExtra(EXTRA_ICON, R.drawable.ic_launcher));
        layout.addView(icon);

        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        // The app-name resource id from the extra is resolved first, then joined to the
        // full-version line with a line break.
        title.setText(getString(getIntent().getIntExtra(EXTRA_APP_NAME, R.string.app_name)) + "\n"
                + getString(R.string.shop_full_version));
        layout.addView(title);

        Button buy = new Button(this);
        buy.setText(R.string.shop_buy);
        buy.setOnClickListener(v -> buy());
        layout.addView(buy);

        // Kept in a field because buy's callback writes into it after the layout is built; it
        // starts empty.
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        layout.addView(status);
        setContentView(layout);
    }

    private void buy() {
        // A successful purchase closes the screen; otherwise the screen stays open with the
        // not-purchased notice, so the user can tap buy again.
        BillingService.purchase(this, BillingService.FULL_VERSION, (sku, purchased) -> {
            if (purchased) {
                finish();
            } else {
                status.setText(R.string.shop_not_purchased);
            }
        });
    }
}
