/*
 * Wraps a GoogleApiClient with the Wearable API and fans its traffic out to Protocol objects.
 * getInstance keeps one Connection per application context. addApi builds and connects the client,
 * and add creates and registers protocols. When the client connects, ApiClientCallbacks asks
 * checkConnection for reachable nodes, and only a positive answer calls onConnected. onConnected
 * sets the connected flag, adds this object as message and channel listener, notifies the
 * protocols and flushes the queue that send fills. Incoming channels pass through ChannelWrapper,
 * which fetches the input stream and then the output stream before any protocol sees them.
 */
package com.jalnetra.wearlibrary.wear.connection;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.ParentRef;
import com.probelytics.runtime.RT;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Link between the watch and the phone over the Wearable API: registered protocols receive the
 * messages and channels of the other end. One instance per process; messages sent before the link is
 * confirmed are kept and sent once it is.
 */
public class Connection implements MessageApi.MessageListener, ChannelApi.ChannelListener {
	private static final String TAG = "Connection";
	private static Connection instance;

	/**
	 * Package-private so the nested callbacks can reach it; set by getInstance when the instance
	 * is created.
	 */
	Context appContext;
	/**
	 * Null until addApi runs. checkConnection, sendMessage and the channel steps all use it, so
	 * addApi must come before any of them.
	 */
	GoogleApiClient googleApiClient;
	/**
	 * Written only in onConnected, under the instance lock; while it is false, send queues instead
	 * of sending.
	 */
	private boolean connected;
	/**
	 * Registration order is the order in which protocols receive connections, messages and
	 * channels.
	 */
	private final List<Protocol> protocols = new ArrayList<>();
	/**
	 * Pairs of path and encoded payload waiting for the link, flushed in insertion order by
	 * onConnected.
	 */
	private final List<Pair<String, byte[]>> pending = new ArrayList<>();

	public interface Protocol {
		void init(Context context, Connection connection);
		void onConnected();
		void onDisconnected();
		/**
		 * Called for every incoming message whatever its path, so implementations filter on the
		 * path. An exception thrown here is logged and does not stop delivery to the other
		 * protocols.
		 */
		void onMessageReceived(String nodeId, String path, MessageInputStream stream) throws Exception;
		/**
		 * Each protocol in turn receives the same pair of streams.
		 */
		void onChannelOpened(String nodeId, String path, ChannelInputStream input, ChannelOutputStream output) throws Exception;
	}

	/**
	 * Answer of checkConnection: true only when the node query succeeds and returns at least one
	 * node.
	 */
	interface ConnectionCallback {
		void isConnected(boolean connected);
	}

	/**
	 * Lets ChannelWrapper hand back the prepared streams without knowing about protocols.
	 */
	interface ChannelDataProvider {
		void onChannelOpened(String path, ChannelInputStream input, ChannelOutputStream output) throws Exception;
	}

	/**
	 * Instances come from getInstance.
	 */
	protected Connection() {
	}

