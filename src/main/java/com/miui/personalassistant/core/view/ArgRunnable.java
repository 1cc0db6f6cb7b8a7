/*
 * Defers one of three calls that take the two stored arguments until run() is invoked. Type 0
 * passes an AssistContentView and an ItemInfo to AssistContentView.removeWidgetPersist. Type 1
 * passes a OneConfig and its container to PickerDetailEditMamlContainer.logAfterRestore. Any other
 * type hands second to a PickerAnimationHelper's onComplete.
 */
package com.miui.personalassistant.core.view;

import com.miui.maml.widget.edit.OneConfig;
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import picker.PickerAnimationHelper;

public final class ArgRunnable implements Runnable {
    public final Object first;
    public final Object second;
    /**
     * Any value other than 0 and 1 falls to the default branch, so first must then be a
     * PickerAnimationHelper or the cast throws ClassCastException.
     */
    public final int type;

    public ArgRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.removeWidgetPersist((AssistContentView) this.first, (ItemInfo) this.second);
                return;
            case 1:
                PickerDetailEditMamlContainer.logAfterRestore((OneConfig) this.first, (PickerDetailEditMamlContainer) this.second);
                return;
            default:
                ((PickerAnimationHelper) this.first).onComplete(this.second);
                return;
        }
    }
}
