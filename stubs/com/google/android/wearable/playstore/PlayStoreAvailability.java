// Stand-in for the Wearable Support Library's com.google.android.wearable.playstore.PlayStoreAvailability
// (not served by any Maven registry). There is no paired phone here to ask, so the check always
// ends in its error answer.
package com.google.android.wearable.playstore;

import android.content.Context;

public class PlayStoreAvailability {
    public static final int PLAY_STORE_ON_PHONE_ERROR_UNKNOWN = 0;
    public static final int PLAY_STORE_ON_PHONE_UNAVAILABLE = 2;

    /**
     * Always the unknown-error value here; the library checks the paired phone.
     */
    public static int getPlayStoreAvailabilityOnPhone(Context context) {
        return PLAY_STORE_ON_PHONE_ERROR_UNKNOWN;
    }
}
