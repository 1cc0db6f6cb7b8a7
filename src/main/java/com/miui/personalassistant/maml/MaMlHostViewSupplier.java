/*
 * Supplies a new MaMl host view for one item by calling the delegate's createHostView with the
 * held item info and returning its result after a log line.
 */
package com.miui.personalassistant.maml;

import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public final class MaMlHostViewSupplier implements Supplier {

    public final MaMlWidgetDelegate delegate;

    public final MaMlItemInfo itemInfo;

    public MaMlHostViewSupplier(MaMlWidgetDelegate maMlWidgetDelegate, MaMlItemInfo maMlItemInfo) {
        this.delegate = maMlWidgetDelegate;
        this.itemInfo = maMlItemInfo;
    }

    @Override
    public final Object get() {
        // Unlike MaMlWidgetCreator, this does not catch exceptions from createHostView, so they
        // reach the caller of get.
        MaMlHostView createHostView = this.delegate.createHostView(this.itemInfo);
        Log.i("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: hostView created, isNull=false");
        return createHostView;
    }
}
