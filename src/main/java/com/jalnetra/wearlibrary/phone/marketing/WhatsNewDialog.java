/*
 * Shows the what's-new text on demand, and a one-time cross-promotion dialog whose once-only flag
 * is kept in the default preferences.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearspeedometer.R;

public class WhatsNewDialog {
	private static final String CROSS_PROMO_SHOWN = "cross_promo_shown";

	public static void show(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.menu_whats_new)
				.setMessage(R.string.whats_new_text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** The first time only, shows the all-in-one instruments app; onDone runs once the promotion is done with. */
	public static void showCrossPromoOnce(final Activity activity, final Runnable onDone) {
		SharedPreferences prefs = DefaultSharedPreferences.get(activity);
		if (prefs.getBoolean(CROSS_PROMO_SHOWN, false)) {
			// Once the promotion has been shown, onDone runs at once and synchronously, so callers
			// chain their next step the same way in both cases.
			onDone.run();
			return;
		}
		// The flag is set before the dialog shows, so the promotion is not offered again even if
		// the dialog never completes.
		prefs.edit().putBoolean(CROSS_PROMO_SHOWN, true).apply();
		// The dismiss listener fires after either button or a back press, so onDone runs once
		// however the dialog ends. The positive button first opens the store page.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.cross_promo_title)
				.setMessage(R.string.cross_promo_text)
				.setPositiveButton(R.string.cross_promo_show, (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.jalnetra.wearinstruments"))))
				.setNegativeButton(android.R.string.cancel, null)
				.setOnDismissListener(dialog -> onDone.run())
				.show();
	}
}
