/*
 * Packs four unrelated deferred actions into one Runnable, picking one by kind when run. Kind 0
 * prewarms a ReplacePageDoubleColumnPrewarmer, 1 may start an upload worker, 2 calls b() on this$0
 * of a BottomSheetModal$c, and any other kind measures views of a SearchLayoutMoveAnimController.
 * The target is cast to the type the kind expects, so the caller must pair them.
 */
package com.miui.personalassistant.picker.business.filter;

import android.content.Context;
import android.util.Log;


import com.miui.personalassistant.base.PickerUploadHelper;
import com.miui.personalassistant.picker.business.search.anim.SearchLayoutMoveAnimController;
import com.miui.personalassistant.picker.feature.async.receiver.NetworkChangedReceiver;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.NetworkUtils2;

import app.pending.TrackingState;

import miuix.bottomsheet.BottomSheetModal$c;

public final class FilterTask implements Runnable {
    public final int kind;
    public final Object target;

    public FilterTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object currentTarget = target;
        switch (kind) {
            case 0:
                ReplacePageDoubleColumnPrewarmer.prewarm((ReplacePageDoubleColumnPrewarmer) currentTarget);
                return;
            case 1:
                int state = NetworkChangedReceiver.state;
                Context context = (Context) currentTarget;
                // With no network connection, case 1 returns without starting any upload.
                if (NetworkUtils2.isNetworkConnected(context)) {
                    // TrackingState.count picks the upload mode: 1 starts the worker with 1, 2
                    // starts it with 2, and any other value, such as 0 or 3, only logs an error
                    // and starts nothing.
                    int pendingAsync = TrackingState.count;
                    if (pendingAsync != 1) {
                        if (pendingAsync != 2) {
                            String message = "Unknown pendingAsync: " + pendingAsync;
                            boolean logEnabled = AppLog2.enabled;
                            Log.e("NetworkChangedReceiver", message);
                            return;
                        } else {
                            PickerUploadHelper.startUploadWorker2(2, context);
                            return;
                        }
                    }
                    PickerUploadHelper.startUploadWorker2(1, context);
                    return;
                }
                return;
            case 2:
                ((BottomSheetModal$c) currentTarget).this$0.b();
                return;
            default:
                SearchLayoutMoveAnimController.measureViews((SearchLayoutMoveAnimController) currentTarget);
                return;
        }
    }
}
