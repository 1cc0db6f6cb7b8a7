/*
 * Returns a freshly created SingleLiveEvent each time it is invoked, never a shared one.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import lifecycle.event.SingleLiveEvent;

import kotlin.jvm.functions.Function0;

public final class ResultLiveDataProvider implements Function0 {

    @Override
    public Object invoke() {
        return new SingleLiveEvent();
    }
}
