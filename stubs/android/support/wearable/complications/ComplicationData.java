// Stand-in for the Wearable Support Library's android.support.wearable.complications.ComplicationData
// and its Builder (no Maven registry serves the library): the fields a short-text complication uses.
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public class ComplicationData {
    public static final int TYPE_SHORT_TEXT = 3;

    private ComplicationText shortText;
    private Icon icon;
    private PendingIntent tapAction;

    public ComplicationText getShortText() {
        return shortText;
    }

    public Icon getIcon() {
        return icon;
    }

    public PendingIntent getTapAction() {
        return tapAction;
    }

    public static final class Builder {
        private final ComplicationData data;

        /** Only TYPE_SHORT_TEXT is asked for. */
        public Builder(int type) {
            // The type is ignored and build() checks no required fields, unlike the library.
            data = new ComplicationData();
        }

        public Builder setShortText(ComplicationText shortText) {
            data.shortText = shortText;
            return this;
        }

        public Builder setIcon(Icon icon) {
            data.icon = icon;
            return this;
        }

        public Builder setTapAction(PendingIntent tapAction) {
            data.tapAction = tapAction;
            return this;
        }

        public ComplicationData build() {
            return data;
        }
    }
}
