/*
 * Builds a MaMl host view for an item through the delegate and turns any failure into a null
 * result with an error log; productItem and target only feed that log message.
 */
package com.miui.personalassistant.maml;

import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public final class UpdateWidgetSupplier implements androidx.core.util.Supplier {
    public final MaMlWidgetDelegate delegate;
    public final MaMlItemInfo itemInfo;
    public final MaMlItemInfo productItem;
    public final ItemInfo target;

    public UpdateWidgetSupplier(MaMlWidgetDelegate maMlWidgetDelegate, MaMlItemInfo maMlItemInfo, MaMlItemInfo maMlItemInfo2, ItemInfo iTemInfo) {
        this.delegate = maMlWidgetDelegate;
        this.itemInfo = maMlItemInfo;
        this.productItem = maMlItemInfo2;
        this.target = iTemInfo;
    }

    @Override // androidx.core.util.Supplier
    public final Object get() {
        MaMlWidgetDelegate maMlWidgetDelegate;
        MaMlItemInfo maMlItemInfo = this.itemInfo;
        maMlWidgetDelegate = this.delegate;
        // getClass() throws NullPointerException on a null delegate outside the try, so that case
        // is not turned into null.
        maMlWidgetDelegate.getClass();
        try {
            return maMlWidgetDelegate.createHostView(maMlItemInfo);
        } catch (Throwable th) {
            String message = "updateWidgetAsync create failed, productId=" + this.productItem.productId + ", target=" + MaMlWidgetDelegate.describeItemInfo(this.target);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("MaMlWidgetDelegate", message, th);
            return null;
        }
    }
}
