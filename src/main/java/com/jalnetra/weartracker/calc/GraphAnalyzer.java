/*
 * Derives altitude statistics for graphs and a running profile: down-sampled altitude series from
 * tracks, extremes, total climb and descent, turning points between climbing and descending, and
 * trimming of flat stretches at both ends. updateProfileState adds one point at a time to the
 * shared ProfileTrackingState and commits it, while getRiseInUnits and getDeclineInUnits compute
 * the same totals over a whole list with the same 5-per-minute threshold. Pairs whose reference
 * pressure or temperature differ are left out of rate calculations.
 */
package com.jalnetra.weartracker.calc;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.TrackLog.AltitudePoint;
import com.jalnetra.weartracker.app.TrackLog.TrackPoint;
import com.jalnetra.weartracker.app.TrackerData.ProfileTrackingState;

import java.util.ArrayList;
import java.util.List;

public class GraphAnalyzer {

	/**
	 * A profile spanning more than 24 hours is first replaced by a cleared one. A change from the
	 * previous point counts only if both share reference settings and the rate, in altitude per
	 * minute from millisecond times, exceeds 5; e.g. 12 up over 2 minutes is 6 per minute and adds
	 * 12 to rise.
	 */
	public static void updateProfileState(InstrumentApplicationController app, AltitudePoint lastPoint) {
		ProfileTrackingState profileState = app.getData().getCurrentProfileTrackingState();
		if (profileState.stopTime - profileState.startTime > 24 * 60 * 60 * 1000) {
			profileState = app.getData().clearProfileTrackingState();
		}
		
		profileState.stopTime = System.currentTimeMillis();
		if (profileState.lastPoint != null) {
			// are these points from the same pressure and temperature?
			if (profileState.lastPoint.referencePressure == lastPoint.referencePressure &&
					profileState.lastPoint.referenceTemp == lastPoint.referenceTemp) {
				float altitude = lastPoint.altitude - profileState.lastPoint.altitude;
				float rate = (altitude / ((lastPoint.time - profileState.lastPoint.time))) * 60000f;
				if (Math.abs(rate) > 5) {
					if (altitude > 0) {
						profileState.rise += altitude;
					} else {
						// Subtracting the negative change keeps decline positive.
						profileState.decline -= altitude;
					}
				}
			}
		}
		// Stored even when reference settings differ, so the next point is compared against this
		// one.
		profileState.lastPoint = lastPoint;
		// Zero altitudes never become the maximum or minimum; the first nonzero point sets both.
		if (lastPoint.altitude != 0 &&
				(profileState.maxPoint == null || lastPoint.altitude > profileState.maxPoint.altitude)) {
			profileState.maxPoint = lastPoint;
		}
		if (lastPoint.altitude != 0 &&
				(profileState.minPoint == null || lastPoint.altitude < profileState.minPoint.altitude)) {
			profileState.minPoint = lastPoint;
		}
		app.getData().commitProfileTrackingState();
	}

	/**
	 * Keeps a point only when it is at least 50 seconds after the last kept one (ptime starts at
	 * 0), e.g. kept at t, t+30s dropped, t+60s kept, t+100s dropped, t+110s kept. Reference
	 * pressure and temperature are left unset on the new points.
	 */
	public static List<AltitudePoint> altitudesFromTrack(List<TrackPoint> track) {
		List<AltitudePoint> ret = new ArrayList<AltitudePoint>();
		long ptime = 0;
		for (TrackPoint pt: track) {
			// skip points less than 50 seconds after the last kept one
			if (pt.time >= ptime + (50 * 1000)) {
				AltitudePoint aPt = new AltitudePoint();
				ret.add(aPt);
				aPt.altitude = pt.altitude;
				aPt.time = pt.time;
				ptime = pt.time;
			}
		}
		
		return ret;
	}
	
	/**
	 * Same sampling as altitudesFromTrack, but copies each point's elevation instead of its
	 * altitude.
	 */
	public static List<AltitudePoint> elevationsFromTrack(List<TrackPoint> track) {
		List<AltitudePoint> ret = new ArrayList<AltitudePoint>();
		long ptime = 0;
		for (TrackPoint pt: track) {
			// skip points less than 50 seconds after the last kept one
			if (pt.time >= ptime + (50 * 1000)) {
				AltitudePoint aPt = new AltitudePoint();
				ret.add(aPt);
				aPt.altitude = pt.elevation;
				aPt.time = pt.time;
				ptime = pt.time;
			}
		}
		
		return ret;
	}

