/*
 * Runs one of four actions against the target, chosen by kind: refresh every stock widget, act on
 * a travel bottom-sheet host's modal, send event 172 to an event host's callback, or call a method
 * on a BottomSheetModal directly.
 */
package com.miui.personalassistant.service.stock.page;

import com.miui.personalassistant.service.travel.views.BottomSheetHost;

import events.EventHost;
import miuix.bottomsheet.BottomSheetModal;

public final class DismissTask implements Runnable {

    public final int kind;

    public final Object target;

    public DismissTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((StockViewModel) this.target).refreshAllWidgets();
                return;
            case 1:
                BottomSheetModal bottomSheetModal = ((BottomSheetHost) this.target).bottomSheetModal;
                // The host may not have a modal yet, so kind 1 does nothing when it is null.
                if (bottomSheetModal != null) {
                    bottomSheetModal.a();
                    return;
                }
                return;
            case 2:
                ((EventHost) this.target).callback.onEvent(172);
                return;
            default:
                ((BottomSheetModal) this.target).c();
                return;
        }
    }
}
