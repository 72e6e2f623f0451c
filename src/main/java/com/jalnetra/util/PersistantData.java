/*
 * Reads and writes single Serializable values by key. load answers with the default for a missing,
 * unreadable or wrongly typed file, and save writes to a temporary file before renaming it over
 * the old one.
 */
package com.jalnetra.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values are stored with Java serialization, one file per key in the app's files folder.
 */
public class PersistantData {
    @SuppressWarnings("unchecked")
    public static <T> T load(Context context, String key, T defaultValue) {
        File file = getFile(context, key);
        if (!file.exists()) {
            return defaultValue;
        }
        try {
            ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                Object value = is.readObject();
                // The type check uses the default's runtime class: with a default of Integer 0, a
                // stored String gives back 0. A null default skips the check, so any stored object
                // is returned.
                if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
                    return defaultValue;
                }
                return (T) value;
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void save(Context context, String key, Object value) {
        // written beside the old file and renamed, so a failed write leaves the old value
        File file = getFile(context, key);
        File tmp = new File(file.getPath() + ".tmp");
        try {
            ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                os.writeObject(value);
            } finally {
                os.close();
            }
            tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // The partial temporary file is removed and the existing key file is left as it was.
            tmp.delete();
        }
    }

    private static File getFile(Context context, String key) {
        // The key becomes part of a file name, so it must be a valid one: "speed" maps to
        // speed.ser in the files folder.
        return new File(context.getFilesDir(), key + ".ser");
    }
}
