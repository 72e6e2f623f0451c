/*
 * Relays barometric pressure between two connected devices as Connection messages. One side calls
 * enable or disable, which sends the enable or disable path. The other side handles those paths in
 * onMessageReceived by registering or unregistering itself as a pressure sensor listener. Each
 * reading is then sent back on the send path, and the first side reads it and posts it to its
 * Listener through the handler. init must run before enable, disable or any incoming message,
 * because it sets the context and handler that every other method uses.
 */
package com.jalnetra.weartracker.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import java.lang.invoke.MethodHandles;

import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = 938181329121390395L, container = 938181329121390395L, user = true)
public class PhoneBarometer implements Connection.Protocol, SensorEventListener {
	/**
	 * These three paths form the protocol between the two sides; the send path carries a float and
	 * then a long, and onMessageReceived reads them in that order.
	 */
	private static final @FieldMetadata(field = 902655809989263804L) String ENABLE_ALTIMETER = "/altimeter_enable";
	private static final @FieldMetadata(field = 4029664601256906235L) String DISABLE_ALTIMETER = "/altimeter_disable";
	private static final @FieldMetadata(field = 1279492150141009461L) String SEND_PRESSURE = "/altimeter_send";

	private @FieldMetadata(field = 902408384049164680L) Context context;
	private @FieldMetadata(field = 1892405865224928375L) Handler handler;
	/**
	 * Only enable sets this and disable leaves it in place; while it is null, incoming readings
	 * are still read from the stream but not delivered.
	 */
	private @FieldMetadata(field = -3890655456546984707L) Listener listener;

	@ClassMetadata(clazz = 2612543716934583501L, container = 2612543716934583501L, user = true) public static interface Listener {
		@MethodMetadata(method = 1177340458131976512L)
		public void onPressureChanged(float pressure, long time);
	}

	static {
		RT.onClassInit(PhoneBarometer.class);
	}

	/**
	 * Does nothing beyond the probe calls, so context and handler stay null until init runs.
	 */
	@MethodMetadata(method = -1972227444039917020L) public PhoneBarometer() {
		super();
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-4348046358260892300L, null);
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -4348046358260892300L, null);
			throw $throwable;
		}
	}

	@Override
	@MethodMetadata(method = 2764997588603485561L) public void init(final Context context, final Connection connection) {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-2779072890227307240L, this, context, connection);
			this.context = context;
			// A no-argument Handler binds to the calling thread's Looper, so init must be called
			// on a thread that has one, or the constructor throws.
			handler = new Handler();
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -2779072890227307240L, this, context, connection);
			throw $throwable;
		}
	}

	@Override
	@MethodMetadata(method = -2026815983842915200L) public void onConnected() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-934094209693106375L, this);
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -934094209693106375L, this);
			throw $throwable;
		}
	}

	@Override
	@MethodMetadata(method = -5544034526503452576L) public void onDisconnected() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(4056201938043444625L, this);
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, 4056201938043444625L, this);
			throw $throwable;
		}
	}

	@Override
	@MethodMetadata(method = -2418721336648443096L) public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream stream) throws Exception {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(568612259869747275L, this, nodeId, path, stream);
			// On the phone: the watch starts and stops the phone's pressure sensor.
			if (path.equals(ENABLE_ALTIMETER))
				startPhoneSensor(stream.readBoolean());
			else if (path.equals(DISABLE_ALTIMETER))
				sensorManager().unregisterListener(this);
			// The switch on hashCode only narrows the choice and equals confirms it; any other
			// path, including the enable and disable paths, leaves messageType at -1 and reads
			// nothing more.
			byte messageType = -1;
			switch (path.hashCode()) {
			case 2097188941:
				if (path.equals(SEND_PRESSURE))
					messageType = 0;
			}
			switch (messageType) {
			case 0:
				// The read order must match the send order in onSensorChanged: the pressure float
				// first, then the nanosecond timestamp.
				final float pressure = stream.readFloat();
				final long timeNanos = stream.readLong();
				if (listener != null) {
					// deliver the reading on the thread that called init()
					handler.post(new Runnable() {
						@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
						@OnThrowToggle private static boolean $ON_THROW_TOGGLE;

						static {
							RT.onClassInit(MethodHandles.lookup().lookupClass());
						}

						@Override
						@MethodMetadata(method = 363638691104763844L) public void run() {
							try {
								if ($ON_ENTER_TOGGLE)
									RT.onEnter(1176304554914436985L, this);
								listener.onPressureChanged(pressure, timeNanos);
							} catch (Throwable $throwable) {
								if ($ON_THROW_TOGGLE)
									RT.onThrow($throwable, 1176304554914436985L, this);
								throw $throwable;
							}
						}
					});
				}
			// Case 0 has no break and falls into this empty default, which ends the switch.
			default:
			}
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, 568612259869747275L, this, nodeId, path, stream);
			throw $throwable;
		}
	}

	@Override
	@MethodMetadata(method = -3113593048813005411L) public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream input, Connection.ChannelOutputStream output) throws Exception {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(877813837570987696L, this, nodeId, path, input, output);
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, 877813837570987696L, this, nodeId, path, input, output);
			throw $throwable;
		}
	}

	/**
	 * On the receiving side, highRate selects SENSOR_DELAY_UI instead of SENSOR_DELAY_NORMAL.
	 */
	@MethodMetadata(method = -200246478316312657L) public void enable(final Listener listener, final boolean highRate) {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(-6074445752647713520L, this, listener, new Boolean(highRate));
			this.listener = listener;
			// highRate is sent along with the path.
			Connection.send(context, ENABLE_ALTIMETER, highRate);
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, -6074445752647713520L, this, listener, new Boolean(highRate));
			throw $throwable;
		}
	}

	@MethodMetadata(method = 3359398176058501768L) public void disable() {
		try {
			if ($ON_ENTER_TOGGLE)
				RT.onEnter(2713675898702880675L, this);
			// The disable path carries no payload; the receiver only unregisters.
			Connection.send(context, DISABLE_ALTIMETER);
		} catch (Throwable $throwable) {
			if ($ON_THROW_TOGGLE)
				RT.onThrow($throwable, 2713675898702880675L, this);
			throw $throwable;
		}
	}

	/**
	 * Looked up again on each call and depends on the context set by init.
	 */
	private SensorManager sensorManager() {
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	private void startPhoneSensor(boolean highRate) {
		SensorManager manager = sensorManager();
		// Unregistering first means that a second enable, for example with a different rate,
		// replaces the registration instead of adding another one.
		manager.unregisterListener(this);
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		// On a device without a pressure sensor nothing is registered, and no readings are ever
		// sent back.
		if (sensor != null)
			manager.registerListener(this, sensor, highRate ? SensorManager.SENSOR_DELAY_UI : SensorManager.SENSOR_DELAY_NORMAL);
	}

	/** On the phone: each reading goes back to the watch as hPa, then the event time in nanoseconds. */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The timestamp is the sensor event time, not wall-clock time.
		Connection.send(context, SEND_PRESSURE, event.values[0], event.timestamp);
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * These flags gate the RT probe calls; while they are false, methods run without reporting
	 * entry or throwables.
	 */
	@OnThrowToggle private static boolean $ON_THROW_TOGGLE;
	@OnEnterToggle private static boolean $ON_ENTER_TOGGLE;
}
