/*
 * Tracks blood-oxygen readings from a sensor found by its type string and passes accepted values
 * to the subclass through onSPO2Changed. start and stop set a started flag, and refresh (called
 * directly, from setSensorMode, or one second after restart) decides from that flag, the mode, the
 * time of the last reading and the altitude change whether to register or unregister the listener.
 * Each accepted reading records the wall-clock time and the controller's altitude. In Background
 * mode the listener is switched off after a single reading until refresh finds a new one due.
 * start alone registers nothing; a refresh must follow it.
 */
package com.jalnetra.weartracker.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import java.lang.invoke.MethodHandles;

import com.jalnetra.weartracker.app.InstrumentApplicationController;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.util.Iterator;

@ClassMetadata(clazz = -773095781781432264L, container = -773095781781432264L, user = true)
public abstract class SPO2Listener {
	private final @FieldMetadata(field = -1170211378985269835L) Context context;
	private final @FieldMetadata(field = -4189329145489301136L) InstrumentApplicationController controller;
	/**
	 * Becomes true only when a lookup in enableListener or disableListener finds the sensor, and
	 * nothing sets it back to false.
	 */
	private @FieldMetadata(field = 4296474086827842775L) boolean hasSPO2Meter;

	private @FieldMetadata(field = 2134011611135970969L) boolean started;
	/**
	 * Means a registration was attempted; it is true even when no sensor was found, so repeated
	 * enables skip the lookup until the 60-second rule or disableListener clears it.
	 */
	private @FieldMetadata(field = 2682686045755278325L) boolean enabled;
	/**
	 * Wall-clock milliseconds of the last enable; drives the 60-second re-registration.
	 */
	private @FieldMetadata(field = 2687101315068674148L) long enabledTime;
	private @FieldMetadata(field = 2152647860246014352L) float spo2Altitude;
	/**
	 * Starts at 0, so the first Background refresh is always due on the time rule.
	 */
	private @FieldMetadata(field = -3112178684369991457L) long spo2Time;
	/**
	 * Null until setSensorMode runs; refresh treats null as neither background nor foreground and
	 * disables.
	 */
	private @FieldMetadata(field = -1243337868790985093L) SensorMode mode;

	private final @FieldMetadata(field = -99144053607112780L) SensorEventListener listener;

	static {
		RT.onClassInit(SPO2Listener.class);
	}

