/*
 * Drag source that takes drag messages carrying a DragEvent and a flag. It routes each message
 * either into the assistant's drag controller or, through the overlay window's channel, toward the
 * home screen. dropTarget chooses the route, and each handler first passes the message through
 * prepareMessageCode, which can turn it into a start. In the shown handlers, 100 starts, 101
 * moves, 102 ends, 103 sends a pointer, 105 asks for bounds or end preparation, and 111 cancels.
 * -100 is the reset value of both targets, and each path that ends the drag restores it.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.drag.ChannelCallback;
import app.activity.guard.OverlayChannel;
import app.message.Message2;
import app.message.MessageHandler;
import drag.DragEvent;
import app.assistant.ProvisionOrPickerSupplier;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.homepage.cell.view.DragLayer;
import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class WidgetPickerSource implements DragSource, MessageHandler, ChannelCallback {
    /**
     * Cast to DragController wherever it is used, so it must hold one.
     */
    public DragHostCallbacks dragController;
    public DragObject dragSession;
    public AssistantOverlayWindow overlayWindow;
    /**
     * Chooses which handler a message reaches. A start turns the reset value -100 into -1 in
     * handleDragStart or into 1 in handleDragToHome; a target that is already set is kept.
     */
    public int dropTarget = -100;
    /**
     * Any value other than -100 makes the next message act as a start; see prepareMessageCode.
     */
    public int pendingTarget = -100;
    public boolean homeDragActive = false;

    @Override
    public final boolean canAcceptDrop() {
        return homeDragActive;
    }

    @Override
    public final int getSourceId() {
        return 0;
    }

    /**
     * Returns the flag to act on. A pending switch is used up once: the event's left and top move
     * to its origin, and the result is 100 whatever the real flag was. Otherwise a real 100 also
     * subscribes a PreviewVisibilityCallback to a deferred ProvisionOrPickerSupplier, and all
     * other flags pass through unchanged.
     */
    public final int prepareMessageCode(Message2 message) {
        final int code = message.messengerFlag;
        if (pendingTarget != -100) {
            pendingTarget = -100;
            DragEvent dragEvent = (DragEvent) message.data;
            // The event is changed in place; the handlers read left and top from the same object.
            dragEvent.left = (int) dragEvent.originX;
            dragEvent.top = (int) dragEvent.originY;
            return 100;
        }

        if (code != 100) {
            return code;
        }

        DeferredTask.of(new ProvisionOrPickerSupplier(this, 1))
                .subscribe(new PreviewVisibilityCallback(this), null);
        return code;
    }

    /**
     * Ignores any payload that is not a DragEvent. While the overlay scrolls, every drag message
     * is consumed here: 102 still ends the drag and resets state, 105 answers null, and the rest
     * are dropped.
     */
    @Override
    public final boolean handleMessage(Message2 message) {
        if (!(message.data instanceof DragEvent)) return false;
        // overlay 滚动时过滤收到的拖拽事件
        if (overlayWindow.getScrolling()) {
            Log.i("WidgetPickerSource", "Overlay is Scrolling");
            if (message.messengerFlag != 101) {
                Log.i("WidgetPickerSource", "message : " + message.toString());
            }
            switch (message.messengerFlag) {
                case 101:
                    break;
                case 102:
                    DragController controller = (DragController) dragController;
                    if (controller.getDragObject() != null) controller.endDrag();
                    WidgetContainer container = overlayWindow.getContentView2() == null ? null : overlayWindow.getContentView2().getWidgetController();
                    // 通知卡片拖动结束
                    if (container != null) container.onWidgetDragEnd();
                    dragSession = null;
                    dropTarget = -100;
                    pendingTarget = -100;
                    break;
                case 105:
                    // 滚动中开始拖拽时直接回调空结果
                    if (message.callback != null) message.callback.onResult(null);
                    break;
            }
            return true;
        }
        // A message addressed to 1 goes home only when dropTarget is 1; any other message goes to
        // the start handler only when dropTarget is -1. With dropTarget at -100, a start addressed
        // to 1 reaches handleDragStart, and one addressed elsewhere reaches handleDragToHome.
        if (message.messengerTo == 1) {
            return (dropTarget == 1) ? handleDragToHome(message) : handleDragStart(message);
        } else {
            return (dropTarget == -1) ? handleDragStart(message) : handleDragToHome(message);
        }
    }

    @Override
    public final Bundle onCall(String method, String arg, Bundle extras) {
        Bundle result = null;
        if ("support_picker_drop_target_switch".equals(method)) {
            result = new Bundle();
            result.putBoolean("picker_drop_target_switch_support", true);
        }
        return result;
    }

    @Override
    public final boolean onInvoke(String method, String arg, Bundle extras) {
        Log.i("WidgetPickerSource", androidx.appfunctions.y_2.a("onInvoke ", method));
        if (!"drag_from_home_picker".equals(method)) {
            return false;
        }
        Log.i("WidgetPickerSource", "METHOD_DRAG_FROM_HOME_PICKER");
        pendingTarget = 1;
        dropTarget = -1;
        LocalBroadcastManager.getInstance(PAApplication.instance).sendBroadcast(new Intent("drag_action_switch_drop_target").putExtra("key_drop_target", -1));
        return true;
    }

    public final boolean handleDragStart(Message2 message) {
        DragEvent dragEvent = (DragEvent) message.data;
        switch (prepareMessageCode(message)) {
            // Replies with the current target's hit rect, or null when there is no session.
            case 105:
                if (message.callback != null) {
                    message.callback.onResult(dragSession == null ? null : dragSession.target.getDropBounds(dragSession));
                }
                return true;

            case 100:
                if (dropTarget == -100) dropTarget = -1;

                ItemInfo info = dragEvent.itemInfo;
                info.showAddAnimation = true;
                WidgetContainer widgetContainer = overlayWindow.getContentView2() == null ? null : overlayWindow.getContentView2().getWidgetController();
                if (widgetContainer != null) widgetContainer.onWidgetDragStart(info);

                // Replaces any earlier session. The new one starts on target -1, with this object
                // as its source and the message's motion event.
                dragSession = new DragObject(dragEvent.itemInfo);
                dragSession.source = this;
                dragSession.target = DragTarget.getById(-1);
                dragSession.dragEvent = dragEvent.motionEvent;

                Log.i("WidgetPickerSource", "startDrag: " + dragEvent.toString());

                // Touch point comes from left and top, which prepareMessageCode may have moved to
                // the event's origin.
                DragLayer.DragInfo layerParams = new DragLayer.DragInfo();
                layerParams.setTouchX(dragEvent.left);
                layerParams.setTouchY(dragEvent.top);
                ((DragController) dragController).startDragFromView(dragSession, layerParams);
                return true;

            case 101:
                ((DragController) dragController).onDragMove(dragEvent.motionEvent);
                return true;
            case 102:
                ((DragController) dragController).endDrag();
                WidgetContainer widgetController = overlayWindow.getContentView2() == null ? null : overlayWindow.getContentView2().getWidgetController();
                if (widgetController != null) widgetController.onWidgetDragEnd();
                dragSession = null;
                dropTarget = -100;
                pendingTarget = -100;
                return true;

            default:
                Log.e("WidgetPickerSource", "onMessengerAccept failed: unknown flag.");
                return false;
        }
    }

    public final boolean handleDragToHome(Message2 message) {
        DragEvent dragEvent = (DragEvent) message.data;
        switch (prepareMessageCode(message)) {
            case 100:
                // Same rule as the start handler, but an unset target becomes 1.
                if (dropTarget == -100) dropTarget = 1;

                // Without an active home drag, the offset sent is 0,0.
                if (!homeDragActive) {
                    dragEvent.left = 0;
                    dragEvent.top = 0;
                }

                overlayWindow.lifecycleHelper.startDragToHome("picker", dragEvent.motionEvent, dragEvent.dragView, dragEvent.itemInfo, new int[]{dragEvent.left, dragEvent.top});
                return true;

            case 101: {
                OverlayChannel channel = overlayWindow.lifecycleHelper;
                MotionEvent event = dragEvent.motionEvent;
                Log.i("OverlayChannel", "pickerDragToHome " + (event != null ? event.toString() : "event is null"));
                Bundle bundle = new Bundle();
                // MotionEvent.obtain parcels a copy, so the bundle does not hold the caller's
                // event.
                bundle.putParcelable("drag_event", event == null ? null : MotionEvent.obtain(event));
                channel.callOverlay(bundle, "dragging");
                return true;
            }

            case 105: {
                OverlayChannel channel = overlayWindow.lifecycleHelper;
                MotionEvent event = dragEvent.motionEvent;
                // The reply comes later through AvailableDropRectCallback, which is given this
                // source and the message.
                AvailableDropRectCallback callback = new AvailableDropRectCallback(this, message);
                Log.i("OverlayChannel", "pickerDragToHomeEndPrepare " + (event != null ? event.toString() : "event is null"));
                Bundle bundle = new Bundle();
                bundle.putParcelable("drag_event", event == null ? null : MotionEvent.obtain(event));
                channel.sendAsync("drag_end_prepare", bundle, callback);
                return true;
            }

            // The end goes through the overlay channel instead of the drag controller, then the
            // same state is reset.
            case 102:
                overlayWindow.lifecycleHelper.endPickerDrag(dragEvent.motionEvent);
                WidgetContainer widgetController = overlayWindow.getContentView2() == null ? null : overlayWindow.getContentView2().getWidgetController();
                if (widgetController != null) widgetController.onWidgetDragEnd();
                dragSession = null;
                dropTarget = -100;
                pendingTarget = -100;
                return true;

            case 103:
                overlayWindow.lifecycleHelper.dispatchDragPointer(dragEvent.motionEvent);
                return true;

            // With no session there is nothing to cancel. Over a launcher target the drag is
            // cancelled through the channel and the local state is kept; otherwise the local drag
            // ends and the state is reset.
            case 111:
                if (dragSession != null) {
                    if (dragSession.target.isLauncherTarget()) {
                        WidgetContainer widgetContainer = overlayWindow.getContentView2() == null ? null : overlayWindow.getContentView2().getWidgetController();
                        if (widgetContainer != null) widgetContainer.onWidgetDragEnd();
                        overlayWindow.lifecycleHelper.cancelDragToHome(null);
                    } else {
                        ((DragController) dragController).endDrag();
                        WidgetContainer widgetContainer = overlayWindow.getContentView2() == null ? null : overlayWindow.getContentView2().getWidgetController();
                        if (widgetContainer != null) widgetContainer.onWidgetDragEnd();
                        dragSession = null;
                        dropTarget = -100;
                        pendingTarget = -100;
                    }
                }
                return true;

            default:
                Log.e("WidgetPickerSource", "invokeHomeMethod failed: unknown flag.");
                return false;
        }
    }

    @Override
    public final void switchDropTarget(int pendingIndex, DragSession session) {
        int dir = session.target.getTargetId();
        pendingTarget = pendingIndex;
        dropTarget = dir;
        LocalBroadcastManager.getInstance(PAApplication.instance)
                .sendBroadcast((new Intent("drag_action_switch_drop_target")).putExtra("key_drop_target",
                        dropTarget));
    }
}
