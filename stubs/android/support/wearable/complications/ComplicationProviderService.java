// Stand-in for the Wearable Support Library's android.support.wearable.complications.ComplicationProviderService
// (no Maven registry serves the library). There is no complication system to bind, so onBind gives
// nothing and update requests arrive only when onComplicationUpdate is called with a manager.
package android.support.wearable.complications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ComplicationProviderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onComplicationUpdate(int complicationId, int type, ComplicationManager manager);
}
