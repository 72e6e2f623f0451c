package com.jalnetra.weartracker.sensors;

/**
 * How a sensor runs for the screen that is shown: every second in the UI, slowly in ambient mode,
 * periodically in the background, or not at all while nothing shows it.
 */
public enum SensorMode {
    /**
     * Names are used as they stand, Invisble included. Renaming changes name() and valueOf().
     */
    UI, Ambient, Background, Invisble
}
