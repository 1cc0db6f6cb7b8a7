/*
 * Runs one of two posted tasks chosen by kind, using an owner plus two extra arguments. Kind 0
 * loads a live edit config through CacheHelper with two string arguments. Any other kind starts
 * the picker drag-and-drop add animation, with the owner as the drag layer and secondArg as the
 * DragAnimator.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import android.util.Log;

import com.miui.maml.elements.TaskRunnable;
import com.miui.personalassistant.picker.feature.drag.PickerDragLayer;
import com.miui.personalassistant.utils.AppLog2;

import drag.DragAnimator;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public final class DragAnimationTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object firstArg;
    public final Object secondArg;

    public DragAnimationTask(Object owner, int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object second = this.secondArg;
        Object target = this.owner;
        switch (this.kind) {
            case 0:
                CacheHelper.loadLiveEditConfig((CacheHelper) target, (String) this.firstArg, (String) second);
                return;
            default:
                int defaultState = PickerDragLayer.DEFAULT_STATE;
                PickerDragLayer pickerDragLayer = (PickerDragLayer) target;
                // The drag view location is updated and the view made visible before offsets are
                // computed. When computeOffsets returns false, the method stops there and no
                // animation starts.
                pickerDragLayer.updateDragViewLocation();
                pickerDragLayer.dragView.setVisibility(0);
                DragAnimator dragAnimator = (DragAnimator) second;
                if (dragAnimator.computeOffsets()) {
                    boolean debug = AppLog2.DEBUG;
                    Log.i("PickerDragAnimator", "start add animation ");
                    // Clears completed and schedules the animator to run after 800 ms. Meanwhile
                    // the preview scales to 1.07 times startX and startY (1.0 becomes 1.07) and
                    // translates to targetLeft and offsetTop. A further TaskRunnable step follows
                    // on the host view after 200 ms.
                    dragAnimator.completed = false;
                    // The animator is posted with itself as the token
                    dragAnimator.handler.postDelayed(dragAnimator, dragAnimator, 800L);
                    Folme.useAt(dragAnimator.previewView).state().setup("first").add(ViewProperty.SCALE_X, dragAnimator.startX * 1.07f).add(ViewProperty.SCALE_Y, dragAnimator.startY * 1.07f).add(ViewProperty.TRANSLATION_X, dragAnimator.targetLeft).add(ViewProperty.TRANSLATION_Y, dragAnimator.offsetTop).to("first", new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.4f)));
                    dragAnimator.hostView.postDelayed(new TaskRunnable(dragAnimator, 5), 200L);
                    return;
                }
                return;
        }
    }
}