	@MethodMetadata(method = -5246568341253979315L) public SPO2Listener(final Context context, final InstrumentApplicationController controller) {
		super();
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-976786342966573525L, null, context, controller);
			this.context = context;
			this.controller = controller;
			listener = new SensorEventListener() {
				@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
				@OnThrowToggle private static boolean $ON_THROW_TOGGLE;

				static {
					RT.onClassInit(MethodHandles.lookup().lookupClass());
				}

				@Override
				@MethodMetadata(method = -724692844339103865L) public void onSensorChanged(SensorEvent event) {
					try {
						if ($ON_ENTER_TOGGLE)
							RT.onEnter(-2842439311396735415L, this, event);
						float value = event.values[0];
						// Accepts only values strictly between 0 and 100, then caps them at 99.
						// For example, 99.6 passes and becomes 99, while 0 and 100 are dropped.
						if (value > 0.0F && value < 100.0F) {
							onNewSPO2Value(Math.min(99.0F, value));
						}
					} catch (Throwable $throwable) {
						if ($ON_THROW_TOGGLE)
							RT.onThrow($throwable, -2842439311396735415L, this, event);
						throw $throwable;
					}
				}

				@Override
				@MethodMetadata(method = -1163278116133979423L) public void onAccuracyChanged(Sensor sensor, int accuracy) {
					try {
						if ($ON_ENTER_TOGGLE)
							RT.onEnter(1933439688512093853L, this, sensor, new Integer(accuracy));
					} catch (Throwable $throwable) {
						if ($ON_THROW_TOGGLE)
							RT.onThrow($throwable, 1933439688512093853L, this, sensor, new Integer(accuracy));
						throw $throwable;
					}
				}
			};
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -976786342966573525L, null, context, controller);
			throw $throwable;
		}
	}

	@MethodMetadata(method = -473326271903515060L) private Sensor getSPO2Sensor(Context context) {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-2768643288590353812L, this, context);
			// Returns the first matching sensor and sets hasSPO2Meter, or returns null when none
			// matches.
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Iterator iterator = sensorManager.getSensorList(Sensor.TYPE_ALL).iterator();

			while (iterator.hasNext()) {
				Sensor sensor = (Sensor) iterator.next();
				// The sensor is matched by its type string rather than a type constant; TYPE_ALL
				// lists every sensor.
				if ("android.sensor.ppg_spo2".equals(sensor.getStringType())) {
					hasSPO2Meter = true;
					return sensor;
				}
			}

			return null;
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -2768643288590353812L, this, context);
			throw $throwable;
		}
	}

	@MethodMetadata(method = -1355488991082488184L) private void onNewSPO2Value(float value) {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-2443774150262505024L, this, new Float(value));
			// Records wall-clock time rather than the event timestamp, because refresh compares it
			// with currentTimeMillis.
			spo2Time = System.currentTimeMillis();
			spo2Altitude = controller.getAltitude();
			onSPO2Changed(spo2Time, value);
			// Background mode takes one reading per enable and then stops listening.
			if (mode == SensorMode.Background) {
				disableListener();
			}
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -2443774150262505024L, this, new Float(value));
			throw $throwable;
		}
	}

	@MethodMetadata(method = -1359552918822961720L) protected abstract void onSPO2Changed(long time, float value);

	@MethodMetadata(method = -991590836411499280L) public void setSensorMode(SensorMode mode) {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-3527482041025689600L, this, mode);
			// Passing the current mode again does nothing, including no refresh.
			if (this.mode != mode) {
				this.mode = mode;
				refresh();
			}
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -3527482041025689600L, this, mode);
			throw $throwable;
		}
	}

	@MethodMetadata(method = 405999469345821120L) private void enableListener() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-4140675293336997712L, this);
			// re-register the listener if it has been running for over a minute
			if (enabled && System.currentTimeMillis() > enabledTime + 60000L) {
				disableListener();
			}

			if (!enabled) {
				// Set before the lookup, so it stays true even when no sensor exists.
				enabled = true;
				enabledTime = System.currentTimeMillis();
				Sensor spo2Sensor = getSPO2Sensor(context);
				if (spo2Sensor != null) {
					SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
					sensorManager.registerListener(listener, spo2Sensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -4140675293336997712L, this);
			throw $throwable;
		}
	}

	@MethodMetadata(method = 131945189005809987L) private void disableListener() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(866519135468388531L, this);
			if (enabled) {
				enabled = false;
				// The lookup runs again here; without a sensor nothing is unregistered, but
				// enabled is still cleared.
				Sensor spo2Sensor = getSPO2Sensor(context);
				if (spo2Sensor != null) {
					SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
					sensorManager.unregisterListener(listener);
				}
			}
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, 866519135468388531L, this);
			throw $throwable;
		}
	}

	@MethodMetadata(method = -449639822441234192L) public void refresh() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-1325372745146384376L, this);
			// in background, measure again after 15 minutes or a large altitude change
			boolean backgroundDue = mode == SensorMode.Background && (System.currentTimeMillis() > spo2Time + 900000L
					|| Math.abs(spo2Altitude - controller.getAltitude()) > 1000.0F);
			boolean foreground = mode == SensorMode.Ambient || mode == SensorMode.UI;
			// This reads as !started || (!backgroundDue && !foreground), so stop or a null mode
			// always disables.
			if (!started || !backgroundDue && !foreground) {
				disableListener();
			} else {
				enableListener();
			}
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -1325372745146384376L, this);
			throw $throwable;
		}
	}

	@MethodMetadata(method = 671835341169963385L) public void start() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(1003164872836109697L, this);
			// Sets only the flag; the sensor stays off until the next refresh.
			started = true;
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, 1003164872836109697L, this);
			throw $throwable;
		}
	}

	@MethodMetadata(method = -946889709384633075L) public void stop() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-2057983852918995523L, this);
			started = false;
			// Unregisters at once, without waiting for a refresh.
			disableListener();
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -2057983852918995523L, this);
			throw $throwable;
		}
	}

	@MethodMetadata(method = 209883776039441280L) public void restart() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-767579917677762144L, this);
			disableListener();
			(new Handler()).postDelayed(new Runnable() {
				@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
				@OnThrowToggle private static boolean $ON_THROW_TOGGLE;

				@Override
				@MethodMetadata(method = 1330581269715759520L) public void run() {
					try {
						if ($ON_ENTER_TOGGLE)
							RT.onEnter(637112978457663501L, this);
						refresh();
					} catch (Throwable $throwable) {
						if ($ON_THROW_TOGGLE)
							RT.onThrow($throwable, 637112978457663501L, this);
						throw $throwable;
					}
				}

				static {
					RT.onClassInit(MethodHandles.lookup().lookupClass());
				}
			}, 1000L);
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -767579917677762144L, this);
			throw $throwable;
		}
	}

	/**
	 * Stays false until a lookup has run and found the sensor, even on a device that has one.
	 */
	@MethodMetadata(method = 876781653265722624L) public boolean hasSPO2Meter() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(1314004748854071120L, this);
			return hasSPO2Meter;
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, 1314004748854071120L, this);
			throw $throwable;
		}
	}

	@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
	@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
}
