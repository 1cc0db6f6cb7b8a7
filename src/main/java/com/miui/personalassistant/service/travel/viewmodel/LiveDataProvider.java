/*
 * Returns a new SingleLiveEvent on every call; no instance is cached or shared.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import lifecycle.event.SingleLiveEvent;

import kotlin.jvm.functions.Function0;

public final class LiveDataProvider implements Function0 {

    @Override
    public Object invoke() {
        return new SingleLiveEvent();
    }
}
