/*
 * Receives the result of an asynchronous MaML host-view pre-creation and keeps it in the delegate
 * only if it answers the latest request. The generation captured at request time is compared with
 * delegate.preCreateGeneration. A null result is only logged, a stale view is destroyed, and a
 * current view is stored as preCreatedHostView, with readyItemInfo stored as preCreatedInfo.
 */
package com.miui.personalassistant.maml;

import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public final class PreCreateHostViewCallback implements Consumer<MaMlHostView> {

    public final MaMlWidgetDelegate delegate;

    public final MaMlItemInfo itemInfo;

    /**
     * Value of delegate.preCreateGeneration when the request was made; for example, a callback
     * built with 3 that arrives after the delegate has moved to 4 destroys its view.
     */
    public final int generation;

    public final MaMlItemInfo readyItemInfo;

    public PreCreateHostViewCallback(MaMlWidgetDelegate maMlWidgetDelegate, MaMlItemInfo maMlItemInfo, int i, MaMlItemInfo maMlItemInfo2) {
        this.delegate = maMlWidgetDelegate;
        this.itemInfo = maMlItemInfo;
        this.generation = i;
        this.readyItemInfo = maMlItemInfo2;
    }

    @Override
    public final void accept(MaMlHostView maMlHostView) {
        MaMlHostView maMlHostView2 = maMlHostView;
        // A null view means creation failed; the delegate's earlier pre-created view and info are
        // left as they were.
        if (maMlHostView2 == null) {
            String string = "preCreateHostView failed, productId=" + this.itemInfo.productId;
            boolean debug = AppLog2.DEBUG;
            Log.w("MaMlWidgetDelegate", string);
            return;
        }
        // A newer request was issued meanwhile; this view is stale
        if (this.generation != delegate.preCreateGeneration) {
            String string2 = "preCreateHostView outdated, destroy. productId=" + this.itemInfo.productId;
            boolean debug = AppLog2.DEBUG;
            Log.i("MaMlWidgetDelegate", string2);
            maMlHostView2.onDestroy();
            return;
        }
        String string3 = "preCreateHostView ready, productId=" + this.itemInfo.productId + ", gadgetId=" + this.readyItemInfo.gadgetId;
        boolean debug = AppLog2.DEBUG;
        Log.i("MaMlWidgetDelegate", string3);
        delegate.preCreatedHostView = maMlHostView2;
        delegate.preCreatedInfo = this.readyItemInfo;
    }
}
