/*
 * Resolves tracker records to their nearest city off the main thread and keeps the results for
 * lookup. Each load method creates a Handler on the calling thread and starts a worker thread. The
 * worker asks the controller's places database for the city near one coordinate per record and
 * stores each non-null hit keyed by the record. It then posts onLoaded back through that Handler.
 * get only reads the shared synchronized map, so a record reads as null until its load finishes,
 * and stays null when no city was found.
 */
package com.jalnetra.weartracker.app;

import android.os.Handler;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.lang.invoke.MethodHandles;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ClassMetadata(clazz=77239505696702691L, container=77239505696702691L, user=true)
public class CityCache {
/**
 * When set, each method reports entry to RT.onEnter with its id, receiver and arguments; the throw
 * toggle likewise reports exceptions to RT.onThrow before they are rethrown.
 */
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
/**
 * Keyed by the record object itself, so lookups rely on that record's equals and hashCode; entries
 * are never removed, and a record loaded twice keeps its latest city.
 */
@FieldMetadata(field=600894180678212040L)
 private Map<Object, PlacesDatabase.City> cities;
/**
 * Source of the places database, which is fetched again for every single lookup.
 */
@FieldMetadata(field=3785053093925914797L)
 private final InstrumentApplicationController controller;

static{
	RT.onClassInit(CityCache.class);
}


@MethodMetadata(method=-8480108905635007309L)
public CityCache(final InstrumentApplicationController controller) {
	// The receiver is passed as null because entry is reported before any field is assigned.
	try{if($ON_ENTER_TOGGLE)RT.onEnter(69023269431975120L, null, controller);
		// Starts empty, so get returns null for every entry until a load has run. Loads fill it on
		// their own threads while get reads it on the main thread.
		cities = Collections.synchronizedMap(new HashMap<Object, PlacesDatabase.City>());
		this.controller = controller;
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, 69023269431975120L, null, controller);
		// Rethrows the same throwable, so the hook never changes how a failure propagates.
		throw $E;
	}
}

/**
 * Does nothing here beyond the entry hook; it runs on the Handler's thread once per finished load,
 * so an override sees every city that load stored.
 */
@MethodMetadata(method=-354454449396275280L)
protected void onLoaded() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-368142509006343840L, this);
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -368142509006343840L, this);
		throw $E;
	}
}

@MethodMetadata(method=-3421349520914089425L)
public PlacesDatabase.City get(final Object state) {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-4315827994261119019L, this, state);
		return cities.get(state);
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -4315827994261119019L, this, state);
		throw $E;
	}
}

@MethodMetadata(method=-97483895302572947L)
public void loadStopwatchHistory(final List<TrackerData.StopwatchState> states) {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-2254175838918594845L, this, states);
		// Created on the caller's thread, which must have a Looper, so onLoaded later runs on that
		// thread rather than on the worker.
		final Handler handler = new Handler();
		(new Thread(new Runnable() {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
static{
	// registers this anonymous class itself
	RT.onClassInit(MethodHandles.lookup().lookupClass());
}


@MethodMetadata(method=-756500570485232688L)
@Override
public void run() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-1713865644179835199L, this);
		for (final TrackerData.StopwatchState state : states) {
			final float latitude = state.latitude;
			// Skips records whose position is exactly 0f, 0f; a record at 0f, 12.5f is still
			// looked up.
			if (latitude == 0f) {
				if (state.longitude == 0f) {
					continue;
				}
			}
			final PlacesDatabase.City city = controller.getPlacesDatabase().getNearCity(latitude, state.longitude);
			// A null result leaves the record out of the map, so get keeps returning null for it.
			if (city != null) {
				cities.put(state, city);
			}
		}
		// Posted only after the whole list is processed, so onLoaded fires once per load; if a
		// lookup throws, the worker ends and onLoaded is never posted.
		handler.post(new Runnable() {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
static{
	RT.onClassInit(MethodHandles.lookup().lookupClass());
}


@MethodMetadata(method=571123032732853557L)
@Override
public void run() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-1713053914331079760L, this);
				onLoaded();
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -1713053914331079760L, this);
		throw $E;
	}
}
});
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -1713865644179835199L, this);
		throw $E;
	}
}
}
)).start();
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -2254175838918594845L, this, states);
		throw $E;
	}
}

@MethodMetadata(method=-682184062054153428L)
public void loadTracks(final List<TrackerData.TrackingState> states) {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(1137706700832346960L, this, states);
		final Handler handler = new Handler();
		(new Thread(new Runnable() {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
static{
	RT.onClassInit(MethodHandles.lookup().lookupClass());
}


@MethodMetadata(method=51099462306569320L)
@Override
public void run() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-4097325314870680496L, this);
		for (final TrackerData.TrackingState state : states) {
			// Tracks are placed by their first point, with no skip for a zero position.
			final PlacesDatabase.City city = controller.getPlacesDatabase().getNearCity(state.firstPoint.latitude, state.firstPoint.longitude);
			if (city != null) {
				cities.put(state, city);
			}
		}
		handler.post(new Runnable() {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
static{
	RT.onClassInit(MethodHandles.lookup().lookupClass());
}


@MethodMetadata(method=-503226652227017476L)
@Override
public void run() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-4094729949474965319L, this);
			onLoaded();
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -4094729949474965319L, this);
		throw $E;
	}
}
});
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -4097325314870680496L, this);
		throw $E;
	}
}
}
)).start();
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, 1137706700832346960L, this, states);
		throw $E;
	}
}

@MethodMetadata(method=-199555350005909880L)
public void loadSpeedLogs(final List<TrackerData.SpeedometerState> states) {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(883899775828405856L, this, states);
		final Handler handler = new Handler();
		(new Thread(new Runnable() {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
static{
	RT.onClassInit(MethodHandles.lookup().lookupClass());
}


@MethodMetadata(method=2148284245377309195L)
@Override
public void run() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-323827030893695784L, this);
		for (final TrackerData.SpeedometerState state : states) {
			// Speed logs are placed by their last point instead, also with no zero check.
			final PlacesDatabase.City city = controller.getPlacesDatabase().getNearCity(state.lastPoint.latitude, state.lastPoint.longitude);
			if (city != null) {
				cities.put(state, city);
			}
		}
		handler.post(new Runnable() {
@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
static{
	RT.onClassInit(MethodHandles.lookup().lookupClass());
}


@MethodMetadata(method=942091490971035177L)
@Override
public void run() {
	try{if($ON_ENTER_TOGGLE)RT.onEnter(-320360479647927153L, this);
			onLoaded();
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -320360479647927153L, this);
		throw $E;
	}
}
});
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, -323827030893695784L, this);
		throw $E;
	}
}
}
)).start();
	}catch(Throwable $E){
		if($ON_THROW_TOGGLE)RT.onThrow($E, 883899775828405856L, this, states);
		throw $E;
	}
}

}
