/*
 * Phone companion screen that turns launch intents into a single dialog. The two static factories
 * build pending intents that carry either a shop-origin string or an upgrade flag. Both onCreate
 * and onNewIntent pass the incoming intent to showDialogAfterStart, which shows the shop, the
 * what's-new dialog, or else the one-time cross-promotion. The options menu is inflated from
 * menu_phone, and its selected item is handed to base-class or dialog helpers.
 */
package com.jalnetra.weartracker;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetra.wearlibrary.phone.activities.CompanionAppActivityBase;
import com.jalnetra.wearlibrary.phone.marketing.WhatsNewDialog;
import com.jalnetra.wearspeedometer.R;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.RT;

import java.util.Random;

@ClassMetadata(clazz = 932361793329973440L, container = 932361793329973440L, user = true)
public class PhoneActivity extends CompanionAppActivityBase
{
	@MethodMetadata(method = -2991373586559773688L)
	public PhoneActivity()
	{
		super();
	}
	
	
	@MethodMetadata(method = -6896591829396268879L)
	public static PendingIntent getShowShopPendingIntent(Context context, String origin)
	{
		Intent intent = new Intent(context, PhoneActivity.class);
		// The origin string is stored as the extra's value and later passed unchanged to showShop.
		intent.putExtra("EXTRA_SHOW_SHOP", origin);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing PhoneActivity in
		// the task, so this screen comes to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return RT.do_getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	
	@MethodMetadata(method = 623087076768220372L)
	public static PendingIntent getPackageUpgradedNotificationClickedPendingIntent(Context context)
	{
		Intent intent = new Intent(context, PhoneActivity.class);
		// Only the presence of this extra is tested later; its boolean value is never read.
		intent.putExtra("EXTRA_UPGRADE_NOTIFICATION_CLICKED", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return RT.do_getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	
	// Activity method
	
	@MethodMetadata(method = -992039130964500363L)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContent(R.string.app_name_watch, R.drawable.ic_launcher, 2 * 60 * 1000,
			new int[] {	R.drawable.screenshot1 });
		// A recreated activity keeps its intent; its dialog was shown the first time.
		if (savedInstanceState == null)
			showDialogAfterStart(getIntent());
	}
	
	
	@MethodMetadata(method = 228550250698773281L)
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// There is no saved-state check here, unlike onCreate: each new intent delivered to the
		// running activity chooses its dialog again.
		showDialogAfterStart(intent);
	}
	
	
	@MethodMetadata(method = -10830564803303635L)
	private void showDialogAfterStart(Intent intent)
	{
		// The order is fixed: a shop extra wins over the upgrade flag, and only an intent with
		// neither one reaches the cross-promotion.
		if (intent.hasExtra("EXTRA_SHOW_SHOP"))
		{
			showShop(intent.getStringExtra("EXTRA_SHOW_SHOP"));
		}
		else
		if (intent.hasExtra("EXTRA_UPGRADE_NOTIFICATION_CLICKED"))
		{
			WhatsNewDialog.show(this);
		}
		else
			WhatsNewDialog.showCrossPromoOnce(this, new Runnable()
			{
				// The completion callback given to the cross-promotion does nothing.
				@MethodMetadata(method = 2351169100757897815L)
				@Override
				public void run()
				{
				}
			});
	}
	
	
	@MethodMetadata(method = 3592156967602109277L)
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_phone, menu);
		return true;
	}
	
	
	@MethodMetadata(method = -2684774765272536748L)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// This runs before each display of the menu, so both purchase entries are hidden every
		// time it is shown.
		menu.findItem(R.id.menuPurchase).setVisible(false);
		menu.findItem(R.id.mainMenuBundlePurchase).setVisible(false);
		return true;
	}
	
	
	@MethodMetadata(method = -164031061718837504L)
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every item, including ids not listed below, is reported as handled because the method
		// always returns true.
		switch (item.getItemId())
		{
			case R.id.menuWhatsNew:
				WhatsNewDialog.show(this);
				break;
			case R.id.menuPurchase	:
				showShopFromFullVersionButton();
				break;
			case R.id.mainMenuBundlePurchase:
				showShopFromBundleButton();
				break;
			case R.id.menuAbout	:
				showAboutDialog("about.html");
				break;
			case R.id.menuCommunity	:
				showCommunities();
				break;
		}
		return true;
	}
	
	
	@MethodMetadata(method = -4008849482882591721L)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {super.onActivityResult(requestCode, resultCode, data);}
}