	/**
	 * Returns null for an empty list; because of >=, ties resolve to the latest point of equal
	 * altitude.
	 */
	public static AltitudePoint getMaxAltitudePoint(InstrumentApplicationController app,
			List<AltitudePoint> points) {

		if (points.size() == 0) {
			return null;
		}
		
		AltitudePoint maxPt = points.get(0);
		
		for (AltitudePoint pt: points) {
			if (pt.altitude >= maxPt.altitude) {
				maxPt = pt;
			}
		}
		
		return maxPt;
	}

	/**
	 * Returns null for an empty list; ties resolve to the latest point.
	 */
	public static AltitudePoint getMinAltitudePoint(InstrumentApplicationController app,
			List<AltitudePoint> points) {

		if (points.size() == 0) {
			return null;
		}
		
		AltitudePoint minPt = points.get(0);
		
		for (AltitudePoint pt: points) {
			if (pt.altitude <= minPt.altitude) {
				minPt = pt;
			}
		}
		
		return minPt;
	}

	/**
	 * Returns 0 for an empty list, otherwise the highest altitude converted by the app.
	 */
	public static float getMaxAltitudeInUnits(InstrumentApplicationController app,
			List<AltitudePoint> points) {

		AltitudePoint pt = getMaxAltitudePoint(app, points);
		if (pt == null) {
			return 0;
		}
		
		return app.convertAltitudeInUnits(pt.altitude);		
	}
	
	public static float getMinAltitudeInUnits(InstrumentApplicationController app,
			List<AltitudePoint> points) {
		
		AltitudePoint pt = getMinAltitudePoint(app, points);
		if (pt == null) {
			return 0;
		}
		
		return app.convertAltitudeInUnits(pt.altitude);		
	}

	/**
	 * Each pair's rate per minute below 50 in magnitude counts as level. pt1 is recorded when the
	 * rate's sign differs from the previous pair's and it lies at least 10 minutes or 300 altitude
	 * from the last recorded point; e.g. rates 0 then 80 record the start of the climb. Fewer than
	 * two points gives an empty list.
	 */
	public static List<AltitudePoint> getClimbDecentPoints(
			List<AltitudePoint> points) {

		List<AltitudePoint> turnpoints = new ArrayList<AltitudePoint>();
		float lastRate = 0;
		AltitudePoint lastTurningPoint = null;
		for (int i=0; i < points.size() - 1; i++) {
			AltitudePoint pt1 = points.get(i);
			AltitudePoint pt2 = points.get(i+1);
			
			// ignore points that are in different altimeter units
			if (pt2.referencePressure != pt1.referencePressure ||
					pt2.referenceTemp != pt1.referenceTemp) {
				// Skipped pairs leave lastRate unchanged, so the next comparable pair is compared
				// with the rate before the gap.
				continue;
			}
			float rate = ((pt2.altitude - pt1.altitude) / (pt2.time - pt1.time))
					* (60 * 1000);
			
			// less than 50 m/minute doesn't count as climbing or decending
			if (Math.abs(rate) < 50) {
				rate = 0;
			}
			
			// has the rate changed signs in such a way that we care?
			if (Math.signum(lastRate) != Math.signum(rate) &&
					(lastTurningPoint == null || 
					isSignificantClimbDecentDistance(lastTurningPoint, pt1))) {
				turnpoints.add(pt1);
				lastTurningPoint = pt1;
			}
			
			// Updated even when a sign change was rejected as insignificant, so that change is not
			// reconsidered on the next pair.
			lastRate = rate;
		}

		return turnpoints;
	}

	/**
	 * 600 * 1000 ms is ten minutes.
	 */
	private static boolean isSignificantClimbDecentDistance(
			AltitudePoint pt1, AltitudePoint pt2) {
		
		return Math.abs(pt1.time - pt2.time) >= 600 * 1000 ||
				Math.abs(pt1.altitude - pt2.altitude) >= 300;
	}

