/*
 * Runs one of two deferred actions, chosen by type: leaving the stacking state on a drag-stack
 * helper, or hiding a picker fragment's switch loading.
 */
package com.miui.personalassistant.homepage.cell.view;

import com.miui.personalassistant.homepage.cell.drag.DragStackHelper;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment;

public final class DelayedActionRunnable implements Runnable {
    public final Object target;
    public final int type;

    public DelayedActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Type 0 casts target to DragStackHelper and any other type casts it to
        // PickerHomeFragment, so a target that doesn't match its type throws ClassCastException.
        switch (type) {
            case 0: {
                DragStackHelper helper = (DragStackHelper) target;
                // This acts only while stacking and then clears the flag, so a second run does
                // nothing.
                if (helper.stacking) {
                    helper.updateStackState(null, false);
                    helper.stacking = false;
                }
                break;
            }
            default:
                PickerHomeFragment.hideSwitchLoadingInternal((PickerHomeFragment) target);
                break;
        }
    }
}
