/*
 * Counts registered assets not yet loaded while holding the loader's lock, shuts down the restart
 * timer pool once none remain, returns early when every unloaded asset is already being loaded,
 * and otherwise starts another background load after releasing the lock.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.util.Log;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.ParentRef;
import com.probelytics.runtime.RT;

import java.util.Map;

@ClassMetadata(clazz = -251472969380440080L, container = 5283810328729638471L, user = true)
class AssetLoader$1 implements Runnable {
	
	@FieldMetadata(field = -1246205564273026352L)
	@ParentRef
	final AssetLoader loader;
	
	@OnEnterToggle
	private static boolean onEnterToggle;
	
	@OnThrowToggle
	private static boolean onThrowToggle;
	
	static {
		RT.onClassInit(AssetLoader$1.class);
	}
	
	@MethodMetadata(method = 4512008775175582725L)
	AssetLoader$1(AssetLoader loader) {
		this.loader = loader;
	}
	
	@Override
	@MethodMetadata(method = -885178598970254536L)
	public void run() {
		try {
			if (onEnterToggle) {
				RT.onEnter(1852596126784598085L, this);
			}
			// The count and the size of assetsBeingLoaded are compared under one lock on the
			// loader.
			synchronized (this.loader) {
				// Count registered assets that are not loaded yet
				int notLoadedCount = 0;
				for (Map.Entry<String, String> entry : AssetLoader.registeredAssets
						.entrySet()) {
					String key = entry.getKey();
					
					String value = entry.getValue();
					if (!AssetLoader.isLoaded(this.loader.context,
							key, value))
						notLoadedCount++;
				}
				if (notLoadedCount == 0) {
					Log.d("AssetLoader", "Cancelling restart timer");
					this.loader.restartTimerPool.shutdown();
					return;
				}
				// With 3 unloaded assets and 3 in progress there is nothing new to start; with 3
				// unloaded and 2 in progress, control falls through to start a new load.
				if (notLoadedCount == this.loader.assetsBeingLoaded.size()) {
					Log.d("AssetLoader", "Restart timer: all asset loads in progress");
					return;
				}
			}
			AssetLoader.startLoadingInBackground(this.loader.context);
		} catch (Throwable e) {
			if (onThrowToggle) {
				RT.onThrow(e, 1852596126784598085L, this);
			}
			// Rethrows after the optional report, so the caller still gets the original error.
			throw e;
		}
	}
}
