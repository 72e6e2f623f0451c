/*
 * Runs the phone companion's landing activity and checks what a first-time user meets: the layout
 * rows, the menu entries and their dialogs, and two notifications. The shop notification is
 * already posted when the app starts. The What's New notification waits after an upgrade until the
 * user unlocks the screen. Dialogs are read through the latest AlertDialog that Robolectric
 * records.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.phone.marketing.PhoneInAppShop;
import com.jalnetra.wearlibrary.phone.marketing.WhatsNewNotification;
import com.jalnetra.wearspeedometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The phone companion as a new user meets it: its landing screen, menu and notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class PhoneCompanionTest {
    /**
     * These fields are read per test instance, after Robolectric has created that test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void landingScreenAndMenu() {
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        // The cross-promotion dialog is open right after the first start. It is checked by title
        // and dismissed before the layout is read.
        latestDialog(R.string.cross_promo_title).dismiss();

        ViewGroup scroll = activity.findViewById(android.R.id.content);
        // The first child of the content view holds a column whose rows are read by index: 0 the
        // launcher icon, 1 the app name, 3 the first screenshot.
        ViewGroup layout = (ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) layout.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.app_name_watch), ((TextView) layout.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.screenshot1, shadowOf(((ImageView) layout.getChildAt(3)).getDrawable()).getCreatedFromResId());

        RoboMenu menu = new RoboMenu(activity);
        // Both calls must return true for the menu to be shown. With the menu prepared, the two
        // purchase entries are hidden.
        assertTrue(activity.onCreateOptionsMenu(menu) && activity.onPrepareOptionsMenu(menu));
        assertFalse(menu.findItem(R.id.menuPurchase).isVisible());
        assertFalse(menu.findItem(R.id.mainMenuBundlePurchase).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menuWhatsNew);
        latestDialog(R.string.menu_whats_new);
        shadowOf(activity).clickMenuItem(R.id.menuAbout);
        assertTrue(shadowOf(latestDialog(R.string.menu_about)).getMessage().toString().contains("Jalnetra instruments for Wear OS"));
        shadowOf(activity).clickMenuItem(R.id.menuCommunity);
        // Choosing the first community entry must start an ACTION_VIEW intent for the first URL in
        // community_urls.
        shadowOf(latestDialog(R.string.menu_community)).clickOnItem(0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(app.getResources().getStringArray(R.array.community_urls)[0], page.getDataString());

        // the cross promotion shows once only
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // A second start must not open another dialog, so the latest dialog stays the very same
        // object.
        Robolectric.buildActivity(PhoneActivity.class).setup();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shopNotificationOpensTheShopUnpaid() {
        // The shop notification exists before any activity has started, so the application posts
        // it at start. The intent saved in its content intent is replayed into a new activity.
        Notification offer = shadowOf(notifications).getNotification(PhoneInAppShop.NOTIFICATION_ID);
        Robolectric.buildActivity(PhoneActivity.class, shadowOf(offer.contentIntent).getSavedIntent()).setup();

        // not owned: the shop offers the full version
        assertEquals(app.getString(R.string.get_full_version),
                shadowOf(latestDialog(R.string.shop_full_version)).getMessage().toString());
    }

    @Test
    public void whatsNewAfterAnUpgradeReachesTheRunningActivityOnceTheUserIsPresent() throws Exception {
        ActivityController<PhoneActivity> running = Robolectric.buildActivity(PhoneActivity.class).setup();
        // Storing one version below the installed versionCode makes the next start look like the
        // first start after an upgrade.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        DefaultSharedPreferences.get(app).edit().putInt(WhatsNewNotification.LAST_VERSION, version - 1).commit();
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);

        app.onCreate(); // the first start after the upgrade, with the screen off
        // With the screen off, nothing is posted yet under the id that is read again below.
        assertNull(shadowOf(notifications).getNotification(23453));
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        // The user-present broadcast, handled once the looper idles, is what posts the
        // notification.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        Notification whatsNew = shadowOf(notifications).getNotification(23453);

        // Because the activity is singleTop, tapping the notification reaches the running activity
        // through onNewIntent instead of a second instance. running.newIntent drives that path
        // here.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                app.getPackageManager().getActivityInfo(new ComponentName(app, PhoneActivity.class), 0).launchMode);
        running.newIntent(shadowOf(whatsNew.contentIntent).getSavedIntent());
        latestDialog(R.string.menu_whats_new);
    }

    /**
     * Asserts that the most recent AlertDialog is showing and has the given title, then returns it
     * for further checks. It fails with a NullPointerException if no dialog was ever created.
     */
    private AlertDialog latestDialog(int titleRes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(titleRes), shadowOf(dialog).getTitle().toString());
        return dialog;
    }
}
