/*
 * Fetches the phone's clipboard text through PhoneData and hands it to a callback as a String.
 * init or the constructor must run first, because it records the instance that getInstance returns
 * and registers PhoneClipboardTextSelector with PhoneData. Each query creates a new selector and
 * uses the stored context.
 */
package com.jalnetra.wearlibrary.apis;

import android.content.Context;

import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.io.Serializable;

@ClassMetadata(clazz = -1205072564009558685L, container = -1205072564009558685L, user = true)
public class ClipboardApi {
    @FieldMetadata(field = -1564347134440884573L)
    private static ClipboardApi instance;

    @FieldMetadata(field = -2265351965992244045L)
    private Context context;

    @MethodMetadata(method = -3092972645503264248L)
    public static ClipboardApi getInstance() {
        return instance;
    }

    @MethodMetadata(method = -1809794015573456880L)
    public static void init(final Context context) {
        new ClipboardApi(context);
    }

    @MethodMetadata(method = -392935446958066092L)
    public ClipboardApi(Context context) {
        instance = this;
        this.context = context;

        // Registration passes false where AudioManagerApi passes true, with the same zero
        // arguments otherwise.
        PhoneData.register(context, PhoneClipboardTextSelector.class, false, 0, 0, 0L);
    }

    @MethodMetadata(method = -624521844462384000L)
    public void queryPhoneClipboardText(PhoneData.PhoneDataCallback<String> callback) {
        PhoneData.query(context, new PhoneClipboardTextSelector(), callback);
    }

    @ClassMetadata(clazz = 4449808724478994095L, container = 4449808724478994095L, user = true)
    public static class PhoneClipboardTextSelector implements Serializable {
        @MethodMetadata(method = -1398669027838412755L)
        public PhoneClipboardTextSelector() { }
    }

}
