package com.jalnetra.wearlibrary.wear.connection;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.ParentRef;
import com.probelytics.runtime.RT;

/**
 * Connection callbacks for the Google API client; a client connection alone does not count as
 * connected until checkConnection confirms it.
 */
@ClassMetadata(clazz = 1246797211863877608L, container = 842356750040305L, user = true)
class Connection$1 implements GoogleApiClient.ConnectionCallbacks {
	@MethodMetadata(method = -100081241661878688L)
	Connection$1(Connection connection) {
		this.connection = connection;
		
	}
	
	@Override
	@MethodMetadata(method = 512621617725423900L)
	public void onConnected(Bundle param) {
		try {
			if (onEnterToggle) {
				RT.onEnter(4518036658715864928L, this, param);
			}
			// Connection.onConnected is deferred to the Connection$1$1 callback, which fires only
			// when the check passes.
			Connection.checkConnection(this.connection.appContext,
					new Connection$1$1(this));
		} catch (Throwable e) {
			if (onThrowToggle) {
				RT.onThrow(e, 4518036658715864928L, this, param);
			}
			throw e;
		}
	}
	
	/**
	 * Suspension is ignored; only the optional enter and throw hooks run.
	 */
	@Override
	@MethodMetadata(method = 916495610038468265L)
	public void onConnectionSuspended(int param) {
		try {
			if (onEnterToggle) {
				RT.onEnter(-6489340840871551473L, this, param);
			}
		} catch (Throwable e) {
			if (onThrowToggle) {
				RT.onThrow(e, -6489340840871551473L, this, param);
			}
			throw e;
		}
	}
	
	/**
	 * Back reference to the owning Connection, used for its appContext.
	 */
	@FieldMetadata(field = 2318135366704106695L)
	@ParentRef
	final Connection connection;
	
	@OnEnterToggle
	private static boolean onEnterToggle;
	
	static {
		RT.onClassInit(Connection$1.class);
	}
	
	@OnThrowToggle
	private static boolean onThrowToggle;
}
