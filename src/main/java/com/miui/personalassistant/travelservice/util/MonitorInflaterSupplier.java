/*
 * Supplies one of two values by kind, casting the shared source object to the type that kind
 * expects.
 */
package com.miui.personalassistant.travelservice.util;

import android.view.LayoutInflater;

import com.miui.personalassistant.service.sports.page.adapter.SportsMatchAdapter;

public final class MonitorInflaterSupplier implements functions.ActionCallback {
    public final int kind;
    public final Object source;

    public MonitorInflaterSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Kind 0 treats source as a TopActivityMonitor and returns its promo dialog callback. Any
        // other kind treats it as a SportsMatchAdapter and returns a LayoutInflater for its
        // context. A source of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ((TopActivityMonitor) this.source).getPromoDialogCallback();
            default:
                return LayoutInflater.from(((SportsMatchAdapter) this.source).getContext());
        }
    }
}
