package com.miui.personalassistant.service.travel.views;

/**
 * Each call returns a new SelectionSet.
 */
public final class ScrollViewProvider implements ok.a_2 {
    @Override
    public final Object invoke() {
        return new SelectionSet();
    }
}
