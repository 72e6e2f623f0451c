/*
 * Computes trip statistics from track points, both one point at a time and over whole lists. The
 * two update methods compare each new point with the last point stored in the controller's
 * speedometer or tracking state. They add distance, moving time, climb and descent to those shared
 * state objects, so points must arrive in time order. The list methods recompute the same kinds of
 * figures over a list in one pass, and the ...InUnits variants pass their raw result to the
 * controller for unit conversion. Every method body is wrapped so that, when a toggle is set,
 * entry and any thrown exception are reported to RT before the exception is rethrown.
 */
package com.jalnetra.weartracker.calc;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.jalnetra.weartracker.app.TrackLog.TrackPoint;
import com.jalnetra.weartracker.app.TrackerData.SpeedometerState;
import com.jalnetra.weartracker.app.TrackerData.TrackingState;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every calculation is static and works only on its arguments and on the
 * state objects reached through the controller.
 */
@ClassMetadata(clazz = 3390489871669188669L, container = 3390489871669188669L, user = true)
public class TrackAnalyzer {
	
	static {RT.onClassInit(TrackAnalyzer.class);}
	/**
	 * When true, each method reports its entry and arguments to RT before running; it is read on
	 * every call and not assigned anywhere in this class.
	 */
	@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
	/**
	 * When true, a throwable leaving any method is passed to RT.onThrow and then rethrown
	 * unchanged, so callers see the same exception either way.
	 */
	@OnThrowToggle private static boolean $ON_THROW_TOGGLE;

