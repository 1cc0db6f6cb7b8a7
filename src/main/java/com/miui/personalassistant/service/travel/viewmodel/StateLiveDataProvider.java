/*
 * Creates and returns a new SingleLiveEvent per call, so each caller owns its own.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import lifecycle.event.SingleLiveEvent;

import kotlin.jvm.functions.Function0;

public final class StateLiveDataProvider implements Function0 {

    @Override
    public Object invoke() {
        return new SingleLiveEvent();
    }
}
