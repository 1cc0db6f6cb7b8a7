/*
 * Receives a MaMl host view built ahead of time and decides whether the delegate keeps it. The
 * generation captured at construction is compared with the delegate's current preCreateGeneration:
 * a mismatch means the generation has moved on since this request, so the view is destroyed. A
 * match stores the view together with the gadget item in the delegate. A null view is only logged.
 */
package com.miui.personalassistant.maml;

import android.util.Log;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public final class PreCreateHostViewConsumer implements androidx.core.util.Consumer {
    public final MaMlWidgetDelegate delegate;
    public final int generation;
    public final MaMlItemInfo gadgetItem;
    public final MaMlItemInfo productItem;

    public PreCreateHostViewConsumer(MaMlWidgetDelegate maMlWidgetDelegate, MaMlItemInfo maMlItemInfo, int generation, MaMlItemInfo maMlItemInfo2) {
        this.delegate = maMlWidgetDelegate;
        this.productItem = maMlItemInfo;
        this.generation = generation;
        this.gadgetItem = maMlItemInfo2;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object hostView) {
        MaMlHostView maMlHostView = (MaMlHostView) hostView;
        MaMlWidgetDelegate maMlWidgetDelegate = this.delegate;
        MaMlItemInfo maMlItemInfo = this.productItem;
        // A failed creation leaves preCreatedHostView and preCreatedInfo as they were.
        if (maMlHostView == null) {
            maMlWidgetDelegate.getClass();
            String message = "preCreateHostView failed, productId=" + maMlItemInfo.productId;
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("MaMlWidgetDelegate", message);
            return;
        }
        int currentGeneration = maMlWidgetDelegate.preCreateGeneration;
        if (this.generation != currentGeneration) {
            String message = "preCreateHostView outdated, destroy. productId=" + maMlItemInfo.productId;
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("MaMlWidgetDelegate", message);
            // The outdated view is destroyed here because this consumer does not store it
            // anywhere.
            maMlHostView.onDestroy();
            return;
        }
        MaMlItemInfo maMlItemInfo2 = this.gadgetItem;
        String message = "preCreateHostView ready, productId=" + maMlItemInfo.productId + ", gadgetId=" + maMlItemInfo2.gadgetId;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("MaMlWidgetDelegate", message);
        // productItem only names the product in logs; gadgetItem is what gets stored alongside the
        // view.
        maMlWidgetDelegate.preCreatedHostView = maMlHostView;
        maMlWidgetDelegate.preCreatedInfo = maMlItemInfo2;
    }
}