	/** The link of this process (of its application context). */
	public static synchronized Connection getInstance(Context context) {
		// The application context is compared by reference. A different one replaces the instance,
		// and the old client, protocols and queue go with the old instance.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new Connection();
			instance.appContext = context.getApplicationContext();
		}
		return instance;
	}

	/** Builds the Google API client with the Wearable API and connects it. */
	public static void addApi(Context context) {
		Connection connection = getInstance(context);
		// Built on the application context so the client holds no activity. The callbacks
		// registered here start the path that ends in onConnected.
		connection.googleApiClient = new GoogleApiClient.Builder(connection.appContext)
				.addApi(Wearable.API)
				.addConnectionCallbacks(new ApiClientCallbacks(connection))
				.addOnConnectionFailedListener(new ConnectionFailedListener(connection))
				.build();
		connection.googleApiClient.connect();
	}

	/** Creates the protocol through its no-arg constructor and registers it. */
	public static void add(Context context, Class<? extends Protocol> protocolClass) {
		Connection connection = getInstance(context);
		try {
			// Class.newInstance needs an accessible no-arg constructor, and a failure becomes an
			// unchecked exception. A protocol added after onConnected has run does not get an
			// onConnected call.
			Protocol protocol = protocolClass.newInstance();
			protocol.init(context, connection);
			connection.protocols.add(protocol);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the first registered protocol that is an instance of the class, subclasses included,
	 * or null when none matches.
	 */
	public static <T> T get(Context context, Class<T> protocolClass) {
		for (Protocol protocol : getInstance(context).protocols) {
			if (protocolClass.isInstance(protocol))
				return protocolClass.cast(protocol);
		}
		return null;
	}

	/** Sends path with data (Boolean, Float, Long, Integer, String or byte[]) to the connected nodes. */
	public static void send(Context context, String path, Object... data) {
		// Values are encoded in argument order with DataOutputStream: a Boolean as 1 byte, a Float
		// or Integer as 4, a Long as 8, a String as a 2-byte length plus modified UTF-8, and a
		// byte[] as a 4-byte length plus the bytes. send(ctx, "/lap", 3, "ab") yields 4 + 2 + 2 =
		// 8 bytes, read back with readInt and then readUTF.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (Object value : data) {
				// Any other type, null included, is rejected with IllegalArgumentException before
				// anything is queued or sent.
				if (value instanceof Boolean) out.writeBoolean((Boolean) value);
				else if (value instanceof Float) out.writeFloat((Float) value);
				else if (value instanceof Long) out.writeLong((Long) value);
				else if (value instanceof Integer) out.writeInt((Integer) value);
				else if (value instanceof String) out.writeUTF((String) value);
				else if (value instanceof byte[]) {
					out.writeInt(((byte[]) value).length);
					out.write((byte[]) value);
				} else throw new IllegalArgumentException("Cannot send " + value);
			}
		} catch (IOException e) {
			// Writing to a ByteArrayOutputStream does not fail, so this is reached through
			// writeUTF on a String whose encoding exceeds 65535 bytes.
			throw new RuntimeException(e);
		}
		Log.d(TAG, "send " + path);
		Connection connection = getInstance(context);
		// The flag check and the enqueue share the lock with onConnected, so a message is either
		// queued before the flush copies the queue or sent directly.
		synchronized (connection) {
			if (!connection.connected) {
				connection.pending.add(new Pair<>(path, bytes.toByteArray()));
				return;
			}
		}
		connection.sendMessage(path, bytes.toByteArray());
	}

	private void sendMessage(final String path, final byte[] payload) {
		// The node lookup is asynchronous, and the message goes to every node connected at that
		// moment. With no nodes the message is dropped, not queued.
		Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(result -> {
			for (Node node : result.getNodes())
				Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, payload);
		});
	}

	/**
	 * Queries the nodes through the client built by addApi and reports the result asynchronously
	 * to the callback.
	 */
	static void checkConnection(Context context, final ConnectionCallback callback) {
		Wearable.NodeApi.getConnectedNodes(getInstance(context).googleApiClient).setResultCallback(
				result -> callback.isConnected(result.getStatus().isSuccess() && !result.getNodes().isEmpty()));
	}

	void onConnected() {
		List<Pair<String, byte[]>> toSend;
		synchronized (this) {
			// Set before the queue is copied and under the same lock as send, so no later send can
			// land in the already-copied queue.
			connected = true;
			toSend = new ArrayList<>(pending);
			pending.clear();
		}
		// Incoming messages and channels reach this object only after these registrations; before
		// them nothing is delivered to the protocols.
		Wearable.MessageApi.addListener(googleApiClient, this);
		Wearable.ChannelApi.addListener(googleApiClient, this);
		for (Protocol protocol : protocols)
			protocol.onConnected();
		// Queued messages go out after the protocols have run onConnected, in the order they were
		// sent.
		for (Pair<String, byte[]> message : toSend)
			sendMessage(message.first, message.second);
	}

	@Override
	public void onMessageReceived(MessageEvent event) {
		for (Protocol protocol : protocols) {
			try {
				// Each protocol gets a fresh stream, so each one reads the payload from its start.
				protocol.onMessageReceived(event.getSourceNodeId(), event.getPath(), new MessageInputStream(event.getData()));
			} catch (Exception e) {
				// A protocol that fails is logged, and the remaining protocols still receive the
				// message.
				Log.e(TAG, "Message " + event.getPath() + " failed", e);
			}
		}
	}

	@Override
	public void onChannelOpened(final Channel channel) {
		// The wrapper starts fetching the channel's streams, and the protocols are called only
		// once both streams are ready, all with the same pair. An exception from one protocol ends
		// the loop for the rest.
		new ChannelWrapper(this, channel, channel.getPath(), (path, input, output) -> {
			for (Protocol protocol : protocols)
				protocol.onChannelOpened(channel.getNodeId(), path, input, output);
		});
	}

	/**
	 * No cleanup is needed here; the stream wrappers close the channel themselves.
	 */
	@Override
	public void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
	}

	@Override
	public void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
	}

	@Override
	public void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
	}

	@ClassMetadata(clazz = 1246797211863877608L, container = 842356750040305L, user = true)
	static class ApiClientCallbacks implements GoogleApiClient.ConnectionCallbacks {
		@MethodMetadata(method = -100081241661878688L)
		ApiClientCallbacks(Connection connection) {
			this.connection = connection;

		}

		@Override
		@MethodMetadata(method = 512621617725423900L)
		public void onConnected(Bundle connectionHint) {
			try {
				// When the static onEnterToggle is set, the call and its argument go to RT.onEnter
				// first. The surrounding catch passes any throwable to RT.onThrow when
				// onThrowToggle is set and then rethrows it unchanged, so callers see the same
				// exception; the other callbacks in this file follow the same pattern.
				if (onEnterToggle) {
					RT.onEnter(4518036658715864928L, this, connectionHint);
				}
				// Connection.onConnected is deferred to the ConnectionCheck callback, which fires only
				// when the check passes.
				Connection.checkConnection(this.connection.appContext,
						new ConnectionCheck(this));
			} catch (Throwable e) {
				if (onThrowToggle) {
					RT.onThrow(e, 4518036658715864928L, this, connectionHint);
				}
				throw e;
			}
		}

		@Override
		@MethodMetadata(method = 916495610038468265L)
		public void onConnectionSuspended(int cause) {
			try {
				// Only the report above happens; the connected flag and the listeners stay as they
				// are.
				if (onEnterToggle) {
					RT.onEnter(-6489340840871551473L, this, cause);
				}
			} catch (Throwable e) {
				if (onThrowToggle) {
					RT.onThrow(e, -6489340840871551473L, this, cause);
				}
				throw e;
			}
		}

		@FieldMetadata(field = 2318135366704106695L)
		@ParentRef
		final Connection connection;

		/**
		 * Static toggles start false, so the RT calls are skipped until something sets them.
		 */
		@OnEnterToggle
		private static boolean onEnterToggle;

		static {
			// Reports the class to RT when it is loaded.
			RT.onClassInit(ApiClientCallbacks.class);
		}

		@OnThrowToggle
		private static boolean onThrowToggle;

		/**
		 * Callback for Connection.checkConnection, created in ApiClientCallbacks.onConnected once the
		 * Google API client reports a connection.
		 */
		@ClassMetadata(clazz = -2857147855779329219L, container = 842356750040305L, user = true)
		static class ConnectionCheck implements Connection.ConnectionCallback {
			@MethodMetadata(method = -101190213134619525L)
			ConnectionCheck(ApiClientCallbacks outer) {
				this.outer = outer;

			}

			@Override
			@MethodMetadata(method = 958923436904101267L)
			public void isConnected(boolean connected) {
				try {
					if (onEnterToggle) {
						RT.onEnter(4416299147115945664L, this, connected);
					}
					// A false answer does nothing, so the link stays unconfirmed and send keeps
					// queuing until a later client connection passes the check.
					if (connected) {
						this.outer.connection.onConnected();
					}
				} catch (Throwable e) {
					if (onThrowToggle) {
						RT.onThrow(e, 4416299147115945664L, this, connected);
					}
					throw e;
				}
			}

			@FieldMetadata(field = 2271761362718497745L)
			final ApiClientCallbacks outer;

			@OnEnterToggle
			private static boolean onEnterToggle;

			static {
				RT.onClassInit(ConnectionCheck.class);
			}

			@OnThrowToggle
			private static boolean onThrowToggle;
		}
	}

	@ClassMetadata(clazz = 1246896695558673157L, container = 842356750040305L, user = true)
	static class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
		@MethodMetadata(method = 197771023109652468L)
		ConnectionFailedListener(Connection connection) {
			this.connection = connection;
		}

		@Override
		@MethodMetadata(method = 1001090924480050541L)
		public void onConnectionFailed(ConnectionResult result) {
			try {
				if (onEnterToggle) {
					RT.onEnter(-1390132232279164825L, this, result);
				}
				// Only logged; the Connection keeps its client and stays unconfirmed.
				Log.e("Connection", "Failed to connect to Google Api Client");
			} catch (Throwable e) {
				if (onThrowToggle) {
					RT.onThrow(e, -1390132232279164825L, this, result);
				}
				throw e;
			}
		}

		@FieldMetadata(field = 2209775380674146065L)
		@ParentRef
		final Connection connection;

		@OnEnterToggle
		private static boolean onEnterToggle;

		static {
			RT.onClassInit(ConnectionFailedListener.class);
		}

		@OnThrowToggle
		private static boolean onThrowToggle;
	}

	/**
	 * Holds one incoming channel while its streams are set up, and lets the stream wrappers close
	 * it.
	 */
	static class ChannelWrapper {
		final Connection connection;
		private final Channel channel;

		ChannelWrapper(Connection connection, Channel channel, String path, ChannelDataProvider callback) {
			this.connection = connection;
			this.channel = channel;
			// First of two asynchronous steps; InputStreamCallback requests the output stream only
			// after the input stream arrives.
			channel.getInputStream(connection.googleApiClient)
					.setResultCallback(new InputStreamCallback(this, connection, channel, path, callback));
		}

		void closeChannel() {
			channel.close(connection.googleApiClient);
		}

		@ClassMetadata(clazz = 3099702777305307360L, container = -381867422060918493L, user = true)
		static class InputStreamCallback implements ResultCallback<Channel.GetInputStreamResult> {
			@MethodMetadata(method = -3194031481635610551L)
			InputStreamCallback(Connection.ChannelWrapper wrapper, Connection connection, Channel channel, String path, Connection.ChannelDataProvider callback) {
				this.wrapper = wrapper;
				this.connection = connection;
				this.channel = channel;
				this.path = path;
				this.callback = callback;

			}

			@Override
			@MethodMetadata(method = -2032291716980597460L)
			public void onResult(Channel.GetInputStreamResult getInputStreamResult) {
				try {
					if (onEnterToggle) {
						RT.onEnter(2600138401615779448L, this, getInputStreamResult);
					}
					// On failure the channel is closed, and the protocols never hear of it.
					if (!getInputStreamResult.getStatus().isSuccess()) {
						this.wrapper.closeChannel();
					} else {
						this.channel
								.getOutputStream(this.wrapper.connection.googleApiClient)
								.setResultCallback(
										new OutputStreamCallback(
												this, getInputStreamResult));
					}
				} catch (Throwable e) {
					if (onThrowToggle) {
						RT.onThrow(e, 2600138401615779448L, this, getInputStreamResult);
					}
					throw e;
				}
			}

			@FieldMetadata(field = -3096502859476742400L)
			final Connection.ChannelWrapper wrapper;
			@FieldMetadata(field = -2842563514672445564L)
			final Connection connection;
			@FieldMetadata(field = 3753720713767528253L)
			final Channel channel;
			@FieldMetadata(field = -2454301290752273667L)
			final String path;
			@FieldMetadata(field = 3234251863228886813L)
			final Connection.ChannelDataProvider callback;

			@OnEnterToggle
			private static boolean onEnterToggle;

			static {
				RT.onClassInit(InputStreamCallback.class);
			}

			@OnThrowToggle
			private static boolean onThrowToggle;

			/**
			 * Second step of opening a channel: runs once the output stream is ready, with the input
			 * stream already obtained by InputStreamCallback.
			 */
			@ClassMetadata(clazz = -1824468684695106437L, container = -381867422060918493L, user = true)
			static class OutputStreamCallback implements
					ResultCallback<Channel.GetOutputStreamResult> {
				@MethodMetadata(method = -313456389336768348L)
				OutputStreamCallback(
						InputStreamCallback outer,
						Channel.GetInputStreamResult getInputStreamResult) {
					this.outer = outer;
					this.getInputStreamResult = getInputStreamResult;
				}

				@Override
				@MethodMetadata(method = -1989352013243542776L)
				public void onResult(Channel.GetOutputStreamResult getOutputStreamResult) {
					try {
						if (onEnterToggle) {
							RT.onEnter(-2591152696839853265L, this, getOutputStreamResult);
						}
						if (getOutputStreamResult.getStatus().isSuccess()) {
							try {
								// Paths ending in "_uncompressed" are transferred without deflate compression
								boolean compressed = !this.outer.path.endsWith("_uncompressed");

								// The other end must apply the same rule for the same path, since
								// deflated data cannot be read as plain bytes. "/track" is
								// deflated in both directions, "/track_uncompressed" in neither.
								// Data written through a DeflaterOutputStream may stay buffered
								// until the stream is finished or closed.
								InputStream inputStream = compressed ? new InflaterInputStream(
										this.getInputStreamResult.getInputStream())
										: this.getInputStreamResult.getInputStream();
								OutputStream outputStream = compressed ? new DeflaterOutputStream(
										getOutputStreamResult.getOutputStream()) : getOutputStreamResult.getOutputStream();

								Connection.ChannelInputStream channelInputStream = new Connection.ChannelInputStream(
										this.outer.wrapper, inputStream);
								Connection.ChannelOutputStream channelOutputStream = new Connection.ChannelOutputStream(
										this.outer.wrapper, outputStream);

								this.outer.callback.onChannelOpened(this.outer.path,
										channelInputStream, channelOutputStream);
							} catch (IOException e) {
								// An IOException from a protocol escapes onResult as an unchecked
								// exception. Any other exception is printed, and the channel is
								// not closed here.
								throw new RuntimeException(e);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// When the output stream fails, the channel is closed and the input
							// stream already obtained is not passed on.
							this.outer.wrapper.closeChannel();
						}
					} catch (Throwable e) {
						if (onThrowToggle) {
							RT.onThrow(e, -2591152696839853265L, this, getOutputStreamResult);
						}
						throw e;
					}
				}

				@FieldMetadata(field = 447766764852991296L)
				final Channel.GetInputStreamResult getInputStreamResult;

				@FieldMetadata(field = 1247955318534262464L)
				final InputStreamCallback outer;

				@OnEnterToggle
				private static boolean onEnterToggle;

				static {
					RT.onClassInit(OutputStreamCallback.class);
				}

				@OnThrowToggle
				private static boolean onThrowToggle;
			}
		}
	}

	/** The payload of a message, read in the order it was sent. */
	public static class MessageInputStream extends DataInputStream {
		/**
		 * Wraps the whole payload in memory, so a read past its end throws EOFException.
		 */
		MessageInputStream(byte[] data) {
			super(new ByteArrayInputStream(data));
		}
	}

	/** Closing it closes the channel. */
	public static class ChannelInputStream extends DataInputStream {
		private final ChannelWrapper wrapper;

		ChannelInputStream(ChannelWrapper wrapper, InputStream in) {
			super(in);
			this.wrapper = wrapper;
		}

		@Override
		public void close() throws IOException {
			// The underlying stream closes first, then the whole channel, which also ends the
			// other direction.
			super.close();
			wrapper.closeChannel();
		}
	}

	/** Closing it closes the channel. */
	public static class ChannelOutputStream extends DataOutputStream {
		private final ChannelWrapper wrapper;

		ChannelOutputStream(ChannelWrapper wrapper, OutputStream out) {
			super(out);
			this.wrapper = wrapper;
		}

		@Override
		public void close() throws IOException {
			// Closing flushes the data and, on a deflated channel, finishes the compressed data
			// before the channel closes.
			super.close();
			wrapper.closeChannel();
		}
	}
}
