// Stand-in for the Wearable Support Library's android.support.wearable.complications.ComplicationManager
// (no Maven registry serves the library). The library hands the data to the watch's complication
// system; there is none here, so the data stops at this object (a caller may subclass it to read it).
package android.support.wearable.complications;

public class ComplicationManager {
    public void updateComplicationData(int complicationId, ComplicationData data) {
    }

    public void noUpdateRequired(int complicationId) {
    }
}
