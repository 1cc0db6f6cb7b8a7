/*
 * Runnable whose kind picks one of three unrelated actions on target and argument. Kind 0 delivers
 * a ResponseWrapper to a RequestCallback, which is how executeAndPostCallback reaches the main
 * thread. Kind 1 refreshes a PickerDragLayer's drag image, shows it and marks the drag active. Any
 * other kind labels each ItemInfo in a list with its delete way and tracks its removal from a
 * StackHostView's stack.
 */
package com.miui.personalassistant.picker.repository.base;

import android.view.View;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.picker.feature.drag.PickerDragLayer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.List;

import app.stack.StackTracker;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                ((RequestCallback) obj2).onResponse((ResponseWrapper) obj);
                return;
            case 1:
                PickerDragLayer pickerDragLayer = (PickerDragLayer) obj2;
                // The position is updated first, so the image appears at its new place when made
                // visible.
                pickerDragLayer.updateDragImagePosition();
                pickerDragLayer.dragImageView.setVisibility(View.VISIBLE);
                pickerDragLayer.isDragActive = true;
                return;
            default:
                // Here target is the item list and argument is the host view.
                for (ItemInfo itemInfo : (List<ItemInfo>) obj2) {
                    itemInfo.stackDeleteWay = "shortcut编辑";
                    itemInfo.deleteWay = "shortcut编辑";
                    StackTracker.trackWidgetDeleteFromStack((StackItemInfo) ((StackHostView) obj).getItemInfo(), itemInfo);
                }
                return;
        }
    }
}
