/*
 * Handles a Boolean outcome of preparing a widget add. On false, it reports an empty Rect through
 * the event's resultCallback and stops. On true, it hides the view at the item's grid position and
 * queues follow-up work on the adapter's main handler.
 */
package app.activity.guard;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.TaskRunnable;
import com.miui.personalassistant.widget.entity.ItemInfo;

import event.EventMessage;

public final class PrepareAddWidgetCallback implements Consumer {
    public final OverlayMessengerAdapter adapter;
    public final EventMessage callback;
    public final ItemInfo itemInfo;

    public PrepareAddWidgetCallback(OverlayMessengerAdapter overlayMessengerAdapter, EventMessage eventMessage, ItemInfo itemInfo) {
        this.adapter = overlayMessengerAdapter;
        this.callback = eventMessage;
        this.itemInfo = itemInfo;
    }

    @Override
    public final void accept(Object result) {
        // Unboxing means a null result throws a NullPointerException rather than counting as
        // failure.
        Boolean added = (Boolean) result;
        EventMessage eventMessage = this.callback;
        ItemInfo itemInfo = this.itemInfo;
        if (!added) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("OverlayMessengerAdapter", "prepareAddWidget async add failed, implUniqueCode=" + itemInfo.implUniqueCode);
            // A zero-sized Rect is the failure signal; if the event has no resultCallback, the
            // failure is only logged.
            Rect emptyRect = new Rect();
            EventMessage.ResultCallback resultCallback = eventMessage.resultCallback;
            if (resultCallback != null) {
                resultCallback.onResult(emptyRect);
            }
            return;
        }
        int cellX = itemInfo.cellX;
        int cellY = itemInfo.cellY;
        int spanX = itemInfo.spanX;
        int spanY = itemInfo.spanY;
        // The view is found by the item's cell origin and span; INVISIBLE hides it but keeps its
        // layout space, and a missing view is skipped.
        View widgetView = this.adapter.widgetController.findViewByLayoutInfo(cellX, cellY, spanX, spanY);
        if (widgetView != null) {
            widgetView.setVisibility(View.INVISIBLE);
        }
        // The follow-up is posted, not run directly, so it runs after work already queued on the
        // main handler.
        this.adapter.mainHandler.post(new TaskRunnable(adapter, 1, itemInfo, eventMessage));
    }
}
