package com.jalnetra.weartracker.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.jalnetra.weartracker.app.AppSettings;

/**
 * Settings screen of an instrument: shows the preference XML the subclass names, stored in the
 * default shared preferences that AppSettings reads.
 */
public abstract class InstrumentsSettingsActivity extends PreferenceActivity {

    /**
     * Resource id of the preference XML to show.
     */
    protected abstract int getPreferencesXml();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferencesXml());
        // Null when the subclass's XML has no compass calibration entry, so only compass settings
        // get the click handler.
        Preference calibration = findPreference(AppSettings.SENSOR_COMPASS_CALIBRATION);
        if (calibration != null) {
            calibration.setOnPreferenceClickListener(p -> {
                CompassCalibrationActivity.show(this);
                // True marks the click as handled, so no default preference action runs.
                return true;
            });
        }
    }
}
