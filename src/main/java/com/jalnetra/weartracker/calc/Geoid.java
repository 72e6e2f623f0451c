package com.jalnetra.weartracker.calc;

import android.content.Context;
import android.os.Handler;

import com.jalnetra.weartracker.JalnetraWearInstrumentsApps;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * EGM96 geoid heights from the asset geoid.dat: a 5° grid, rows from 90°N down to 90°S, each row
 * from 0°E eastwards (72 columns), one signed byte per point in whole metres above the WGS84
 * ellipsoid. Loads on a background thread; onLoaded runs on the constructing thread.
 */
public class Geoid {
    private static final int STEP = 5;
    /**
     * 37 rows, because both poles are included. 72 columns, because 360° wraps back to 0°E. The
     * asset holds 2664 bytes.
     */
    private static final int ROWS = 180 / STEP + 1;
    private static final int COLUMNS = 360 / STEP;

    static boolean s_model_ok;
    private static byte[] offsets;

    boolean loaded;

    public Geoid(Context context) {
        if (!JalnetraWearInstrumentsApps.requiresGeoid(context)) {
            return;
        }
        // The Handler is bound to the constructing thread's looper, so that thread must have one.
        new Thread(new GeoidLoader(this, context, new Handler())).start();
    }

    static boolean readGeoidOffsets(Context context) throws IOException {
        // readFully throws EOFException if the asset is shorter than the grid, and offsets then
        // stays unset.
        byte[] data = new byte[ROWS * COLUMNS];
        DataInputStream is = new DataInputStream(context.getAssets().open("geoid.dat"));
        try {
            is.readFully(data);
        } finally {
            is.close();
        }
        offsets = data;
        return true;
    }

    protected void onLoaded() {
    }

    /** Ellipsoidal (GPS) elevation in feet to elevation above mean sea level in feet. */
    public float getSeaLevelElevation(float latitude, float longitude, float elevationFt) {
        // Until both flags are set, the GPS elevation passes through uncorrected.
        if (!loaded || !s_model_ok) {
            return elevationFt;
        }
        // The undulation is converted from metres to feet. A positive geoid height lowers the
        // result.
        return elevationFt - getUndulation(latitude, longitude) / 0.3048f;
    }

    /** Geoid height in metres, bilinear between the four surrounding grid points. */
    private static float getUndulation(float latitude, float longitude) {
        // Latitude is clamped to ±90. For example, 48.97°N gives y = 8.206: row 8, fy 0.206.
        double y = (90 - Math.max(-90, Math.min(90, latitude))) / STEP;
        // Longitude is wrapped into 0..360, so -10 becomes 350. 2.44°E gives x = 0.488.
        double x = (((longitude % 360) + 360) % 360) / STEP;
        // Clamped so row + 1 exists at 90°S, where y is 36.
        int row = Math.min((int) y, ROWS - 2);
        int column = (int) x % COLUMNS;
        double fy = y - row;
        double fx = x - (int) x;
        // East of 355°E this interpolates toward the 0°E column.
        int next = (column + 1) % COLUMNS;
        double top = offsets[row * COLUMNS + column] * (1 - fx) + offsets[row * COLUMNS + next] * fx;
        double bottom = offsets[(row + 1) * COLUMNS + column] * (1 - fx) + offsets[(row + 1) * COLUMNS + next] * fx;
        return (float) (top * (1 - fy) + bottom * fy);
    }
}
