package com.miui.personalassistant.service.travel.viewmodel;

public final class TravelFilterStore implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        // Each invoke constructs and returns its own new of.b_2 instance.
        return new of.b_2<>();
    }
}
