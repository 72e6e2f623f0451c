/*
 * Builds the arrays for drawGraph from the speed log of the picked speedometer session, or of the
 * current one when none is picked. Points that TrackAnalyzer lists as speed peaks are marked. A
 * tap opens the speedometer history, and its result is kept in picked for later draws.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;

import com.jalnetra.weartracker.app.TrackLog;
import com.jalnetra.weartracker.app.TrackLog.TrackPoint;
import com.jalnetra.weartracker.app.TrackerData.SpeedometerState;
import com.jalnetra.weartracker.calc.TrackAnalyzer;

import java.util.List;

/**
 * The speeds of the current speedometer session over time with their peaks; a tap opens the
 * speedometer history, and the session picked there is drawn instead.
 */
public class SpeedGraphActivity extends GraphActivityBase {
    private static final int COLOR = 0xFFFF4040;

    private SpeedometerState picked;

    public static void show(Context context) {
        start(context, new Intent(context, SpeedGraphActivity.class));
    }

    @Override
    protected void onDrawScreen(Canvas canvas, float width, float height) {
        // Once a session is picked, the current one is not shown again while this activity lives.
        SpeedometerState state = picked != null ? picked : controller.getData().getSpeedometerState();
        List<TrackPoint> points = controller.getTrackLog().getPoints(TrackLog.SPEED, state.startTime);
        List<TrackPoint> peaks = TrackAnalyzer.getMaxSpeedPoints(points);
        int n = points.size();
        long[] times = new long[n];
        float[] speeds = new float[n];
        boolean[] marked = new boolean[n];
        for (int i = 0; i < n; i++) {
            TrackPoint point = points.get(i);
            times[i] = point.time;
            // In pace units a speed of zero becomes 0, so stops show at the bottom of the graph.
            speeds[i] = controller.convertSpeedInUnits(point.speed);
            marked[i] = peaks.contains(point);
        }
        drawGraph(canvas, width, height, times, speeds, marked, COLOR, controller.getSpeedUnitsText());
        // Drawn after the graph so the button lies on top of it.
        drawHistoryButton(canvas, width, height, COLOR);
    }

    @Override
    protected void onTap() {
        SpeedometerHistoryActivity.show(this, REQUEST_HISTORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying data is taken. onResume, which follows this call, redraws
        // with it.
        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK && data != null)
            picked = (SpeedometerState) data.getSerializableExtra(SpeedometerHistoryActivity.EXTRA_SPEEDLOG);
    }
}