	/**
	 * Does nothing beyond the entry hook, since all methods are static.
	 */
	@MethodMetadata(method = 2227183232034350767L)
	public TrackAnalyzer() {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-3694054362384238464L, null);}
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -3694054362384238464L, null);} throw throwable;}
	}

	/**
	 * Folds one new point into the speedometer state. Max speed uses the point's reported speed
	 * even when standing still. Distance and moving time grow only when the step from the previous
	 * point counts as movement and passes a plausibility check. While the state's lastPoint is
	 * null, the call only records the point.
	 */
	@MethodMetadata(method = 4889587233643879360L)
	public static void updateSpeedometerState(InstrumentApplicationController controller,
			TrackPoint currentTrackPoint) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-841189914414852060L, null, controller, currentTrackPoint);}
		SpeedometerState state = controller.getData().getSpeedometerState();
		// Wall-clock time of the latest update, not the point's own timestamp.
		state.stopTime = System.currentTimeMillis();
		if (state.maxSpeed < currentTrackPoint.speed)
			state.maxSpeed = currentTrackPoint.speed;
		if (state.lastPoint != null && isMoving(state.lastPoint, currentTrackPoint)) {
			float distance = getDistance(state.lastPoint, currentTrackPoint);
			long time = currentTrackPoint.time - state.lastPoint.time;
			// The allowed hourly rate is 1.3 times the reported speed, giving 30% headroom.
			// Example: reported speed 10 allows up to 13; a step whose computed rate is 12 is
			// accepted, one at 14 is dropped.
			float predictedDistance = currentTrackPoint.speed * 1.3f;
			// Turns distance per millisecond into distance per hour (3,600,000 ms), the same scale
			// isMoving uses.
			float realDistance = distance / time * (1000f * 60f * 60f);
			if (realDistance <= predictedDistance) {
				state.movingDistance += distance;
				state.movingTime += time;
			}
		}
		// Replaced even when the step was rejected, so the next step is measured from this point
		// rather than from the last accepted one.
		state.lastPoint = currentTrackPoint;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -841189914414852060L, null, controller, currentTrackPoint);} throw throwable;}
	}

	/**
	 * Folds one new point into the current tracking state, then commits it. It updates total and
	 * moving distance, moving time, the fastest point, climb and descent, and the extreme altitude
	 * and elevation points. Climb is counted two ways at once. Fast steps between consecutive
	 * points are added directly. A slower check against an anchor point at least 50 s old tops up
	 * the total when a gradual change exceeds what the fast steps caught.
	 */
	@MethodMetadata(method = 528101548193167212L)
	public static void updateTrackingState(InstrumentApplicationController controller,
			TrackPoint currentTrackPoint) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(321172775708254656L, null, controller, currentTrackPoint);}
		TrackingState state = controller.getData().getCurrentTrackingState();
		state.stopTime = System.currentTimeMillis();
		if (state.firstPoint == null)
			state.firstPoint = currentTrackPoint;
		if (state.lastPoint != null) {
			float distance = getDistance(state.lastPoint, currentTrackPoint);
			// Total distance takes every step, including steps too slow to count as moving.
			state.distance += distance;
			if (isMoving(state.lastPoint, currentTrackPoint)) {
				state.movingDistance += distance;
				// Moving time is the difference of the points' timestamps, in milliseconds.
				state.movingTime += currentTrackPoint.time - state.lastPoint.time;
			}
			// Only set from the second point on, since this block is skipped while lastPoint is
			// null; the strict comparison keeps the earlier point on ties.
			if (state.maxSpeedPoint == null)
				state.maxSpeedPoint = currentTrackPoint;
			else if (currentTrackPoint.speed > state.maxSpeedPoint.speed)
				state.maxSpeedPoint = currentTrackPoint;
			// The first anchor for the slow-change check is the second point seen, because this
			// block is skipped for the first.
			if (state.altPoint == null)
				state.altPoint = currentTrackPoint;
			float dalt = currentTrackPoint.altitude - state.lastPoint.altitude;
			// vertical speed per minute
			float speed = dalt / (currentTrackPoint.time - state.lastPoint.time) * (1000f * 60f);
			// Only steps faster than 50 altitude units per minute are counted, which filters small
			// jitter. Example: +2 over 2000 ms gives 2 / 2000 * 60000 = 60, counted; +1 over the
			// same time gives 30, ignored.
			if (Math.abs(speed) > 50f) {
				if (dalt > 0) {
					state.rise += dalt;
				} else {
					state.decline -= dalt;
				}
			}
			// compare against the altitude of a point at least 50 s back to catch slow changes
			if (currentTrackPoint.time  >= state.altPoint.time + 50000L) {
				// dalt and speed are reused here for the change over the whole window since the
				// anchor.
				dalt = currentTrackPoint.altitude - state.altPoint.altitude;
				speed = dalt / (currentTrackPoint.time - state.altPoint.time) * (1000f * 60f);
				// The window threshold is 5 units per minute, ten times lower than the per-step
				// one. Example: +6 over 60 s gives 6, which passes.
				if (Math.abs(speed) > 5f) {
					if (dalt > 0) {
						// prevRise is the climb already added by fast steps since the anchor, so
						// only the excess of the window's climb is added. Example: fast steps
						// added 2 and the window shows +6, so rise grows by 4 and the window
						// contributes 6 in total.
						float prevRise = state.rise - state.altRise;
						if (dalt > prevRise) {
							state.rise += dalt - prevRise;
						}
					} else {
						// Same top-up rule for descent, with decline kept as a positive amount.
						float prevDecline = state.decline - state.altDecline;
						if (-dalt > prevDecline) {
							state.decline += -dalt - prevDecline;
						}
					}
				}
				// These snapshots are the baseline for the next window; all three must move
				// together or prevRise and prevDecline would mix two windows.
				state.altRise = state.rise;
				state.altDecline = state.decline;
				state.altPoint = currentTrackPoint;
			}
		}
		state.lastPoint = currentTrackPoint;
		// Zero readings are skipped, so a 0 never becomes the minimum or maximum; the same rule
		// applies to elevation below.
		if (currentTrackPoint.altitude != 0 && (state.maxAltitudePoint == null || 
				currentTrackPoint.altitude > state.maxAltitudePoint.altitude))
			state.maxAltitudePoint = currentTrackPoint;
		if (currentTrackPoint.elevation != 0 && (state.maxElevationPoint == null || 
				currentTrackPoint.elevation > state.maxElevationPoint.elevation))
			state.maxElevationPoint = currentTrackPoint;
		if (currentTrackPoint.altitude != 0 && (state.minAltitudePoint == null || 
				currentTrackPoint.altitude < state.minAltitudePoint.altitude))
			state.minAltitudePoint = currentTrackPoint;
		if (currentTrackPoint.elevation != 0 && (state.minElevationPoint == null || 
				currentTrackPoint.elevation < state.minElevationPoint.elevation))
			state.minElevationPoint = currentTrackPoint;
		
		// Runs only after every field of the state has been updated for this point, including on
		// the first call.
		controller.getData().commitTrackingState();
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 321172775708254656L, null, controller, currentTrackPoint);} throw throwable;}
	}

	/**
	 * A step counts as moving when its average rate exceeds 1 distance unit per hour. Equal
	 * timestamps give an infinite rate for distinct positions, which counts as moving, and NaN for
	 * identical ones, which does not.
	 */
	@MethodMetadata(method = -82197978575590525L)
	private static boolean isMoving(TrackPoint point1, TrackPoint point2) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(884095499165588625L, null, point1, point2);}
		float distance = getDistance(point1, point2);
		float speed = distance / (point2.time - point1.time) * (1000f * 60f * 60f);
		return speed > 1f;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 884095499165588625L, null, point1, point2);} throw throwable;}
	}
	
	@MethodMetadata(method = -174071813784186880L)
	private static float getDistance(TrackPoint point1, TrackPoint point2) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-3111400396900360672L, null, point1, point2);}
		// Every distance in this class comes from Coordinates.getDistance, so all distance and
		// speed thresholds share its unit.
		return Coordinates.getDistance(point1.latitude, point1.longitude, point2.latitude, point2.longitude);
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -3111400396900360672L, null, point1, point2);} throw throwable;}
	}

	/**
	 * Sums every segment, moving or not, then converts once at the end; a list with fewer than two
	 * points gives the conversion of 0.
	 */
	@MethodMetadata(method = -275741243265284595L)
	public static float getDistanceInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-28757839484415253L, null, controller, points);}
		float distance = 0;
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point1 = points.get(i);
			TrackPoint point2 = points.get(i + 1);
			distance += getDistance(point1, point2);
		}
		return controller.convertDistanceInUnits(distance);
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -28757839484415253L, null, controller, points);} throw throwable;}
	}

	/**
	 * Picks the same segments as getMovingTime via isMoving, so the two can be divided into an
	 * average speed; returns raw, unconverted distance.
	 */
	@MethodMetadata(method = -191290091937998399L)
	private static float getMovingDistance(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-4097149882382735325L, null, controller, points);}
		float distance = 0;
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point1 = points.get(i);
			TrackPoint point2 = points.get(i + 1);
			if (isMoving(point1, point2)) {
				distance += getDistance(point1, point2);
			}
		}
		return distance;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -4097149882382735325L, null, controller, points);} throw throwable;}
	}

	/**
	 * An empty list yields the conversion of speed 0.
	 */
	@MethodMetadata(method = -395876149216902073L)
	public static float getMaxSpeedInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(7288359333645867225L, null, controller, points);}
		TrackPoint maxPoint = getMaxSpeedPoint(controller, points);
		float speed = maxPoint == null ? 0 : maxPoint.speed;
		return controller.convertSpeedInUnits(speed);
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 7288359333645867225L, null, controller, points);} throw throwable;}
	}

	/**
	 * Returns the point with the highest reported speed, or null for an empty list. Every point is
	 * compared, the first included, and ties keep the earliest.
	 */
	@MethodMetadata(method = 5430668654406956569L)
	public static TrackPoint getMaxSpeedPoint(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-3601155067548893081L, null, controller, points);}
		if (points.size() == 0)
			return null;
		TrackPoint maxPoint = points.get(0);
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point1 = points.get(i);
			TrackPoint point2 = points.get(i + 1);
			if (point2.speed > maxPoint.speed) {
				maxPoint = point2;
			}
		}
		return maxPoint;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -3601155067548893081L, null, controller, points);} throw throwable;}
	}

	/**
	 * Converts the raw moving average once; see getAverageSpeed for the zero case.
	 */
	@MethodMetadata(method = -4083897049539102704L)
	public static float getAverageSpeedInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(827750399628655788L, null, controller, points);}
		return controller.convertSpeedInUnits(getAverageSpeed(controller, points));
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 827750399628655788L, null, controller, points);} throw throwable;}
	}
	
	/**
	 * Averages over moving segments only, on the same per-hour scale as isMoving. Example: moving
	 * distance 5 over 1,800,000 ms gives 5 / 1800000 * 3600000 = 10. Zero moving time returns 0
	 * instead of dividing.
	 */
	@MethodMetadata(method = -574840208359141496L)
	private static float getAverageSpeed(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(2910352473187446816L, null, controller, points);}
		float time = getMovingTime(controller,points);
		if (time != 0) {
			float distance = getMovingDistance(controller,points);
			return distance / time * (1000f * 60f * 60f);
		} else {
			return 0;
		}
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 2910352473187446816L, null, controller, points);} throw throwable;}
	}

	/**
	 * Sum in milliseconds of the intervals isMoving accepts; stops are left out.
	 */
	@MethodMetadata(method = 4431040613271137229L)
	public static long getMovingTime(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-732923115371973281L, null, controller, points);}
		long time = 0;
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point1 = points.get(i);
			TrackPoint point2 = points.get(i + 1);
			if (isMoving(point1, point2))
				time += point2.time - point1.time;
		}
		return time;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -732923115371973281L, null, controller, points);} throw throwable;}
	}

	/**
	 * List version of the climb rule in updateTrackingState. Fast steps over 50 units per minute
	 * accumulate in dalt. Once a point is at least 50 s after the window start point1, the
	 * window's net gain is used if it is steeper than 5 per minute and larger than the fast steps.
	 * Otherwise the fast steps are used, and a new window starts at that point.
	 */
	@MethodMetadata(method = 1476035855635211865L)
	public static float getRiseInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-2149225754559734929L, null, controller, points);}
		float rise = 0f;
		float dalt = 0f;
		if (points.size() > 0) {
			TrackPoint point1 = points.get(0);
			TrackPoint point;
			for (int i = 0; i < points.size() - 1; i++) {
				point = points.get(i);
				TrackPoint point2 = points.get(i + 1);
				float dalt1 = point2.altitude - point.altitude;
				float speed = dalt1 / (point2.time - point.time) * (1000f * 60f);
				if (Math.abs(speed) > 50f) {
					if (dalt1 > 0) {
						dalt += dalt1;
					}
				}
				// Example: point1 at 100 and a point 60 s later at 106 with only slow steps
				// between gives dalt 0 and speed2 6, so 6 is added.
				if (point2.time  >= point1.time + 50000L) {
					float dalt2 = point2.altitude - point1.altitude;
					float speed2 = dalt2 / (point2.time - point1.time) * (1000f * 60f);
					if ((Math.abs(speed2) > 5f) && (dalt2 > 0) && (dalt2 > dalt)) {
						rise += dalt2;
					} else {
						if (dalt > 0) {
							rise += dalt;
						}
					}
					point1 = point2;
					dalt = 0f;
				}
			}
			// Fast climb gathered after the last closed window is still counted.
			rise = rise + dalt;
		}
		return controller.convertAltitudeInUnits(rise);
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -2149225754559734929L, null, controller, points);} throw throwable;}
	}

	/**
	 * Mirror of getRiseInUnits for descent: dalt collects the size of fast drops as a positive
	 * number, and a window's net drop replaces it when it is steeper than 5 per minute and larger.
	 */
	@MethodMetadata(method = 5263110294064719168L)
	public static float getDeclineInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(1072928097391439516L, null, controller, points);}
		float decline = 0f;
		float dalt = 0f;
		if (points.size() > 0) {
			TrackPoint point1 = points.get(0);
			for (int i = 0; i < points.size() - 1; i++) {
				TrackPoint point2 = points.get(i);
				TrackPoint point3 = points.get(i + 1);
				float dalt1 = point3.altitude - point2.altitude;
				float speed = dalt1 / (point3.time - point2.time) * (1000f * 60f);
				if (Math.abs(speed) > 50f) {
					if (dalt1 < 0) {
						dalt -= dalt1;
					}
				}
				if (point3.time  >= point1.time + 50000L) {
					float dalt2 = point3.altitude - point1.altitude;
					float speed2 = dalt2 / (point3.time - point1.time) * (1000f * 60f);
					if ((Math.abs(speed2) > 5f) && (dalt2 < 0) && (-dalt2 > dalt)) {
						decline -= dalt2;
					} else {
						if (dalt > 0) {
							decline += dalt;
						}
					}
					point1 = point3;
					dalt = 0f;
				}
			}
			// Fast descent gathered after the last closed window is added as well.
			decline = decline + dalt;
		}
		return controller.convertAltitudeInUnits(decline);
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 1072928097391439516L, null, controller, points);} throw throwable;}
	}

	/**
	 * Returns the converted altitude of the highest point, or a plain 0 without conversion for an
	 * empty list.
	 */
	@MethodMetadata(method = 2685133167573942260L)
	public static float getMaxAltitudeInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-1351245535733698800L, null, controller, points);}
		TrackPoint point = getMaxAltitudePoint(controller, points);
		if (point != null) {
			return controller.convertAltitudeInUnits(point.altitude);
		}
		return 0;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -1351245535733698800L, null, controller, points);} throw throwable;}
	}

	/**
	 * Unlike the tracking state, zero altitudes are not skipped here; ties keep the earliest
	 * point.
	 */
	@MethodMetadata(method = 1510606162947193544L)
	public static TrackPoint getMaxAltitudePoint(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(809506552442516000L, null, controller, points);}
		if (points.size() == 0)
			return null;
		TrackPoint maxPoint = points.get(0);
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point2 = points.get(i + 1);
			if (point2.altitude > maxPoint.altitude) {
				maxPoint = point2;
			}
		}
		return maxPoint;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 809506552442516000L, null, controller, points);} throw throwable;}
	}

	@MethodMetadata(method = -2611776395669968800L)
	public static float getMinAltitudeInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(270639228431648720L, null, controller, points);}
		TrackPoint point = getMinAltitudePoint(controller, points);
		if (point != null) {
			return controller.convertAltitudeInUnits(point.altitude);
		}
		return 0;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 270639228431648720L, null, controller, points);} throw throwable;}
	}

	/**
	 * Same scan as getMaxAltitudePoint with the comparison reversed; zero altitudes are included.
	 */
	@MethodMetadata(method = 199836953905126440L)
	public static TrackPoint getMinAltitudePoint(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-15286389955458860L, null, controller, points);}
		if (points.size() == 0)
			return null;
		TrackPoint minPoint = points.get(0);
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point2 = points.get(i + 1);
			if (point2.altitude < minPoint.altitude) {
				minPoint = point2;
			}
		}
		return minPoint;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -15286389955458860L, null, controller, points);} throw throwable;}
	}

	/**
	 * The chosen point's elevation is adjusted by the controller's geoid at that position before
	 * conversion, so the raw elevation field is not what is returned.
	 */
	@MethodMetadata(method = -1635412492030269537L)
	public static float getMaxElevationInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(3133490884423523125L, null, controller, points);}
		TrackPoint point = getMaxElevationPoint(controller, points);
		if (point != null) {
			float elevation = point.elevation;
			elevation = controller.getGeoid().getSeaLevelElevation(point.latitude, point.longitude, elevation);
			return controller.convertAltitudeInUnits(elevation);
		}
		return 0;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 3133490884423523125L, null, controller, points);} throw throwable;}
	}

	/**
	 * Compares the raw elevation field; the geoid adjustment is applied afterwards, and only to
	 * the single point chosen.
	 */
	@MethodMetadata(method = 656725320022287285L)
	public static TrackPoint getMaxElevationPoint(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(421012502139731463L, null, controller, points);}
		if (points.size() == 0)
			return null;
		TrackPoint maxPoint = points.get(0);
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point2 = points.get(i + 1);
			if (point2.elevation > maxPoint.elevation) {
				maxPoint = point2;
			}
		}
		return maxPoint;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 421012502139731463L, null, controller, points);} throw throwable;}
	}

	/**
	 * Same as getMaxElevationInUnits but for the lowest raw elevation.
	 */
	@MethodMetadata(method = 2324260507660146963L)
	public static float getMinElevationInUnits(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-1496102887952980267L, null, controller, points);}
		TrackPoint point = getMinElevationPoint(controller, points);
		if (point != null) {
			float elevation = point.elevation;
			elevation = controller.getGeoid().getSeaLevelElevation(point.latitude, point.longitude, elevation);
			return controller.convertAltitudeInUnits(elevation);
		}
		return 0;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -1496102887952980267L, null, controller, points);} throw throwable;}
	}

	@MethodMetadata(method = 2287123582024809245L)
	public static TrackPoint getMinElevationPoint(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(1663664376833362587L, null, controller, points);}
		if (points.size() == 0)
			return null;
		TrackPoint minPoint = points.get(0);
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point2 = points.get(i + 1);
			if (point2.elevation < minPoint.elevation) {
				minPoint = point2;
			}
		}
		return minPoint;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 1663664376833362587L, null, controller, points);} throw throwable;}
	}

	/**
	 * Uses the unconverted average moving speed, so the threshold of 80 is on the per-hour scale
	 * of isMoving whatever display units are chosen.
	 */
	@MethodMetadata(method = 959982716303309267L)
	public static boolean isFlying(InstrumentApplicationController controller,
			List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(317416439600219125L, null, controller, points);}
		float avgSpd = getAverageSpeed(controller, points);
		return avgSpd > 80f;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 317416439600219125L, null, controller, points);} throw throwable;}
	}

	/**
	 * Finds local speed peaks and thins them so that peaks closer than five minutes collapse into
	 * one. A peak needs both points of its segment at nonzero speed. A held candidate prev is
	 * replaced by a nearby peak that is as fast or faster. It is emitted only when a peak at least
	 * 300 s away appears, and the last held one is emitted at the end.
	 */
	@MethodMetadata(method = 5608999851580904607L)
	public static List<TrackPoint> getMaxSpeedPoints(List<TrackPoint> points) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(2720667410457568945L, null, points);}
		List<TrackPoint> maxPoins = new ArrayList<>();
		TrackPoint prev = null;
		// Starts at 0 so a drop on the very first segment already counts as a peak at the first
		// point.
		float prevAcc = 0;
		for (int i = 0; i < points.size() - 1; i++) {
			TrackPoint point1 = points.get(i);
			TrackPoint point2 = points.get(i + 1);
			// Acceleration per minute; only its sign is used below.
			float acc = 60f * 1000f * ((point2.speed - point1.speed) / 
					(point2.time - point1.time));
			// a local speed maximum is where acceleration turns from non-negative to negative
			if (Math.signum(prevAcc) >= 0f && Math.signum(acc) < 0f
					&& point1.speed != 0 && point2.speed != 0) {
				// Distance is measured from the held candidate, not the last emitted one. Example:
				// peaks at 0 s (20), 120 s (25) and 400 s (18): 120 s replaces 0 s, and 400 s is
				// only 280 s from it and slower, so the output is just the 120 s point.
				if (prev != null)
					if (isSignificantSpeedDistance(prev, point1)) {
						maxPoins.add(prev);
						prev = point1;
					} else {
						if (prev.speed <= point1.speed) {
							prev = point1;
						}
					}
				else prev = point1;
			}
			prevAcc = acc;
		}
		if (prev != null) {
			maxPoins.add(prev);
		}
		return maxPoins;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, 2720667410457568945L, null, points);} throw throwable;}
	}

	/**
	 * The threshold is 300,000 ms, five minutes, in either time direction.
	 */
	@MethodMetadata(method = -1982477411238442464L)
	private static boolean isSignificantSpeedDistance(TrackPoint prev,
			TrackPoint point1) {try{if ($ON_ENTER_TOGGLE) {RT.onEnter(-1393256284882106576L, null, prev, point1);}
		long diff = Math.abs(prev.time - point1.time);
		return diff >= 300000L;
}catch(Throwable throwable){if ($ON_THROW_TOGGLE) {RT.onThrow(throwable, -1393256284882106576L, null, prev, point1);} throw throwable;}
	}


}
