package com.jalnetra.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Creates the notification channels shared by the app's notifications (shop, rating, what's new);
 * apps add their own channels in a subclass's init.
 */
public class NotificationChannels {
    public static final String DEFAULT_CHANNEL_ID = "default";

    /**
     * Must run before any notification is posted on DEFAULT_CHANNEL_ID. Creating an existing
     * channel again keeps the importance it already has.
     */
    public static void init(Context context) {
        createChannel(context, DEFAULT_CHANNEL_ID, "Notifications", "General notifications", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Channels are keyed by id, so reusing an id updates that channel rather than adding one.
     */
    protected static void createChannel(Context context, String id, String name, String description, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
