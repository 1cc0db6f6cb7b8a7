/*
 * Runs one of four actions on a stored target, chosen by an integer kind, so each action can be
 * posted as a plain Runnable. The target's class must match its kind, because run casts the target
 * without checking it.
 */
package com.miui.maml.elements.lottie;

import com.miui.personalassistant.homepage.operation.OperationCardManager;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment;
import com.miui.personalassistant.picker.views.WindowToast;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        // 0 plays a LottieScreenElement, 1 and 2 hand the target to static helpers, and any other
        // value, negative ones included, dismisses a WindowToast popup.
        switch (kind) {
            case 0:
                ((LottieScreenElement) target).playAnimation();
                return;
            case 1:
                OperationCardManager.runDeferred((OperationCardManager) target);
                return;
            case 2:
                PickerHomeFragment.showSwitchLoading((PickerHomeFragment) target);
                return;
            default:
                ((WindowToast) target).dismissPopup();
                return;
        }
    }
}
