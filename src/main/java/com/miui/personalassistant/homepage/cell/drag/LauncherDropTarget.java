/*
 * Drop target with id 1 that ends drags over the overlay window. For drags from source 1 it only
 * ends the picker drag. For other drags it hides the overlay, then either fails a cancelled drag
 * or requests drag_end_with_result over the overlay channel. handleDrop turns the reply's
 * drop_result into a success flag and a widget movement, then notifies the drag's listener.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import app.activity.guard.OverlayChannel;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class LauncherDropTarget implements DragTarget {
    private static final String TAG = "LauncherDropTarget";

    public AssistantOverlayWindow overlayWindow;
    /**
     * Created on the first getSwitchTrigger call and reused afterwards.
     */
    public DefaultSwitchTrigger switchTrigger;

    public static void handleDrop(DragInfo dragObject, Bundle bundle) {
        Log.i(TAG, "onDrop:paDragToHomeEnd callBack");
        if (dragObject.dragListener == null) {
            return;
        }
        // No Bundle or no key gives -1, which counts as failure.
        int dropResult = bundle != null ? bundle.getInt("drop_result", -1) : -1;
        ItemInfo itemInfo = dragObject.getItemInfo();
        // Success needs a positive result that differs from the item's own widget id. For example,
        // item id 12 with result 40 succeeds, while result 12 or 0 fails.
        dragObject.droppedSuccess = dropResult > 0 && dropResult != itemInfo.getWidgetId();
        Log.i(TAG, new StringBuilder("onDrop droppedSuccess = ").append(dragObject.droppedSuccess).toString());
        if (dragObject.droppedSuccess) {
            ItemInfo.WidgetMovement widgetMovement = new ItemInfo.WidgetMovement();
            widgetMovement.direction = 1;
            widgetMovement.paWidgetId = itemInfo.getWidgetId();
            widgetMovement.homeWidgetId = dropResult;
            itemInfo.movement = widgetMovement;
        }
        // Reached on both success and failure whenever a listener is set.
        dragObject.dragListener.onDragEndWithResult(dragObject);
    }

    @Override
    public final int getTargetId() {
        return 1;
    }

    @Override
    public final SwitchTrigger getSwitchTrigger() {
        if (this.switchTrigger == null) {
            this.switchTrigger = new DefaultSwitchTrigger();
        }
        return this.switchTrigger;
    }

    @Override
    public final void onDragBegin(DragObject drag) {
        DragInfo dragObject = (DragInfo) drag;
        int sourceId = dragObject.source.getSourceId();
        AssistantOverlayWindow overlayWindow = this.overlayWindow;
        if (sourceId == 1) {
            overlayWindow.lifecycleHelper.endPickerDrag(dragObject.dragEvent);
            return;
        }
        overlayWindow.hideOverlay(0);
        if (dragObject.cancelled) {
            overlayWindow.lifecycleHelper.cancelDragToHome(null);
            // A cancelled drag reports failure through handleDrop with no Bundle.
            handleDrop(dragObject, null);
            return;
        }
        OverlayChannel overlayChannel = overlayWindow.lifecycleHelper;
        MotionEvent motionEvent = dragObject.dragEvent;
        DropCallback callback = new DropCallback(this, dragObject);
        overlayChannel.getClass();
        String sb = "paDragToHomeEnd " + (motionEvent != null ? motionEvent.toString() : "event is null");
        Log.i("OverlayChannel", sb);
        Bundle bundle = new Bundle();
        // The event is copied with MotionEvent.obtain, so the channel gets its own instance.
        bundle.putParcelable("drag_event", motionEvent != null ? MotionEvent.obtain(motionEvent) : null);
        // dragStarted is read and reset in one step. When it was false, the callback gets null at
        // once, so the listener hears a failure, and the request is still sent without waiting for
        // a reply.
        boolean started = overlayChannel.dragStarted.getAndSet(false);
        if (!started) {
            callback.accept(null);
            overlayChannel.sendAsync("drag_end_with_result", bundle, null);
            return;
        }
        overlayChannel.sendAsync("drag_end_with_result", bundle, callback);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        this.overlayWindow.lifecycleHelper.dispatchDragPointer(motionEvent);
        // Pointer events are forwarded and reported as not consumed.
        return false;
    }
}
