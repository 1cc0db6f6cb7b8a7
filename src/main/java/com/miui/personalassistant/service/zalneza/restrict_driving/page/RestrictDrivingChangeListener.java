/*
 * A single LiveData observer class that serves two unrelated targets, chosen by kind. Kind 0 casts
 * the target to OnLoginResultListener and forwards the value as a Boolean. Any other kind casts
 * the target to ExpressMainFragment and passes the value as an Intent to callOnPageResult.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.page;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.express.fragment.ExpressMainFragment;

public final class RestrictDrivingChangeListener implements Observer {
    public final int kind;
    public final Object target;

    public RestrictDrivingChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                ((OnLoginResultListener) this.target).invoke((Boolean) value);
                return;
            // The casts assume that target and value match the kind given to the constructor. A
            // mismatch throws ClassCastException.
            default:
                ExpressMainFragment.callOnPageResult((ExpressMainFragment) this.target, (Intent) value);
                return;
        }
    }
}
