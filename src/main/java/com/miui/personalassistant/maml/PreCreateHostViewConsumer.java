package com.miui.personalassistant.maml;

import android.util.Log;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

/**
 * Receives a pre-created host view. generation is captured when the request was made and is
 * compared with the delegate's current value.
 */
public final class PreCreateHostViewConsumer implements androidx.core.util.Consumer {
    public final MaMlWidgetDelegate delegate;
    public final int generation;
    public final MaMlItemInfo gadgetItem;
    public final MaMlItemInfo productItem;

    public PreCreateHostViewConsumer(MaMlWidgetDelegate maMlWidgetDelegate, MaMlItemInfo maMlItemInfo, int i10, MaMlItemInfo maMlItemInfo2) {
        this.delegate = maMlWidgetDelegate;
        this.productItem = maMlItemInfo;
        this.generation = i10;
        this.gadgetItem = maMlItemInfo2;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        MaMlHostView maMlHostView = (MaMlHostView) obj;
        MaMlWidgetDelegate maMlWidgetDelegate = this.delegate;
        MaMlItemInfo maMlItemInfo = this.productItem;
        // A failed creation only logs; any previously stored pre-created view is left in place.
        if (maMlHostView == null) {
            maMlWidgetDelegate.getClass();
            String str = "preCreateHostView failed, productId=" + maMlItemInfo.productId;
            boolean z10 = DebugLog.debugEnabled;
            Log.w("MaMlWidgetDelegate", str);
            return;
        }
        int currentGeneration = maMlWidgetDelegate.preCreateGeneration;
        // A newer request has bumped the generation, so this view is destroyed instead of stored.
        // Only the latest request's view is kept.
        if (this.generation != currentGeneration) {
            String str2 = "preCreateHostView outdated, destroy. productId=" + maMlItemInfo.productId;
            boolean z11 = DebugLog.debugEnabled;
            Log.i("MaMlWidgetDelegate", str2);
            maMlHostView.onDestroy();
            return;
        }
        MaMlItemInfo maMlItemInfo2 = this.gadgetItem;
        String str3 = "preCreateHostView ready, productId=" + maMlItemInfo.productId + ", gadgetId=" + maMlItemInfo2.gadgetId;
        boolean z12 = DebugLog.debugEnabled;
        Log.i("MaMlWidgetDelegate", str3);
        // The view is stored together with gadgetItem, not productItem.
        maMlWidgetDelegate.preCreatedHostView = maMlHostView;
        maMlWidgetDelegate.preCreatedInfo = maMlItemInfo2;
    }
}
