/*
 * Draws a north-up map without tiles from three sources: the track log of the current or picked
 * tracking session, the saved places near the current position, and the current position itself.
 * One frame is fitted around everything drawn. Longitude is scaled by the cosine of the center
 * latitude. Opening with EXTRA_LOCATION swaps the track for nearby places. A tap opens the track
 * history, and a track picked there replaces both the current track and the position.
 */
package com.jalnetra.weartracker.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.jalnetra.weartracker.app.PlacesDatabase.SavedPlace;
import com.jalnetra.weartracker.app.TrackLog;
import com.jalnetra.weartracker.app.TrackLog.TrackPoint;
import com.jalnetra.weartracker.app.TrackerData.TrackingState;
import com.jalnetra.weartracker.calc.Coordinates;
import com.jalnetra.weartracker.calc.TrackAnalyzer;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles, north up: the current track (or the one picked in the track history, which
 * a tap opens) as a line, or the saved places around the current position; the current position
 * is marked.
 */
public class MapActivity extends GraphActivityBase {
    private static final String EXTRA_LOCATION = "EXTRA_LOCATION";
    private static final int COLOR = 0xFF50E639;
    /** Saved places this close (NM) to the current position are shown. */
    private static final float PLACES_DISTANCE = 10;

    /**
     * Track picked in the history. While it is set, EXTRA_LOCATION is ignored and the current
     * position is not drawn.
     */
    private TrackingState picked;

    public static void showCurrentTrack(Context context) {
        start(context, new Intent(context, MapActivity.class));
    }

    public static void showCurrentLocation(Context context) {
        start(context, new Intent(context, MapActivity.class).putExtra(EXTRA_LOCATION, true));
    }

    @Override
    protected void onDrawScreen(Canvas canvas, float width, float height) {
        boolean location = picked == null && getIntent().getBooleanExtra(EXTRA_LOCATION, false);
        // Track points are read for the session whose startTime matches: the picked one if any,
        // else the current one.
        List<TrackPoint> track = location ? new ArrayList<TrackPoint>() : controller.getTrackLog().getPoints(TrackLog.TRACK,
                (picked != null ? picked : controller.getData().getCurrentTrackingState()).startTime);
        float lat = controller.getLatitude(), lon = controller.getLongitude();
        // A position of exactly 0,0 is treated as no fix.
        boolean here = picked == null && (lat != 0 || lon != 0);
        List<SavedPlace> places = new ArrayList<>();
        if (location && here) {
            for (SavedPlace place : controller.getPlacesDatabase().getSavedPlaces()) {
                if (Coordinates.getDistance(lat, lon, place) <= PLACES_DISTANCE)
                    places.add(place);
            }
        }

        // the frame holds everything drawn
        float minLat = here ? lat : 90, maxLat = here ? lat : -90, minLon = here ? lon : 180, maxLon = here ? lon : -180;
        // Without a position the bounds start inverted (90/-90 and 180/-180), so the first track
        // point or place sets them. If nothing sets them, minLat stays above maxLat.
        for (TrackPoint p : track) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        for (SavedPlace p : places) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        drawText(canvas, "N", width / 2, 14 * density, 14 * density, Color.WHITE);
        drawHistoryButton(canvas, width, height, COLOR);
        // Nothing is left to draw: there is no track, no place and no position, so only the north
        // label and the button show.
        if (minLat > maxLat)
            return;
        float centerLat = (minLat + maxLat) / 2, centerLon = (minLon + maxLon) / 2;
        // A degree of longitude covers cos(latitude) times the ground of a degree of latitude,
        // about 0.5 at 60°. So both the east-west extent and the x offsets are multiplied by it.
        float cos = (float) Math.cos(Math.toRadians(centerLat));
        // at least about 300 m across
        float span = Math.max(0.003f, Math.max(maxLat - minLat, (maxLon - minLon) * cos));
        // The larger extent fills half of the shorter screen side. For example, span 0.003 on a
        // 320 px screen gives 160 / 0.003 ≈ 53333 px per degree, so a point 0.0015 degrees north
        // of the center lands at y = 160 - 80 = 80.
        float scale = Math.min(width, height) * 0.5f / span;

        Path path = new Path();
        for (int i = 0; i < track.size(); i++) {
            TrackPoint p = track.get(i);
            float x = width / 2 + (p.longitude - centerLon) * cos * scale;
            float y = height / 2 - (p.latitude - centerLat) * scale;
            // The first point, where the track starts, also gets a dot.
            if (i == 0) {
                path.moveTo(x, y);
                drawDot(canvas, x, y, 3 * density, COLOR);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, strokePaint(COLOR));
        for (SavedPlace p : places) {
            drawDot(canvas, width / 2 + (p.longitude - centerLon) * cos * scale,
                    height / 2 - (p.latitude - centerLat) * scale, 4 * density, COLOR);
        }
        if (here) {
            drawDot(canvas, width / 2 + (lon - centerLon) * cos * scale,
                    height / 2 - (lat - centerLat) * scale, 5 * density, Color.WHITE);
        }
        // The track length is shown only in track mode, in the chosen distance units.
        if (!location) {
            drawText(canvas, String.format("%.1f %s", TrackAnalyzer.getDistanceInUnits(controller, track),
                    controller.getDistanceUnitsText()), width / 2, height * 0.15f, 12 * density, Color.LTGRAY);
        }
    }

    @Override
    protected void onTap() {
        TrackHistoryActivity.show(this, REQUEST_HISTORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying data is taken. The redraw comes from onResume, which follows
        // this call.
        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK && data != null)
            picked = (TrackingState) data.getSerializableExtra(TrackHistoryActivity.EXTRA_TRACK);
    }
}
