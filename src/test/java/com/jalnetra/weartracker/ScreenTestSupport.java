package com.jalnetra.weartracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import com.jalnetra.weartracker.activities.InstrumentActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What an instrument screen draws as text, and a tap on a settings entry. */
final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    static List<String> drawnTexts(InstrumentActivity activity) {
        final List<String> texts = new ArrayList<>();
        View view = activity.getWindow().getDecorView();
        activity.getViewHandler().draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        }, view.getWidth(), view.getHeight());
        return texts;
    }

    static void clickPreference(PreferenceActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == screen.findPreference(key)) {
                activity.getListView().performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
