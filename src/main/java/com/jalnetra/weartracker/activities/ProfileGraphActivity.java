/*
 * Builds the arrays for drawGraph from the current profile session's logged altitude points. The
 * points are first passed through GraphAnalyzer.strip, and a point is marked when GraphAnalyzer
 * lists it as a climb or descent point.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;

import com.jalnetra.weartracker.app.TrackLog;
import com.jalnetra.weartracker.app.TrackLog.AltitudePoint;
import com.jalnetra.weartracker.calc.GraphAnalyzer;

import java.util.List;

/**
 * The altitudes of the current altimeter profile over time, without its flat lead-in and
 * lead-out, labelled at the points where a climb or descent starts or ends.
 */
public class ProfileGraphActivity extends GraphActivityBase {
    private static final int COLOR = 0xFF40ACFF;

    public static void show(Context context) {
        start(context, new Intent(context, ProfileGraphActivity.class));
    }

    @Override
    protected void onDrawScreen(Canvas canvas, float width, float height) {
        List<AltitudePoint> points = GraphAnalyzer.strip(controller, controller.getTrackLog().getPoints(
                TrackLog.PROFILE, controller.getData().getCurrentProfileTrackingState().startTime));
        List<AltitudePoint> turns = GraphAnalyzer.getClimbDecentPoints(points);
        int n = points.size();
        long[] times = new long[n];
        float[] altitudes = new float[n];
        boolean[] marked = new boolean[n];
        for (int i = 0; i < n; i++) {
            AltitudePoint point = points.get(i);
            times[i] = point.time;
            // Altitudes are converted to the chosen units before drawGraph, so its max and min
            // labels read in metres or feet.
            altitudes[i] = controller.convertAltitudeInUnits(point.altitude);
            // contains checks each point against the list built from the same stripped points.
            marked[i] = turns.contains(point);
        }
        drawGraph(canvas, width, height, times, altitudes, marked, COLOR, controller.getAltitudeUnitsText());
    }
}
