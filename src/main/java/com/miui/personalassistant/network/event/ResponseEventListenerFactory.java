/*
 * Gives each OkHttp call its own RequestTimeListener; every call passed in must be a RealCall.
 */
package com.miui.personalassistant.network.event;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.connection.RealCall;

public final class ResponseEventListenerFactory implements EventListener.Factory {
    @Override
    public final EventListener create(Call call) {
        return new RequestTimeListener((RealCall) call);
    }
}
