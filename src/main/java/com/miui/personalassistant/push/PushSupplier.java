/*
 * Supplies an object chosen by the type fixed at construction. Type 0 returns
 * PAPushMessageReceiver.getMScope2(); every other type builds a new OkHttpClient from a builder
 * given 30 and 60.
 */
package com.miui.personalassistant.push;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import functions.ActionCallback;

public final class PushSupplier implements ActionCallback {
    public final int type;

    public PushSupplier(int i2) {
        this.type = i2;
    }

    @Override // callback.ActionCallback
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return PAPushMessageReceiver.getMScope2();
            default:
                // A new client is built on each call for non-zero types, so repeated calls never
                // share one.
                OkHttpClient.Builder aVar = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.SECONDS;
                aVar.a(30L);
                aVar.b(60L);
                return new OkHttpClient(aVar);
        }
    }
}
