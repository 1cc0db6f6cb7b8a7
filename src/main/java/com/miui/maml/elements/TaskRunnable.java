/*
 * Defers one of six jobs, chosen by opcode in run(), and casts the payload to the type each job
 * needs. The jobs are web view cleanup, an express package sync, re-enabling touch on a widget
 * controller, scheduling two recurring jobs, confirming a number picker value, and a drag preview
 * animation.
 */
package com.miui.maml.elements;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.stock.PASchedulerService;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.NumberPickerPanel;

import drag.DragAnimator;
import drag.DragAnimatorCompleteListener;

import widget.WidgetController2;

public final class TaskRunnable implements Runnable {
    /**
     * Every value above 4 falls to the drag animation branch.
     */
    public final int opcode;
    public final Object payload;

    public TaskRunnable(Object obj, int i) {
        this.opcode = i;
        this.payload = obj;
    }

    @Override
    public final void run() {
        Object obj = this.payload;
        switch (this.opcode) {
            case 0:
                WebViewScreenElement.runCleanupTask((WebViewScreenElement) obj);
                return;
            case 1:
                ((ExpressRepository) obj).sendPackageListSync();
                return;
            case 2:
                ((WidgetController2) obj).setTouchable(true);
                return;
            case 3:
                PAApplication application = (PAApplication) obj;
                application.getClass();
                // Both jobs share one try, so a failure in the first skips the second, and the
                // error is only logged.
                try {
                    PASchedulerService.scheduleDailyCheck(application);
                    PASchedulerService.scheduleStockUpdate(application);
                } catch (Exception e) {
                    Log.e("PAApplication", "initDailyTracker: ", e);
                }
                return;
            case 4:
                NumberPickerPanel numberPickerPanel = (NumberPickerPanel) obj;
                NumberPickerPanel.OnValueConfirmedListener onValueConfirmedListener = numberPickerPanel.k;
                // With no listener set, this branch does nothing.
                if (onValueConfirmedListener != null) {
                    numberPickerPanel.e.getValue();
                    onValueConfirmedListener.b();
                    return;
                }
                return;
            default:
                DragAnimator dragAnimator = (DragAnimator) obj;
                // Animates the preview to the "second" state, with scale set to startX and startY
                // and translation to targetLeft and offsetTop. The completion listener gets the
                // same DragAnimator.
                Folme.useAt(dragAnimator.previewView).state().setup("second").add(ViewProperty.SCALE_X, dragAnimator.startX).add(ViewProperty.SCALE_Y, dragAnimator.startY).add(ViewProperty.TRANSLATION_X, dragAnimator.targetLeft).add(ViewProperty.TRANSLATION_Y, dragAnimator.offsetTop).to("second", new AnimConfig().setEase(EaseManager.getStyle(-2, 0.7f, 0.4f)).addListeners(new DragAnimatorCompleteListener(dragAnimator)));
                // Started right after the state change is requested, without waiting for that
                // animation to finish.
                dragAnimator.startAlphaAnimation();
                return;
        }
    }
}
