package com.miui.personalassistant.service.travel.viewmodel;

import lifecycle.event.SingleLiveEvent;

import nk.a_2;

public final class LiveDataProvider implements a_2 {

    @Override
    public Object invoke() {
        // A new event per call; observers and senders must share one instance.
        return new SingleLiveEvent();
    }
}
