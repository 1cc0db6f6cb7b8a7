/*
 * Forwards each observed value to a wrapped ValueFunction target, with the route chosen by
 * classId. Case 0 passes the target and the value to PickerNavFragment.invokeObserver. Case 1 and
 * every other id call the target's invoke directly with the unchanged value.
 */
package com.miui.personalassistant.picker.business.list.menu;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.travel.page.TravelFragment;

import functions.ValueFunction;

public final class PickerNavLiveDataObserver implements Observer {
    public final int classId;
    public final ValueFunction target;

    public PickerNavLiveDataObserver(int i, ValueFunction valueFunction) {
        this.classId = i;
        this.target = valueFunction;
    }

    @Override
    public final void onChanged(Object obj) {
        // Case 1 and the default branch end in the same invoke call; only case 0 goes through the
        // fragment helper.
        switch (this.classId) {
            case 0:
                PickerNavFragment.invokeObserver(
                        (BoundCallback) this.target,
                        obj);
                return;
            case 1:
                int stableFlag = TravelFragment.stableFlag;
                ((BoundCallback) this.target).invoke(obj);
                return;
            default:
                ((BoundCallback) this.target).invoke(obj);
                return;
        }
    }
}
