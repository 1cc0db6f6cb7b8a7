/*
 * Finds the widget view at the item's cell position and span, hides it, and reports its on-screen
 * bounds through the message callback. The view is set to INVISIBLE (4), which keeps its layout
 * space, and its Rect comes from the controller's viewRectFinder. When no view matches, an error
 * is logged and an empty Rect is reported instead.
 */
package app.drag;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import app.message.Message2;

import widget.WidgetController2;

import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class PrepareAddWidgetRunnable implements Runnable {
    public final Message2 message;

    public final PreviewModeListener listener;
    public final ItemInfo mItemInfo;

    public PrepareAddWidgetRunnable(PreviewModeListener previewModeListener, ItemInfo itemInfo, Message2 message2) {
        this.listener = previewModeListener;
        this.mItemInfo = itemInfo;
        this.message = message2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PreviewModeListener previewModeListener = this.listener;
        previewModeListener.getClass();
        ItemInfo itemInfo = this.mItemInfo;
        int cellX = itemInfo.cellX;
        int cellY = itemInfo.cellY;
        int spanX = itemInfo.spanX;
        int spanY = itemInfo.spanY;
        WidgetController2 widgetController2 = previewModeListener.widgetController;
        View view = widgetController2.findViewByLayoutInfo(cellX, cellY, spanX, spanY);
        Rect rect = new Rect();
        if (view != null) {
            view.setVisibility(4);
            rect = widgetController2.viewRectFinder.findViewRectOnScreen(view);
        } else {
            boolean debug = AppLog2.DEBUG;
            Log.e("OverlayMessengerAdapter", "prepareAddWidget findViewByItemInfo is null");
        }
        // Without a callback, the lookup and hiding still happen but nothing is reported.
        Message2.Callback callback = this.message.callback;
        if (callback != null) {
            callback.onResult(rect);
        }
    }
}
