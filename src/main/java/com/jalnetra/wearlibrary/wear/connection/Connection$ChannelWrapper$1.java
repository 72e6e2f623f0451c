package com.jalnetra.wearlibrary.wear.connection;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Channel;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

/**
 * First step of opening a channel: gets the input stream, then asks for the output stream.
 */
@ClassMetadata(clazz = 3099702777305307360L, container = -381867422060918493L, user = true)
class Connection$ChannelWrapper$1 implements ResultCallback<Channel.GetInputStreamResult> {
	@MethodMetadata(method = -3194031481635610551L)
	Connection$ChannelWrapper$1(Connection.ChannelWrapper wrapper, Connection connection, Channel channel, String path, Connection.ChannelDataProvider callback) {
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
			// A failed input stream closes the channel and no output stream is requested.
			if (!getInputStreamResult.getStatus().isSuccess()) {
				this.wrapper.closeChannel();
			} else {
				// The output stream is requested only after the input stream succeeds, so the
				// callback receives both results together.
				this.channel
						.getOutputStream(this.wrapper.connection.googleApiClient)
						.setResultCallback(
								new Connection$ChannelWrapper$1$1(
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
	/**
	 * Stored but not read here; the client comes from wrapper.connection.
	 */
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
		RT.onClassInit(Connection$ChannelWrapper$1.class);
	}
	
	@OnThrowToggle
	private static boolean onThrowToggle;
}
