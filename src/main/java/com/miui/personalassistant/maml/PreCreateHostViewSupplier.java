/*
 * Builds a MaMl host view for one item through the delegate, wrapped in a named trace section so
 * the work shows up in system traces.
 */
package com.miui.personalassistant.maml;

import android.os.Trace;

import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public final class PreCreateHostViewSupplier implements androidx.core.util.Supplier {
    public final MaMlWidgetDelegate delegate;
    public final MaMlItemInfo itemInfo;

    public PreCreateHostViewSupplier(MaMlWidgetDelegate maMlWidgetDelegate, MaMlItemInfo maMlItemInfo) {
        this.delegate = maMlWidgetDelegate;
        this.itemInfo = maMlItemInfo;
    }

    @Override // androidx.core.util.Supplier
    public final Object get() {
        MaMlWidgetDelegate maMlWidgetDelegate;
        MaMlItemInfo maMlItemInfo = this.itemInfo;
        maMlWidgetDelegate = this.delegate;
        maMlWidgetDelegate.getClass();
        Trace.beginSection("PA#MaMl#preCreateHostView");
        try {
            return maMlWidgetDelegate.createHostView(maMlItemInfo);
        } finally {
            Trace.endSection();
        }
    }
}
