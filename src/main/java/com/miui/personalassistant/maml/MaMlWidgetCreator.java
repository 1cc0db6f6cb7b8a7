/*
 * Supplies a MaMl host view for an asynchronous add by wrapping the delegate's createHostView in a
 * trace section and turning any failure into a logged null result.
 */
package com.miui.personalassistant.maml;

import android.os.Trace;
import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public final class MaMlWidgetCreator implements Supplier {

    public final MaMlWidgetDelegate delegate;

    public final MaMlItemInfo itemInfo;

    public MaMlWidgetCreator(MaMlWidgetDelegate maMlWidgetDelegate, MaMlItemInfo maMlItemInfo) {
        this.delegate = maMlWidgetDelegate;
        this.itemInfo = maMlItemInfo;
    }

    @Override
    public final Object get() {
        MaMlItemInfo maMlItemInfo = this.itemInfo;
        MaMlWidgetDelegate maMlWidgetDelegate = this.delegate;
        Trace.beginSection("PA#MaMl#addWidgetAsync");
        try {
            return maMlWidgetDelegate.createHostView(maMlItemInfo);
        } catch (Throwable throwable) {
            Log.e("MaMlWidgetDelegate", "addWidgetAsync create failed, productId=" + maMlItemInfo.productId, throwable);
            return null;
        } finally {
            // Ending the section in finally keeps begin and end paired on both paths.
            Trace.endSection();
        }
    }
}
