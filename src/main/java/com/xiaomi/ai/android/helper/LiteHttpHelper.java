/*
 * Builds one OkHttpClient for a speech client, with a stats interceptor attached. The constructor
 * casts the given AivsNativeBase to SpeechClient and wraps its channel in a ShortcutStatsHelper.
 * It adds that helper as an interceptor to the caller's builder, or to a default builder from the
 * speech client. The client is built once, kept in a final field and handed out by getClient.
 */
package com.xiaomi.ai.android.helper;

import com.xiaomi.ai.android.core.SpeechClient;

import java.util.concurrent.TimeUnit;

import stats.ShortcutStatsHelper;

import okhttp3.OkHttpClient;

import app.channel.AivsNativeBase;

import log.Logger;

public class LiteHttpHelper {
    public final OkHttpClient client;

    public LiteHttpHelper(AivsNativeBase aivsNativeBase) {
        // Passing null sends construction down the default-builder path with 10 s timeouts.
        this(aivsNativeBase, null);
    }

    public LiteHttpHelper(AivsNativeBase aivsNativeBase, OkHttpClient.Builder builder) {
        // Throws ClassCastException if the argument is any other AivsNativeBase subtype.
        SpeechClient speechClient = (SpeechClient) aivsNativeBase;
        ShortcutStatsHelper statsHelper = new ShortcutStatsHelper(speechClient.channel);
        // A caller's builder is kept as is. Only the default one gets 10 s connect, read and write timeouts.
        if (builder == null) {
            Logger.log("LiteHttpHelper", "builder is null");
            OkHttpClient.Builder defaultBuilder = speechClient.createHttpConfig();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            defaultBuilder.connectTimeout(10L, timeUnit);
            defaultBuilder.readTimeout(10L, timeUnit);
            defaultBuilder.writeTimeout(10L, timeUnit);
            builder = defaultBuilder;
        }
        // The caller's builder is changed in place, so any client built from it later also carries
        // this interceptor.
        builder.addInterceptor(statsHelper);
        this.client = builder.build();
    }

    public OkHttpClient getClient() {
        return this.client;
    }
}
