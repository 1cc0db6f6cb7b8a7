/*
 * Returns a value picked by the kind fixed at construction: a new jump helper, the Unit singleton,
 * or a new queue, each new object built afresh on every invoke.
 */
package com.miui.personalassistant.travelservice;

import com.miui.personalassistant.travelservice.message.AicrMessageProvider;
import com.norsabex.flightsdk.external.util.UmeJumpHelper;

import java.util.concurrent.ArrayBlockingQueue;

import kotlin.Unit;

import miuix.appcompat.app.AlertDialog;

import functions.NoArgSupplier;

public final class IndexedSupplier implements NoArgSupplier {
    public final int kind;

    public IndexedSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 yields a separate UmeJumpHelper per call.
            case 0:
                return new UmeJumpHelper();
            // Kind 1 reads the provider's current dialog and returns the shared Unit.INSTANCE.
            case 1:
                AlertDialog dialog = AicrMessageProvider.currentDialog;
                return Unit.INSTANCE;
            // Any kind other than 0 or 1, negatives included, gets a new ArrayBlockingQueue of
            // capacity 1, so it holds at most one element.
            default:
                return new ArrayBlockingQueue<>(1);
        }
    }
}
