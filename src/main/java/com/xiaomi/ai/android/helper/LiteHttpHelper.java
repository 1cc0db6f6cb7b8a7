package com.xiaomi.ai.android.helper;

import com.xiaomi.ai.android.core.SpeechClient;

import java.util.concurrent.TimeUnit;

import stats.ShortcutStatsHelper;

import okhttp3.u_2;

import app.channel.AivsNativeBase;

import log.Logger;

public class LiteHttpHelper {
    public final u_2 client;

    public LiteHttpHelper(AivsNativeBase aivsNativeBase) {
        this(aivsNativeBase, null);
    }

    public LiteHttpHelper(AivsNativeBase aivsNativeBase, u_2.a_2 builder) {
        // Throws ClassCastException unless the given instance is a SpeechClient.
        SpeechClient speechClient = (SpeechClient) aivsNativeBase;
        ShortcutStatsHelper statsHelper = new ShortcutStatsHelper(speechClient.channel);
        // A caller's builder is kept as is. Only the default one gets 10 passed to a, b and d.
        if (builder == null) {
            Logger.log("LiteHttpHelper", "builder is null");
            u_2.a_2 defaultBuilder = speechClient.createHttpConfig();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            defaultBuilder.a(10L);
            defaultBuilder.b(10L);
            defaultBuilder.d(10L);
            builder = defaultBuilder;
        }
        // Runs for both builders, so every client built here carries the stats helper.
        builder.c.add(statsHelper);
        this.client = new u_2(builder);
    }

    public u_2 getClient() {
        return this.client;
    }
}
