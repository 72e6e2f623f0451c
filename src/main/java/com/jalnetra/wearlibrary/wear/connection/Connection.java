package com.jalnetra.wearlibrary.wear.connection;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Link between the watch and the phone over the Wearable API: registered protocols receive the
 * messages and channels of the other end. One instance per process; messages sent before the link is
 * confirmed are kept and sent once it is.
 */
public class Connection implements MessageApi.MessageListener, ChannelApi.ChannelListener {
	private static final String TAG = "Connection";
	private static Connection instance;

	Context appContext;
	GoogleApiClient googleApiClient;
	private boolean connected;
	private final List<Protocol> protocols = new ArrayList<>();
	private final List<Pair<String, byte[]>> pending = new ArrayList<>();

	public interface Protocol {
		void init(Context context, Connection connection);
		void onConnected();
		void onDisconnected();
		void onMessageReceived(String nodeId, String path, MessageInputStream stream) throws Exception;
		void onChannelOpened(String nodeId, String path, ChannelInputStream input, ChannelOutputStream output) throws Exception;
	}

	interface ConnectionCallback {
		void isConnected(boolean connected);
	}

	interface ChannelDataProvider {
		void onChannelOpened(String path, ChannelInputStream input, ChannelOutputStream output) throws Exception;
	}

	protected Connection() {
	}

	/** The link of this process (of its application context). */
	public static synchronized Connection getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new Connection();
			instance.appContext = context.getApplicationContext();
		}
		return instance;
	}

	/** Builds the Google API client with the Wearable API and connects it. */
	public static void addApi(Context context) {
		Connection connection = getInstance(context);
		connection.googleApiClient = new GoogleApiClient.Builder(connection.appContext)
				.addApi(Wearable.API)
				.addConnectionCallbacks(new Connection$1(connection))
				.addOnConnectionFailedListener(new Connection$2(connection))
				.build();
		connection.googleApiClient.connect();
	}

	/** Creates the protocol through its no-arg constructor and registers it. */
	public static void add(Context context, Class<? extends Protocol> protocolClass) {
		Connection connection = getInstance(context);
		try {
			Protocol protocol = protocolClass.newInstance();
			protocol.init(context, connection);
			connection.protocols.add(protocol);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T get(Context context, Class<T> protocolClass) {
		for (Protocol protocol : getInstance(context).protocols) {
			if (protocolClass.isInstance(protocol))
				return protocolClass.cast(protocol);
		}
		return null;
	}

	/** Sends path with data (Boolean, Float, Long, Integer, String or byte[]) to the connected nodes. */
	public static void send(Context context, String path, Object... data) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (Object value : data) {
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
			throw new RuntimeException(e);
		}
		Log.d(TAG, "send " + path);
		Connection connection = getInstance(context);
		synchronized (connection) {
			if (!connection.connected) {
				connection.pending.add(new Pair<>(path, bytes.toByteArray()));
				return;
			}
		}
		connection.sendMessage(path, bytes.toByteArray());
	}

	private void sendMessage(final String path, final byte[] payload) {
		Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(result -> {
			for (Node node : result.getNodes())
				Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, payload);
		});
	}

	static void checkConnection(Context context, final ConnectionCallback callback) {
		Wearable.NodeApi.getConnectedNodes(getInstance(context).googleApiClient).setResultCallback(
				result -> callback.isConnected(result.getStatus().isSuccess() && !result.getNodes().isEmpty()));
	}

	void onConnected() {
		List<Pair<String, byte[]>> toSend;
		synchronized (this) {
			connected = true;
			toSend = new ArrayList<>(pending);
			pending.clear();
		}
		Wearable.MessageApi.addListener(googleApiClient, this);
		Wearable.ChannelApi.addListener(googleApiClient, this);
		for (Protocol protocol : protocols)
			protocol.onConnected();
		for (Pair<String, byte[]> message : toSend)
			sendMessage(message.first, message.second);
	}

	@Override
	public void onMessageReceived(MessageEvent event) {
		for (Protocol protocol : protocols) {
			try {
				protocol.onMessageReceived(event.getSourceNodeId(), event.getPath(), new MessageInputStream(event.getData()));
			} catch (Exception e) {
				Log.e(TAG, "Message " + event.getPath() + " failed", e);
			}
		}
	}

	@Override
	public void onChannelOpened(final Channel channel) {
		new ChannelWrapper(this, channel, channel.getPath(), (path, input, output) -> {
			for (Protocol protocol : protocols)
				protocol.onChannelOpened(channel.getNodeId(), path, input, output);
		});
	}

	@Override
	public void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
	}

	@Override
	public void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
	}

	@Override
	public void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
	}

	static class ChannelWrapper {
		final Connection connection;
		private final Channel channel;

		ChannelWrapper(Connection connection, Channel channel, String path, ChannelDataProvider callback) {
			this.connection = connection;
			this.channel = channel;
			channel.getInputStream(connection.googleApiClient)
					.setResultCallback(new Connection$ChannelWrapper$1(this, connection, channel, path, callback));
		}

		void closeChannel() {
			channel.close(connection.googleApiClient);
		}
	}

	/** The payload of a message, read in the order it was sent. */
	public static class MessageInputStream extends DataInputStream {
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
			super.close();
			wrapper.closeChannel();
		}
	}
}
