/*
 * Passes a loaded list on to one of two receivers chosen by kind: kind 0 hands it to a
 * PickerImageTextViewModel as share item info, and other kinds hand it to an ExpressMainFragment
 * to show the express list.
 */
package com.miui.personalassistant.picker.business.imagetext;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.express.fragment.ExpressMainFragment;

import java.util.List;

public final class ListResultConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ListResultConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object list) {
        int n = this.kind;
        Object object2 = this.target;
        switch (n) {
            case 0: {
                PickerImageTextViewModel.onShareItemInfoLoaded((PickerImageTextViewModel)object2, (List)list);
                return;
            }
            default: {
                ExpressMainFragment.callShowExpressList((ExpressMainFragment)object2, (List)list);
                return;
            }
        }
    }
}
