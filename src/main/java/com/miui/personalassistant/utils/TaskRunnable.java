/*
 * Runs one of two queued jobs chosen by kind, with three untyped fields whose types depend on that
 * kind. Kind 0 comes from AsyncTaskRunner.runInBackground. It evaluates the supplier on the thread
 * that runs this task and posts the result to the main handler as a CallbackRunnable of kind 0.
 * Any other kind treats the target as an OverlayMessengerAdapter, hides the widget view at the
 * item's cell position and reports that view's on-screen Rect to an EventMessage listener.
 */
package com.miui.personalassistant.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;

import widget.WidgetController2;
import com.miui.personalassistant.widget.entity.ItemInfo;
import event.EventMessage;
import app.activity.guard.OverlayMessengerAdapter;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object data;
    public final Object callback;

    public TaskRunnable(Object target, int kind, Object data, Object callback) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object target = this.target;
        Object callback = this.callback;
        Object data = this.data;
        switch (i) {
            case 0:
                Consumer consumer = (Consumer) data;
                AsyncTaskRunner asyncTaskRunner = (AsyncTaskRunner) target;
                asyncTaskRunner.getClass();
                try {
                    // The supplier runs inside the try, so its exceptions reach the error consumer
                    // on this thread rather than the main thread. An exception thrown later by the
                    // result consumer happens on the main thread and is not caught here.
                    MainThreadHandler.post(new CallbackRunnable(0, consumer, asyncTaskRunner.supplier.get()));
                    return;
                } catch (Throwable th) {
                    Consumer errorConsumer = (Consumer) callback;
                    if (errorConsumer != null) {
                        errorConsumer.accept(th);
                        return;
                    }
                    // With no error consumer, the failure is only logged.
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.e("ThreadScheduler", "runInBackground", th);
                    return;
                }
            default:
                OverlayMessengerAdapter overlayMessengerAdapter = (OverlayMessengerAdapter) target;
                overlayMessengerAdapter.getClass();
                ItemInfo info = (ItemInfo) data;
                int cellX = info.cellX;
                int cellY = info.cellY;
                int spanX = info.spanX;
                int spanY = info.spanY;
                WidgetController2 viewCache = overlayMessengerAdapter.widgetController;
                View findViewByLayoutInfo = viewCache.findViewByLayoutInfo(cellX, cellY, spanX, spanY);
                // If no view matches the item's position, an empty all-zero Rect is reported, so
                // the listener still gets a result.
                Rect rect = new Rect();
                if (findViewByLayoutInfo != null) {
                    // The view is hidden before it is measured, and this code does not make it
                    // visible again.
                    findViewByLayoutInfo.setVisibility(View.INVISIBLE);
                    rect = viewCache.findViewRectOnScreen(findViewByLayoutInfo);
                } else {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.e("OverlayMessengerAdapter", "prepareAddWidget findViewByItemInfo is null");
                }
                EventMessage.RectResultListener rectResultListener = ((EventMessage) callback).resultListener;
                if (rectResultListener != null) {
                    rectResultListener.onResult(rect);
                    return;
                }
                return;
        }
    }
}
