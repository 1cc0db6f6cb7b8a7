/*
 * Adapts a Kotlin function into a LiveData Observer, with mode choosing how each emitted value
 * reaches it: mode 0 routes it through PickerSearchCenterDelegate.dispatchObservedValue, any other
 * mode invokes the callback directly.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class SearchCenterObserver implements Observer {
    public final int mode;

    public final Function1 target;

    @Override
    public final void onChanged(Object object) {
        switch (mode) {
            case 0: {
                PickerSearchCenterDelegate.dispatchObservedValue((SearchCenterStatusCallback) this.target, object);
                break;
            }
            default: {
                ((SearchCenterStatusCallback) this.target).invoke(object);
            }
        }
    }

    public SearchCenterObserver(final int mode, final Function1 target) {
        this.mode = mode;
        this.target = target;
    }
}
