/*
 * Wraps one of two deferred actions behind a single ActionCallback, picked by kind and run against
 * the stored target.
 */
package com.miui.personalassistant.picker.business.home.viewmodel;

import com.miui.personalassistant.picker.util.PickerNavigator;

import kotlin.Unit;

import ok.ActionCallback;

public final class PickerMainInvoker implements ActionCallback {
    public final int kind;
    public final Object target;

    public PickerMainInvoker(Object obj, int n) {
        this.kind = n;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PickerMainViewModel.getAppListRepository((PickerMainViewModel)this.target);
            // Any kind other than 0 takes this branch, so target must then be a PickerNavigator or
            // the cast fails.
            default:
                ((PickerNavigator)this.target).controller.addBackStack(1, "back_stack_add_search_center_in_menu");
                return Unit.INSTANCE;
        }
    }
}
