/*
 * An Observer of Integer values that routes each change by kind: kind 0 goes to
 * EditStickersImageSelectConfigView.onFragmentAction and any other kind goes to
 * PickerSearchResultDelegate.onPageStateObserved, with the stored target cast to match.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchResultDelegate;

public final class IntegerObserver implements Observer {
    public final int kind;
    public final Object target;

    public IntegerObserver(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i2 = this.kind;
        Object obj2 = this.target;
        switch (i2) {
            case 0:
                // The value is cast to Integer, so a null value passes through as null and a
                // non-Integer fails with ClassCastException.
                EditStickersImageSelectConfigView.onFragmentAction((EditStickersImageSelectConfigView) obj2, (Integer) obj);
                return;
            default:
                PickerSearchResultDelegate.onPageStateObserved((PickerSearchResultDelegate) obj2, (Integer) obj);
                return;
        }
    }
}
