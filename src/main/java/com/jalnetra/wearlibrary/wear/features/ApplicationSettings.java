package com.jalnetra.wearlibrary.wear.features;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the watch app; keys on the sync-restricted list stay on the watch and are not
 * synchronised with the phone.
 */
public class ApplicationSettings {
    private static final Set<String> syncRestrictedKeys = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Duplicate keys are stored once because the list is a set; each add is synchronised, so any
     * thread may call this.
     */
    public static void addPreferenceToSyncRestrictedList(String... keys) {
        Collections.addAll(syncRestrictedKeys, keys);
    }
}
