package com.miui.personalassistant.picker.business.imagetext;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.express.fragment.ExpressMainFragment;

import java.util.List;

public final class ListResultConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ListResultConsumer(Object obj, int n) {
        this.kind = n;
        this.target = obj;
    }

    @Override
    public final void accept(Object object) {
        int n = this.kind;
        Object object2 = this.target;
        switch (n) {
            case 0: {
                PickerImageTextViewModel.onShareItemInfoLoaded((PickerImageTextViewModel)object2, (List)object);
                return;
            }
            default: {
                ExpressMainFragment.callShowExpressList((ExpressMainFragment)object2, (List)object);
                return;
            }
        }
    }
}
