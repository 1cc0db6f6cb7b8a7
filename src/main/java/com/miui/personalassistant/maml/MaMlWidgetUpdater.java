/*
 * Applies the result of an asynchronous widget update. accept swaps the new host view in for the
 * target item only while the delegate's pending-update map still maps that target to this
 * updater's token. Tokens are compared with ==, so a later request for the same target makes older
 * results outdated. Any host view that is not placed, whether outdated or rejected by the
 * container, is destroyed here, and the pending entry is removed only while it still holds this
 * token.
 */
package com.miui.personalassistant.maml;

import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.util.Map;

public final class MaMlWidgetUpdater implements Consumer {

    public final MaMlWidgetDelegate delegate;

    public final MaMlItemInfo itemInfo;

    public final ItemInfo targetInfo;

    public final ItemInfo updateInfo;

    public final Object token;

    /**
     * The third argument becomes updateInfo and the fifth targetInfo, and updateInfo must be a
     * MaMlItemInfo when the update is applied.
     */
    public MaMlWidgetUpdater(MaMlWidgetDelegate maMlWidgetDelegate, Object token, MaMlItemInfo maMlItemInfo, ItemInfo itemInfo, ItemInfo itemInfo2) {
        this.delegate = maMlWidgetDelegate;
        this.token = token;
        this.itemInfo = maMlItemInfo;
        this.updateInfo = itemInfo;
        this.targetInfo = itemInfo2;
    }

    @Override
    public final void accept(Object hostView) {
        boolean updated;
        MaMlHostView maMlHostView = (MaMlHostView) hostView;
        Object token = this.token;
        MaMlItemInfo maMlItemInfo = this.itemInfo;
        ItemInfo itemInfo = this.targetInfo;
        MaMlWidgetDelegate maMlWidgetDelegate = this.delegate;
        // A null host view means creation failed. Only this request's own entry is cleared, so a
        // newer pending request keeps its token.
        if (maMlHostView == null) {
            Map identityHashMap = maMlWidgetDelegate.getPendingUpdates();
            if (identityHashMap.get(itemInfo) == token) {
                identityHashMap.remove(itemInfo);
            }
            Log.w("MaMlWidgetDelegate", "updateWidgetAsync hostView is null, productId=" + maMlItemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItemInfo(itemInfo));
            return;
        }
        // Only apply the result if this request is still the latest one for the target
        if (maMlWidgetDelegate.getPendingUpdates().get(itemInfo) == token) {
            // The new item info takes gadgetId, configPath and editUri from the held item info
            // before it goes to the container.
            MaMlItemInfo updateItemInfo = (MaMlItemInfo) this.updateInfo;
            updateItemInfo.gadgetId = maMlItemInfo.gadgetId;
            updateItemInfo.configPath = maMlItemInfo.configPath;
            updateItemInfo.editUri = maMlItemInfo.editUri;
            try {
                updated = maMlWidgetDelegate.getWidgetContainer().updateWidget(maMlHostView, this.updateInfo, itemInfo);
            } catch (Throwable throwable) {
                Log.e("MaMlWidgetDelegate", "updateWidgetAsync replace failed, productId=" + maMlItemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItemInfo(itemInfo), throwable);
                updated = false;
            }
            // False means the view was not placed, so it is destroyed here.
            if (!updated) {
                DebugLog.logDebug("MaMlWidgetDelegate", "updateWidgetAsync replacement deferred or target missing, productId=" + maMlItemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItemInfo(itemInfo));
                maMlHostView.onDestroy();
            } else {
                Log.i("MaMlWidgetDelegate", "updateWidgetAsync replacement succeeded, productId=" + maMlItemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItemInfo(itemInfo));
            }
            // Removal repeats the token check, so an entry that no longer holds this token is left
            // in place.
            Map identityHashMap2 = maMlWidgetDelegate.getPendingUpdates();
            if (identityHashMap2.get(itemInfo) == token) {
                identityHashMap2.remove(itemInfo);
                return;
            }
            return;
        }
        // Reached when another token now owns the target, so this result is dropped and its view
        // destroyed.
        DebugLog.logDebug("MaMlWidgetDelegate", "updateWidgetAsync outdated, destroy hostView, productId=" + maMlItemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItemInfo(itemInfo));
        maMlHostView.onDestroy();
    }
}
