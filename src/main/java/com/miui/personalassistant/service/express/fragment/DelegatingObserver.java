/*
 * Routes an observed value to one of two targets picked by kind. Kind 0 passes an Intent to an
 * ExpressEditFragment's onPageResult, and any other kind passes a Boolean to a
 * CpAvailabilityHandler's invoke.
 */
package com.miui.personalassistant.service.express.fragment;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.travel.viewmodel.CpAvailabilityHandler;

public final class DelegatingObserver implements Observer {
    public final int kind;
    public final Object target;

    public DelegatingObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        // Target and value are cast without checks, so a kind that does not match the target's or
        // value's type throws ClassCastException when the observer fires.
        switch (this.kind) {
            case 0:
                ((ExpressEditFragment) this.target).onPageResult((Intent) value);
                return;
            default:
                ((CpAvailabilityHandler) this.target).invoke((Boolean) value);
                return;
        }
    }
}
