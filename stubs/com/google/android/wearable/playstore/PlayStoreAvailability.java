// Stand-in for the Wearable Support Library's com.google.android.wearable.playstore.PlayStoreAvailability
// (not served by any Maven registry). There is no paired phone to ask, so it answers that the phone
// has the Play Store (the companion of this app is an Android phone app).
package com.google.android.wearable.playstore;

import android.content.Context;

public class PlayStoreAvailability {
    public static final int PLAY_STORE_ON_PHONE_ERROR_UNKNOWN = 0;
    public static final int PLAY_STORE_ON_PHONE_AVAILABLE = 1;
    public static final int PLAY_STORE_ON_PHONE_UNAVAILABLE = 2;

    public static int getPlayStoreAvailabilityOnPhone(Context context) {
        return PLAY_STORE_ON_PHONE_AVAILABLE;
    }
}
