package com.miui.personalassistant.service.travel.viewmodel;

import lifecycle.event.SingleLiveEvent;

import nk.a_2;

public final class EventLiveDataProvider implements a_2 {

    @Override
    public Object invoke() {
        // A new event per call; keep the instance that is observed.
        return new SingleLiveEvent();
    }
}
