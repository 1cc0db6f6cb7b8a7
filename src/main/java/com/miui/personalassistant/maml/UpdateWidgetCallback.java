/*
 * Completes an asynchronous MaML widget update by swapping a newly created host view into the
 * widget container. The delegate's pendingRequests map holds the token of the latest request for
 * each target item. The callback installs its view only while its own token is still there and
 * destroys any view it does not install. It removes the map entry only if that entry still holds
 * its own token.
 */
package com.miui.personalassistant.maml;

import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.util.IdentityHashMap;

public final class UpdateWidgetCallback implements Consumer<MaMlHostView> {

    public final MaMlWidgetDelegate delegate;

    /**
     * Identity token of this request; it is compared with == against pendingRequests, never with
     * equals.
     */
    public final Object token;

    public final MaMlItemInfo itemInfo;

    public final ItemInfo newItemInfo;

    public final ItemInfo target;

    public UpdateWidgetCallback(MaMlWidgetDelegate maMlWidgetDelegate, Object obj, MaMlItemInfo maMlItemInfo, ItemInfo itemInfo, ItemInfo itemInfo2) {
        this.delegate = maMlWidgetDelegate;
        this.token = obj;
        this.itemInfo = maMlItemInfo;
        this.newItemInfo = itemInfo;
        this.target = itemInfo2;
    }

    @Override
    public final void accept(MaMlHostView maMlHostView) {
        MaMlHostView maMlHostView2 = maMlHostView;
        if (maMlHostView2 == null) {
            // pendingRequests is an IdentityHashMap, so the target is matched by object identity
            // rather than by equal ItemInfo contents.
            IdentityHashMap pendingRequests = delegate.pendingRequests;
            ItemInfo itemInfo = this.target;
            if (pendingRequests.get(itemInfo) == this.token) {
                pendingRequests.remove(itemInfo);
            }
            String string = "updateWidgetAsync hostView is null, productId=" + this.itemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItem(this.target);
            boolean z = AppLog2.DEBUG;
            Log.w("MaMlWidgetDelegate", string);
            return;
        }
        // Only the latest request for this target may replace the widget
        if (delegate.pendingRequests.get(this.target) != this.token) {
            AppLog2.debugLog("MaMlWidgetDelegate",
                    "updateWidgetAsync outdated, destroy hostView, productId=" + this.itemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItem(this.target));
            maMlHostView2.onDestroy();
            return;
        }
        boolean z;
        ItemInfo itemInfo2 = this.newItemInfo;
        // newItemInfo must be a MaMlItemInfo, or this cast throws before the update; it takes
        // gadgetId, configPath and editUri from the old item so the replacement keeps them.
        MaMlItemInfo maMlItemInfo = (MaMlItemInfo) itemInfo2;
        maMlItemInfo.gadgetId = this.itemInfo.gadgetId;
        maMlItemInfo.configPath = this.itemInfo.configPath;
        maMlItemInfo.editUri = this.itemInfo.editUri;
        try {
            z = delegate.widgetContainer.updateWidget(maMlHostView2, itemInfo2, this.target);
        } catch (Throwable th) {
            String string2 = "updateWidgetAsync replace failed, productId=" + this.itemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItem(this.target);
            boolean debug = AppLog2.DEBUG;
            Log.e("MaMlWidgetDelegate", string2, th);
            z = false;
        }
        if (z) {
            String string3 = "updateWidgetAsync replacement succeeded, productId=" + this.itemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItem(this.target);
            boolean debug = AppLog2.DEBUG;
            Log.i("MaMlWidgetDelegate", string3);
        } else {
            AppLog2.debugLog("MaMlWidgetDelegate",
                    "updateWidgetAsync replacement deferred or target missing, productId=" + this.itemInfo.productId + ", target=" + MaMlWidgetDelegate.describeItem(this.target));
            // A view that the container did not take is destroyed here.
            maMlHostView2.onDestroy();
        }
        IdentityHashMap pendingRequests2 = delegate.pendingRequests;
        ItemInfo itemInfo3 = this.target;
        // Same guard as in the null case: if a newer request registered meanwhile, its entry is
        // kept.
        if (pendingRequests2.get(itemInfo3) == this.token) {
            pendingRequests2.remove(itemInfo3);
        }
    }
}
