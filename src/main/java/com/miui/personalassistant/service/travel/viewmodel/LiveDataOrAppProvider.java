/*
 * Supplies by kind either a fresh SingleLiveEvent (kind 0) or, for any other kind,
 * PAApplication.appContext read at call time.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import com.miui.personalassistant.PAApplication;

import lifecycle.event.SingleLiveEvent;

import kotlin.jvm.functions.Function0;

public final class LiveDataOrAppProvider implements Function0 {
    private final int kind;

    public LiveDataOrAppProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return new SingleLiveEvent();
            default:
                return PAApplication.appContext;
        }
    }
}
