/*
 * Runs a pausable stopwatch on a StopwatchState: a nonzero startTime means running, and savedTime
 * holds milliseconds banked from earlier runs.
 */
package com.jalnetra.weartracker.calc;

import com.jalnetra.weartracker.app.TrackerData.StopwatchState;

public class StopwatchHandler {
	public static boolean isStopWatchRunning(StopwatchState state) {
		if (state.startTime != 0) {
			return true;
		}
		return false;
	}
	
	public static void resumeStopWatch(StopwatchState state, float latitude, float longitude) {
		state.latitude = latitude;
		state.longitude = longitude;
		state.startTime = System.currentTimeMillis();
	}
	
	public static void pauseStopWatch(StopwatchState state) {
		state.stopTime = System.currentTimeMillis();
		// Elapsed time must be read before startTime is zeroed, or the current run is lost.
		state.savedTime = getStoppedTime(state);
		state.startTime = 0;
	}
	
	public static void clearStopWatch(StopwatchState state) {
		// A running stopwatch restarts from now instead of stopping.
		state.startTime = isStopWatchRunning(state) ? System.currentTimeMillis() : 0; 
		state.savedTime = 0;
	}
	
	public static long getStoppedTime(StopwatchState state) {
		return (state.startTime == 0 ? 0 : System.currentTimeMillis() - state.startTime) + 
				state.savedTime;
	}
}
