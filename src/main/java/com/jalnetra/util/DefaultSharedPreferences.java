package com.jalnetra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, the ones the preference screens write.
 */
public class DefaultSharedPreferences {
    /**
     * Every caller shares this one file, so keys must be unique across features.
     */
    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
