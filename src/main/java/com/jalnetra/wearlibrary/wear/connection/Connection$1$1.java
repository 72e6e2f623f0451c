package com.jalnetra.wearlibrary.wear.connection;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

/**
 * Callback for Connection.checkConnection, created in Connection$1.onConnected once the Google API
 * client reports a connection.
 */
@ClassMetadata(clazz = -2857147855779329219L, container = 842356750040305L, user = true)
class Connection$1$1 implements Connection.ConnectionCallback {
	@MethodMetadata(method = -101190213134619525L)
	Connection$1$1(Connection$1 outer) {
		this.outer = outer;
		
	}
	
	@Override
	@MethodMetadata(method = 958923436904101267L)
	public void isConnected(boolean connected) {
		try {
			if (onEnterToggle) {
				RT.onEnter(4416299147115945664L, this, connected);
			}
			// A false result does nothing here, so Connection.onConnected runs only after the
			// check confirms the connection.
			if (connected) {
				this.outer.connection.onConnected();
			}
		} catch (Throwable e) {
			if (onThrowToggle) {
				RT.onThrow(e, 4416299147115945664L, this, connected);
			}
			// Rethrown after reporting, so the probe hooks never swallow a failure.
			throw e;
		}
	}
	
	@FieldMetadata(field = 2271761362718497745L)
	final Connection$1 outer;
	
	@OnEnterToggle
	private static boolean onEnterToggle;
	
	static {
		RT.onClassInit(Connection$1$1.class);
	}
	
	@OnThrowToggle
	private static boolean onThrowToggle;
}
