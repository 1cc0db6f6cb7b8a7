/*
 * LiveData observer that routes each Integer action value by kind. Kind 0 sends it to
 * EditStickersImageSelectConfigView.onFragmentAction, and other kinds send it to
 * BasicFragment.dispatchFragmentAction. The target is cast only on change, so a mismatched kind
 * and target fails then, not at construction.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.picker.fragment.BasicFragment;

public final class EditStickersUpdateObserver implements Observer {
    public final int kind;
    public final Object target;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                EditStickersImageSelectConfigView.onFragmentAction((EditStickersImageSelectConfigView) obj2, (Integer) value);
                return;
            default:
                BasicFragment.dispatchFragmentAction((BasicFragment) obj2, (Integer) value);
                return;
        }
    }

    public EditStickersUpdateObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
