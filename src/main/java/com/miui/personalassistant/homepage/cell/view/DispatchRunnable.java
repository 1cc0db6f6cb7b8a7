/*
 * Runs one of six deferred actions on a held target, chosen by the type code set at construction;
 * type 5 and any higher or negative code take the default branch, which detaches a popup view.
 * Each case casts the target to the class it expects.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.ViewGroup;
import android.view.ViewParent;

import app.prewarm.PrewarmFrameCallback;

import com.miui.personalassistant.homepage.cell.drag.DragPreStackHelper;
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutViewModel;

import miuix.appcompat.internal.app.widget.ActionBarImpl;
import miuix.popupwidget.widget.PopupView;
import miuix.theme.token.MaterialDayNightToken;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                DragPreStackHelper dragPreStackHelper = (DragPreStackHelper) this.target;
                // Acts only while pre-stack is enabled: clears it with a null argument, then drops
                // the flag so repeat runs do nothing.
                if (dragPreStackHelper.preStackEnabled) {
                    dragPreStackHelper.updatePreStack(null, false);
                    dragPreStackHelper.preStackEnabled = false;
                    return;
                }
                return;
            case 1:
                PickerDetailFragment.showLoadingAction((PickerDetailFragment) this.target);
                return;
            case 2:
                ShortcutViewModel.loadWidget((ShortcutViewModel) this.target);
                return;
            case 3:
                ((PrewarmFrameCallback) this.target).doFrame(System.nanoTime());
                return;
            case 4:
                ((ActionBarImpl) this.target).H();
                return;
            default:
                PopupView popupView = (PopupView) this.target;
                MaterialDayNightToken materialDayNightToken = PopupView.I;
                ViewParent parent = popupView.getParent();
                // A popup whose parent is missing or not a ViewGroup is left where it is.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(popupView);
                    return;
                }
                return;
        }
    }
}
