/*
 * Returns a new SingleLiveEvent on each call, so callers never share an instance.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import lifecycle.event.SingleLiveEvent;

import kotlin.jvm.functions.Function0;

public final class EventLiveDataProvider implements Function0 {

    @Override
    public Object invoke() {
        return new SingleLiveEvent();
    }
}
