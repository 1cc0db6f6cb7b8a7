/*
 * One Observer class whose kind chooses the action. Kind 0 passes the value, cast to Integer, to
 * BasicFragment.onObservedValueChanged together with the target fragment; any other kind hands the
 * value to the target as a FlagCallback.
 */
package com.miui.personalassistant.picker.fragment;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.flag.page.FlagCallback;

public final class LiveDataObserver implements Observer {
    public final int kind;
    public final Object target;

    public LiveDataObserver(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                BasicFragment.onObservedValueChanged((BasicFragment) obj2, (Integer) obj);
                return;
            default:
                ((FlagCallback) obj2).invoke(obj);
                return;
        }
    }
}
