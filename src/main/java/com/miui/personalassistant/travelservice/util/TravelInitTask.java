/*
 * Runs one of two setup tasks, selected by the kind fixed at construction.
 */
package com.miui.personalassistant.travelservice.util;

import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer;

import kotlin.Unit;

public final class TravelInitTask implements functions.ActionCallback {
    public final int kind;

    public TravelInitTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 returns a new TravelMMKVHelper on each call. Any other kind calls
        // InteractionLock.lockFor with 1384 and returns Unit.
        switch (this.kind) {
            case 0:
                return new TravelMMKVHelper();
            default:
                {
                    int lastState = TravelCardViewContainer.DEFAULT_STATE;
                    stat.InteractionLock.lockFor(1384L);
                    return Unit.INSTANCE;
                }
        }
    }
}
