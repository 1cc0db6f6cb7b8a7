/*
 * Routes LiveData changes to one of two targets, chosen by the classId fixed at construction. With
 * classId 0, the target must be a PickerNavFragment and each value an Integer; both go to
 * PickerNavFragment.observeFragmentAction. Any other classId treats the target as a
 * BoardingLoginCallback and passes the raw value to its invoke.
 */
package com.miui.personalassistant.picker.business.list.menu;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.boarding.page.BoardingLoginCallback;
import com.miui.personalassistant.service.zalneza.boarding.page.BoardingReminderFragment;

public final class PickerNavChangeObserver implements Observer {
    /**
     * Only 0 has its own branch; every other value takes the default path.
     */
    public final int classId;
    public final Object target;

    public PickerNavChangeObserver(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.classId) {
            case 0:
                // A non-Integer value throws ClassCastException at this cast before the fragment
                // is reached.
                PickerNavFragment.observeFragmentAction(
                        (PickerNavFragment) this.target,
                        (Integer) obj);
                return;
            default:
                int stableFlag = BoardingReminderFragment.stableFlag;
                ((BoardingLoginCallback) this.target).invoke(obj);
                return;
        }
    }
}
