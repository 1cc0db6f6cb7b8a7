/*
 * Produces one of two values, selected by the kind fixed at construction.
 */
package com.miui.personalassistant.travelservice.util;

import com.miui.personalassistant.travelservice.TravelCenter;

import java.util.concurrent.ArrayBlockingQueue;

public final class TravelQueueSupplier implements functions.ActionCallback {
    public final int kind;

    public TravelQueueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 gives Boolean true when TravelCenter's authority is not granted.
                return Boolean.valueOf(!TravelCenter.authority.isGranted());
            default:
                // Any other kind gives a new queue with capacity 1, which rejects offer and blocks
                // put while it holds an element.
                return new ArrayBlockingQueue<>(1);
        }
    }
}
