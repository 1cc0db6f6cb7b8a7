/*
 * Builds a MaML host view for a restored widget on demand. Each get() call asks the delegate to
 * create a host view from the stored item info, logs, and returns it.
 */
package com.miui.personalassistant.maml;

import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public final class RestoreWidgetSupplier implements Supplier<MaMlHostView> {

    public final MaMlWidgetDelegate delegate;

    public final MaMlItemInfo itemInfo;

    public RestoreWidgetSupplier(MaMlWidgetDelegate maMlWidgetDelegate, MaMlItemInfo maMlItemInfo) {
        this.delegate = maMlWidgetDelegate;
        this.itemInfo = maMlItemInfo;
    }

    @Override
    public final MaMlHostView get() {
        // No result is cached here, so calling get() twice asks the delegate for two host views.
        MaMlHostView maMlHostViewCreateHostView = this.delegate.createHostView(this.itemInfo);
        boolean debug = AppLog2.DEBUG;
        Log.i("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: hostView created, isNull=false");
        return maMlHostViewCreateHostView;
    }
}
