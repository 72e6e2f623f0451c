/*
 * Answers whether music is active by querying PhoneData and delivering a Boolean to a callback.
 * init or the constructor must run first. It stores the newest instance for getInstance and
 * registers MusicActiveSelector with PhoneData. Each queryMusicActive call then sends a new
 * selector with the stored context.
 */
package com.jalnetra.wearlibrary.apis;

import android.content.Context;

import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.io.Serializable;

@ClassMetadata(clazz = -1191208330571675552L, container = -1191208330571675552L, user = true)
public class AudioManagerApi {
    @FieldMetadata(field = 3781952696992201600L)
    private static AudioManagerApi instance;

    @FieldMetadata(field = -1980502182593304528L)
    private Context context;

    @MethodMetadata(method = -3566748030737353995L)
    public static AudioManagerApi getInstance() {
        return instance;
    }

    @MethodMetadata(method = 3162482812046178299L)
    public static void init(final Context context) {
        new AudioManagerApi(context);
    }

    @MethodMetadata(method = -56077638709901681L)
    public AudioManagerApi(Context context) {
        instance = this;
        this.context = context;

        // Registers the same selector class whose instances queryMusicActive later passes to
        // PhoneData.query.
        PhoneData.register(context, MusicActiveSelector.class, true, 0, 0, 0L);
    }

    @MethodMetadata(method = 2265228286921157829L)
    public void queryMusicActive(PhoneData.PhoneDataCallback<Boolean> callback) {
        PhoneData.query(context, new MusicActiveSelector(), callback);
    }

    @ClassMetadata(clazz = -1990175320844139896L, container = -1990175320844139896L, user = true)
    public static class MusicActiveSelector implements Serializable {
        @MethodMetadata(method = -1067668396578586425L)
        public MusicActiveSelector() { }
    }

}
