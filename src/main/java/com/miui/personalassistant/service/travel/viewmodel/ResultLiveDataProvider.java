package com.miui.personalassistant.service.travel.viewmodel;

import lifecycle.event.SingleLiveEvent;

import nk.a_2;

public final class ResultLiveDataProvider implements a_2 {

    @Override
    public Object invoke() {
        // Returns a distinct event each call, never a shared one.
        return new SingleLiveEvent();
    }
}
