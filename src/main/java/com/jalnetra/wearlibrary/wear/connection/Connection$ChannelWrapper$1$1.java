package com.jalnetra.wearlibrary.wear.connection;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Channel;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Second step of opening a channel: runs once the output stream is ready, with the input stream
 * already obtained by Connection$ChannelWrapper$1.
 */
@ClassMetadata(clazz = -1824468684695106437L, container = -381867422060918493L, user = true)
class Connection$ChannelWrapper$1$1 implements
		ResultCallback<Channel.GetOutputStreamResult> {
	@MethodMetadata(method = -313456389336768348L)
	Connection$ChannelWrapper$1$1(
			Connection$ChannelWrapper$1 outer,
			Channel.GetInputStreamResult getInputStreamResult) {
		this.outer = outer;
		this.getInputStreamResult = getInputStreamResult;
	}
	
	@Override
	@MethodMetadata(method = -1989352013243542776L)
	public void onResult(Channel.GetOutputStreamResult param) {
		try {
			if (onEnterToggle) {
				RT.onEnter(-2591152696839853265L, this, param);
			}
			// On failure the channel is closed and onChannelOpened is never called.
			if (param.getStatus().isSuccess()) {
				try {
					// Paths ending in "_uncompressed" are transferred without deflate compression
					boolean compressed = !this.outer.path.endsWith("_uncompressed");
					
					// Both directions must agree on compression, so the inflate and deflate choice
					// here uses the same path test as the other end.
					InputStream inputStream = compressed ? new InflaterInputStream(
							this.getInputStreamResult.getInputStream())
							: this.getInputStreamResult.getInputStream();
					OutputStream outputStream = compressed ? new DeflaterOutputStream(
							param.getOutputStream()) : param.getOutputStream();
					
					// Both streams are wrapped with the ChannelWrapper so they stay tied to that
					// channel.
					Connection.ChannelInputStream channelInputStream = new Connection.ChannelInputStream(
							this.outer.wrapper, inputStream);
					Connection.ChannelOutputStream channelOutputStream = new Connection.ChannelOutputStream(
							this.outer.wrapper, outputStream);
					
					this.outer.callback.onChannelOpened(this.outer.path,
							channelInputStream, channelOutputStream);
				} catch (IOException e) {
					// IOException is rethrown unchecked, while any other exception, including one
					// from onChannelOpened, is only printed and the channel stays open.
					throw new RuntimeException(e);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.outer.wrapper.closeChannel();
			}
		} catch (Throwable e) {
			if (onThrowToggle) {
				RT.onThrow(e, -2591152696839853265L, this, param);
			}
			throw e;
		}
	}
	
	@FieldMetadata(field = 447766764852991296L)
	final Channel.GetInputStreamResult getInputStreamResult;
	
	@FieldMetadata(field = 1247955318534262464L)
	final Connection$ChannelWrapper$1 outer;
	
	@OnEnterToggle
	private static boolean onEnterToggle;
	
	static {
		RT.onClassInit(Connection$ChannelWrapper$1$1.class);
	}
	
	@OnThrowToggle
	private static boolean onThrowToggle;
}