	/**
	 * Sums positive changes between consecutive comparable points whose rate exceeds 5 per minute;
	 * e.g. 100 to 112 over 2 minutes adds 12, while 100 to 108 over 2 minutes (4 per minute) adds
	 * nothing.
	 */
	public static float getRiseInUnits(InstrumentApplicationController app,
			List<AltitudePoint> points) {

		float rise = 0;
		for (int i=0; i < points.size() - 1; i++) {
			AltitudePoint pt1 = points.get(i);
			AltitudePoint pt2 = points.get(i+1);
			
			// ignore points that are in different altimeter units
			if (pt2.referencePressure != pt1.referencePressure ||
					pt2.referenceTemp != pt1.referenceTemp) {
				continue;
			}
			
			float altitude = (pt2.altitude - pt1.altitude);
			
			float rate = ((pt2.altitude - pt1.altitude) / (pt2.time - pt1.time))
					* (60 * 1000);
			
			// 5 m/minute or less doesn't count as climbing or decending
			if (Math.abs(rate) <= 5) {
				continue;
			}
			
			if (altitude > 0) {
				rise += altitude;
			} 
		}

		return app.convertAltitudeInUnits(rise);
	}

	/**
	 * Mirror of getRiseInUnits, returning total descent as a positive number.
	 */
	public static float getDeclineInUnits(InstrumentApplicationController app,
			List<AltitudePoint> points) {

		float decline = 0;
		for (int i=0; i < points.size() - 1; i++) {
			AltitudePoint pt1 = points.get(i);
			AltitudePoint pt2 = points.get(i+1);
			
			// ignore points that are in different altimeter units
			if (pt2.referencePressure != pt1.referencePressure ||
					pt2.referenceTemp != pt1.referenceTemp) {
				continue;
			}
			
			float altitude = (pt2.altitude - pt1.altitude);
			
			float rate = ((pt2.altitude - pt1.altitude) / (pt2.time - pt1.time))
					* (60 * 1000);
			
			// 5 m/minute or less doesn't count as climbing or decending
			if (Math.abs(rate) <= 5) {
				continue;
			}
			
			if (altitude < 0) {
				decline -= altitude;
			} 
		}
		
		return app.convertAltitudeInUnits(decline);
	}

	/**
	 * Keeps points from ten minutes before the first that moved 60 from the start altitude until
	 * ten minutes after the last that differs by 60 from the end altitude. Two or fewer points, or
	 * bounds that cross, return the input list itself.
	 */
	public static List<AltitudePoint> strip(InstrumentApplicationController app,
			List<AltitudePoint> points) {
		if (points.size() <= 2) {
			return points;
		}
		
		float maxAlt = getMaxAltitudePoint(app, points).altitude;
		float minAlt = getMinAltitudePoint(app, points).altitude;
		long startTime = points.get(0).time;
		float currentAlt = points.get(0).altitude;

		// find the first point that differs from the starting altitude by at least 60
		for (int i=1; i < points.size(); i++) {
			AltitudePoint point = points.get(i-1);
			AltitudePoint nextPoint = points.get(i);
			// jump altitudes of different units
			if (point.referencePressure != nextPoint.referencePressure) {
				// Shifts the reference by the jump between reference pressures so a recalibration
				// is not taken as movement; e.g. 500 then 540 at a new pressure moves currentAlt
				// to 540, giving a difference of 0.
				currentAlt +=  nextPoint.altitude - point.altitude;
			}
			float altDiff = currentAlt - nextPoint.altitude;
			
			// strip everything earlier than ten minutes before that point
			if (Math.abs(altDiff) >= 60) {
				// Example: starting at 500, a first point at 560 taken at minute 30 sets startTime
				// to minute 20. If none qualifies, startTime stays at the first point's time.
				startTime = nextPoint.time - (10 * 60 * 1000);
				break;
			}
		}
		
		long endTime = points.get(points.size() - 1).time;
		currentAlt = points.get(points.size() - 1).altitude;

		// find the last point that differs from the ending altitude by at least 60
		for (int i=points.size() - 2; i >= 0; i--) {
			AltitudePoint point = points.get(i+1);
			AltitudePoint previousPoint = points.get(i);
			// jump altitudes of different units
			if (point.referencePressure != previousPoint.referencePressure) {
				currentAlt += previousPoint.altitude - point.altitude; 
			}
			float altDiff = currentAlt - previousPoint.altitude;
			
			// strip everything later than ten minutes after that point
			if (Math.abs(altDiff) >= 60) {
				endTime = previousPoint.time + (10 * 60 * 1000);
				break;
			}
		}
		
		if (startTime >= endTime) {
			return points;
		}
		
		List<AltitudePoint> ret = new ArrayList<AltitudePoint>();
		for (AltitudePoint pt: points) {
			if (pt.time >= startTime && pt.time <= endTime) {
				ret.add(pt);
			}
		}

		return ret;
	}

}
