/*
 * LiveData observer that passes each Integer action value to a static handler. Kind 0 sends it to
 * EditStickersImageSelectConfigView.onFragmentAction, and any other kind sends it to
 * BasicFragment.dispatchActivityAction. The target must match the kind, since it is cast only when
 * a change arrives.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.picker.fragment.BasicFragment;

public final class EditStickersObserver implements Observer {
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
                BasicFragment.dispatchActivityAction((BasicFragment) obj2, (Integer) value);
                return;
        }
    }

    public EditStickersObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
