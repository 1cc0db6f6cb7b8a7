package com.miui.personalassistant.service.travel.viewmodel;

import lifecycle.event.SingleLiveEvent;

import nk.a_2;

public final class StateLiveDataProvider implements a_2 {

    @Override
    public Object invoke() {
        // Each call yields a separate event, so state is not shared.
        return new SingleLiveEvent();
    }
}
