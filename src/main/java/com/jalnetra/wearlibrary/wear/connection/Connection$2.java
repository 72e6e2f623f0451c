package com.jalnetra.wearlibrary.wear.connection;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.ParentRef;
import com.probelytics.runtime.RT;

/**
 * Listener for failed Google API client connections; a failure is only logged.
 */
@ClassMetadata(clazz = 1246896695558673157L, container = 842356750040305L, user = true)
class Connection$2 implements GoogleApiClient.OnConnectionFailedListener {
	@MethodMetadata(method = 197771023109652468L)
	Connection$2(Connection connection) {
		this.connection = connection;
	}
	
	@Override
	@MethodMetadata(method = 1001090924480050541L)
	public void onConnectionFailed(ConnectionResult param) {
		try {
			if (onEnterToggle) {
				RT.onEnter(-1390132232279164825L, this, param);
			}
			// The ConnectionResult is neither inspected nor retried, so nothing here reconnects
			// after a failure.
			Log.e("Connection", "Failed to connect to Google Api Client");
		} catch (Throwable e) {
			if (onThrowToggle) {
				RT.onThrow(e, -1390132232279164825L, this, param);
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
		RT.onClassInit(Connection$2.class);
	}
	
	@OnThrowToggle
	private static boolean onThrowToggle;
}
