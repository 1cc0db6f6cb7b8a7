/*
 * Drives drags of widgets coming from a widget picker, which can drop either on the assistant's
 * own home view (target -1) or on the launcher (target 1). handleMessage takes picker drag events
 * and routes each one to handleHomeMessage, which drives the local DragController, or to
 * handlePickerMessage, which forwards to the launcher through the overlay's lifecycle helper.
 * targetId holds the current side and pendingTargetId a requested switch, both using -100 for
 * none, and resolveMessageFlag turns the first message after a switch into a start. Drop target
 * changes are announced with a local broadcast.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.drag.ChannelCallback;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.homepage.cell.view.DragLayer;
import com.miui.personalassistant.utils.BackgroundLoader;
import com.miui.personalassistant.widget.WidgetContainer;

import event.EventMessage;
import event.MessageHandler;

import picker.drag.PickerDragEvent;

public final class WidgetPickerDragSource implements DragSource, MessageHandler, ChannelCallback {

    /**
     * The host is cast to DragController wherever a drag is started, moved or ended here, so it
     * must be one.
     */
    public DragHostCallbacks host;
    public DragObject dragData;
    public AssistantOverlayWindow overlayWindow;
    /**
     * -100 means no drag has picked a side yet; the first start sets it.
     */
    public int targetId;
    /**
     * Set by a target switch and consumed by resolveMessageFlag on the next message.
     */
    public int pendingTargetId;
    public boolean dragging;

    @Override
    public int getSourceId() {
        return 0;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    @Override
    public boolean handleMessage(EventMessage msg) {

        // Messages without a PickerDragEvent are left for other handlers by returning false.
        if (!(msg.payload instanceof PickerDragEvent)) {
            return false;
        }

        // While the overlay scrolls, moves and codes 103 and 104 are swallowed, an end still tears
        // the drag down, and a 105 request is answered with null; each returns true.
        if (overlayWindow.getScrolling()) {
            Log.i("WidgetPickerSource", "Overlay is Scrolling");
            if (msg.what != 101) {
                Log.i("WidgetPickerSource", "message : " + msg.toString());
            }
            switch (msg.what) {
                case 101:
                case 103:
                case 104:
                    return true;
                case 102:
                    DragController controller = (DragController) host;
                    if (controller.getDragObject() != null) {
                        controller.endDrag();
                    }
                    AssistContentView contentView = overlayWindow.getContentView2();
                    WidgetContainer widgetController = contentView == null ? null : contentView.getWidgetController();
                    if (widgetController != null) widgetController.onWidgetDragEnd();
                    dragData = null;
                    targetId = -100;
                    pendingTargetId = -100;
                    return true;
                case 105:
                    if (msg.resultListener != null) {
                        msg.resultListener.onResult(null);
                    }
                    return true;
                default:
                    return true;
            }
        }

        // Routing example: on channel 1 with targetId 1 the picker path runs; on channel 1 with
        // any other targetId, or on another channel with targetId -1, the home path runs;
        // otherwise the picker path runs.
        if (msg.channel == 1) {
            if (targetId == 1) {
                return handlePickerMessage(msg);
            }
            return handleHomeMessage(msg);
        }
        if (targetId == -1) {
            return handleHomeMessage(msg);
        }
        return handlePickerMessage(msg);
    }

    /**
     * Runs the drag inside the assistant: 100 starts it, 101 moves it, 102 ends it and resets
     * state, and 105 answers with the current drop bounds.
     */
    public boolean handleHomeMessage(EventMessage msg) {

        PickerDragEvent event = (PickerDragEvent) msg.payload;
        int flag = resolveMessageFlag(msg);

        switch (flag) {
            case 100:
                // Only an unset target is claimed; a start after a switch keeps the side already
                // chosen.
                if (targetId == -100) targetId = -1;
                event.itemInfo.showAddAnimation = true;
                AssistContentView contentView100 = overlayWindow.getContentView2();
                WidgetContainer widgetController100 = contentView100 == null ? null : contentView100.getWidgetController();
                if (widgetController100 != null)
                    widgetController100.onWidgetDragStart(event.itemInfo);

                dragData = new DragObject(event.itemInfo);
                dragData.source = this;
                dragData.target = DragTarget.getById(-1);
                dragData.event = event.motionEvent;

                Log.i("WidgetPickerSource", "startDrag: " + event.toString());
                DragLayer.DragInfo info = new DragLayer.DragInfo();
                // The event's left and top become the touch point; after a switch they hold the
                // event's x and y, as set by resolveMessageFlag.
                info.setTouchX(event.left);
                info.setTouchY(event.top);
                ((DragController) host).startDragFromView(dragData, info);
                return true;
            case 101:
                ((DragController) host).onDragMove(event.motionEvent);
                return true;
            case 102:
                ((DragController) host).endDrag();
                AssistContentView contentView102 = overlayWindow.getContentView2();
                WidgetContainer widgetController102 = contentView102 == null ? null : contentView102.getWidgetController();
                if (widgetController102 != null) widgetController102.onWidgetDragEnd();
                dragData = null;
                targetId = -100;
                pendingTargetId = -100;
                return true;
            case 105:
                if (msg.resultListener != null) {
                    msg.resultListener.onResult(dragData == null ? null : dragData.target.getDropBounds(dragData));
                }
                return true;
            default:
                Log.e("WidgetPickerSource", "onMessengerAccept failed: unknown flag.");
                return false;
        }
    }

    /**
     * Forwards the drag to the launcher through the overlay's lifecycle helper; the codes mirror
     * the home path, plus 103 to pass pointer events on and 111 to cancel.
     */
    public boolean handlePickerMessage(EventMessage msg) {
        PickerDragEvent event = (PickerDragEvent) msg.payload;
        int flag = resolveMessageFlag(msg);
        switch (flag) {
            case 100:
                if (targetId == -100) targetId = 1;
                // When dragging is false the offsets sent to the launcher are zeroed.
                if (!dragging) {
                    event.left = 0;
                    event.top = 0;
                }
                overlayWindow.lifecycleHelper.startDragToHome("picker", event.motionEvent, event.view, event.itemInfo, new int[]{event.left, event.top});
                return true;
            case 101: {
                MotionEvent motionEvent = event.motionEvent;
                Log.i("OverlayChannel", "pickerDragToHome " + (motionEvent != null ? motionEvent.toString() : "event is null"));
                Bundle bundle = new Bundle();
                // The event is copied with MotionEvent.obtain so the bundle holds its own instance
                // rather than the caller's.
                bundle.putParcelable("drag_event", motionEvent == null ? null : MotionEvent.obtain(motionEvent));
                overlayWindow.lifecycleHelper.callOverlay(bundle, "dragging");
                return true;
            }
            case 102:
                overlayWindow.lifecycleHelper.endPickerDrag(event.motionEvent);
                AssistContentView assistContentView = overlayWindow.getContentView2();
                WidgetContainer widgetController = assistContentView == null ? null : assistContentView.getWidgetController();
                if (widgetController != null) {
                    widgetController.onWidgetDragEnd();
                }
                dragData = null;
                targetId = -100;
                pendingTargetId = -100;
                return true;
            case 103:
                overlayWindow.lifecycleHelper.dispatchDragPointer(event.motionEvent);
                return true;
            case 105: {
                MotionEvent motionEvent = event.motionEvent;
                // Drop preparation is asynchronous; the consumer keeps this source and the message
                // for when the reply arrives.
                DropRectPostConsumer consumer = new DropRectPostConsumer(this, msg);
                Log.i("OverlayChannel", "pickerDragToHomeEndPrepare " + (motionEvent != null ? motionEvent.toString() : "event is null"));
                Bundle bundle = new Bundle();
                bundle.putParcelable("drag_event", motionEvent == null ? null : MotionEvent.obtain(motionEvent));
                overlayWindow.lifecycleHelper.sendAsync("drag_end_prepare", bundle, consumer);
                return true;
            }
            case 111: {
                DragObject current = dragData;
                if (current != null) {
                    // A drag already handed to the launcher is cancelled there, and the method
                    // returns without clearing dragData or the target ids.
                    if (current.target.isLauncherTarget()) {
                        AssistContentView targetContentView = overlayWindow.getContentView2();
                        WidgetContainer targetController = targetContentView == null ? null : targetContentView.getWidgetController();
                        if (targetController != null) {
                            targetController.onWidgetDragEnd();
                        }
                        overlayWindow.lifecycleHelper.cancelDragToHome(null);
                        return true;
                    }
                    ((DragController) host).endDrag();
                    AssistContentView contentView111 = overlayWindow.getContentView2();
                    WidgetContainer widgetController111 = contentView111 == null ? null : contentView111.getWidgetController();
                    if (widgetController111 != null) {
                        widgetController111.onWidgetDragEnd();
                    }
                    dragData = null;
                    targetId = -100;
                    pendingTargetId = -100;
                }
                return true;
            }
            default:
                Log.e("WidgetPickerSource", "invokeHomeMethod failed: unknown flag.");
                return false;
        }
    }

    /**
     * Handles the launcher's request to move a picker drag back to the assistant: targetId becomes
     * -1 with a switch pending, so the next message is turned into a start on the home path, and
     * the new target is broadcast. Other methods return false.
     */
    @Override
    public boolean onInvoke(String method, String request, Bundle extras) {
        Log.i("WidgetPickerSource", androidx.appfunctions.y_2.a("onInvoke ", method));
        if ("drag_from_home_picker".equals(method)) {
            Log.i("WidgetPickerSource", "METHOD_DRAG_FROM_HOME_PICKER");
            pendingTargetId = 1;
            targetId = -1;
            Intent intent = new Intent("drag_action_switch_drop_target");
            intent.putExtra("key_drop_target", -1);
            LocalBroadcastManager.getInstance(PAApplication.instance).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * Answers only support_picker_drop_target_switch, reporting true; any other method gets null.
     */
    @Override
    public Bundle onCall(String method, String arg, Bundle extra) {
        if ("support_picker_drop_target_switch".equals(method)) {
            Bundle result = new Bundle();
            result.putBoolean("picker_drop_target_switch_support", true);
            return result;
        }
        return null;
    }

    /**
     * Records a switch: targetId takes the drag object's current target and pendingTargetId the
     * given id, so resolveMessageFlag restarts the drag on the next message, and the new target is
     * broadcast.
     */
    @Override
    public void onDropTargetChanged(int targetId, DragObject object) {
        int target = object.target.getTargetId();
        this.pendingTargetId = targetId;
        this.targetId = target;
        Intent intent = new Intent("drag_action_switch_drop_target");
        intent.putExtra("key_drop_target", target);
        LocalBroadcastManager.getInstance(PAApplication.instance).sendBroadcast(intent);
    }

    /**
     * Returns the code to act on. Example: after a switch pendingTargetId is 1, so an incoming 101
     * is returned as 100, pending is reset to -100 and the event's x and y, truncated to int,
     * become its left and top. A plain 100 with no switch pending instead starts a background
     * FeatureSupplier load whose result goes to a BooleanConsumer.
     */
    public int resolveMessageFlag(EventMessage msg) {
        int flag = msg.what;
        if (pendingTargetId != -100) {
            flag = 100;
            pendingTargetId = -100;
            PickerDragEvent event = (PickerDragEvent) msg.payload;
            event.left = (int) event.x;
            event.top = (int) event.y;
        } else if (flag == 100) {
            BackgroundLoader.load(new FeatureSupplier(this, 0))
                    .then(new BooleanConsumer(this), null);
        }
        return flag;
    }

}
