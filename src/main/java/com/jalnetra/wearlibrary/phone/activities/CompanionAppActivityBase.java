/*
 * Builds the companion's landing screen in code and offers dialogs that a subclass calls from its
 * buttons or menus. setContent stacks the icon, the name, an install hint and a rotating
 * screenshot in a scrolling column, and onDestroy empties the handler that drives the rotation.
 * showShop asks BillingService about the full version and either confirms ownership or offers a
 * purchase whose outcome appears in a second dialog. showAboutDialog renders an HTML asset, and
 * showCommunities opens the chosen page.
 */
package com.jalnetra.wearlibrary.phone.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.wearspeedometer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/** Landing screen of the phone companion: the watch app's name, icon and screenshots, with shop, about and community. */
public class CompanionAppActivityBase extends Activity {
	/**
	 * Created on the UI thread, so the posted rotations run there and may touch the screenshot
	 * view.
	 */
	private final Handler handler = new Handler();

	/** Shows the watch app; with several screenshots, each stays screenshotMillis before the next. */
	protected void setContent(int watchAppNameRes, int iconRes, final int screenshotMillis, final int[] screenshots) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 16 dp in pixels: at a density of 2.0 this is 32 px on each side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		ImageView icon = new ImageView(this);
		icon.setImageResource(iconRes);
		layout.addView(icon);
		TextView name = new TextView(this);
		name.setText(watchAppNameRes);
		name.setTextSize(24);
		layout.addView(name);
		TextView hint = new TextView(this);
		hint.setText(R.string.phone_install_hint);
		layout.addView(hint);
		final ImageView screenshot = new ImageView(this);
		screenshot.setAdjustViewBounds(true);
		// screenshots must hold at least one id, because the first one is shown unconditionally.
		screenshot.setImageResource(screenshots[0]);
		layout.addView(screenshot);
		if (screenshots.length > 1) {
			handler.postDelayed(new Runnable() {
				// Index of the screenshot on display, starting at 0 to match the one set above;
				// with three screenshots it steps 1, 2, 0, 1 and so on.
				int shown;

				@Override
				public void run() {
					shown = (shown + 1) % screenshots.length;
					screenshot.setImageResource(screenshots[shown]);
					// Reposts itself, so the rotation goes on until onDestroy removes it.
					handler.postDelayed(this, screenshotMillis);
				}
			}, screenshotMillis);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, which ends the rotation loop;
		// otherwise the loop would keep the activity referenced after it is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** The shop for the full version; origin tells where it was opened from. */
	public void showShop(String origin) {
		// Logged on every call, before the ownership check.
		Analytics.logEvent(this, "Shop", origin);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.shop_full_version);
		if (BillingService.isPurchased(this, BillingService.FULL_VERSION)) {
			builder.setMessage(R.string.shop_owned).setPositiveButton(android.R.string.ok, null);
		} else {
			// The buy button starts the purchase. Its callback opens a fresh dialog that reports
			// owned or not purchased, because the first dialog has closed on the button tap.
			builder.setMessage(R.string.get_full_version)
					.setPositiveButton(R.string.shop_buy, (dialog, which) -> BillingService.purchase(this, BillingService.FULL_VERSION,
							(sku, purchased) -> new AlertDialog.Builder(this).setTitle(R.string.shop_full_version)
									.setMessage(purchased ? R.string.shop_owned : R.string.shop_not_purchased)
									.setPositiveButton(android.R.string.ok, null).show()))
					.setNegativeButton(android.R.string.cancel, null);
		}
		builder.show();
	}

	public void showShopFromFullVersionButton() {
		showShop("full_version_button");
	}

	public void showShopFromBundleButton() {
		showShop("bundle_button");
	}

	/** A dialog with the HTML text of the asset. */
	public void showAboutDialog(String asset) {
		String html;
		try (InputStream in = getAssets().open(asset)) {
			// The \A delimiter matches only the start of the input, so next returns the whole
			// asset as one token; an empty asset has no token, and next throws.
			html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (IOException e) {
			// A missing or unreadable asset surfaces as an unchecked exception rather than an
			// empty dialog.
			throw new RuntimeException(e);
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.menu_about)
				.setMessage(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** Lists the community pages; a pick opens it. */
	public void showCommunities() {
		// Read before the dialog so the click handler can index it. The n-th entry of
		// community_names opens the n-th URL, so the two arrays must stay in the same order.
		final String[] urls = getResources().getStringArray(R.array.community_urls);
		new AlertDialog.Builder(this)
				.setTitle(R.string.menu_community)
				.setItems(R.array.community_names, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[which]))))
				.show();
	}
}
