/*
 * Runnable with no target: type 0 runs PickerHomeActivity's static delayed task, and any other
 * type processes the pending view held by TravelViewHelper.
 */
package com.miui.personalassistant.picker.business.home.pages;

import android.view.View;

import com.miui.personalassistant.travelservice.util.TravelViewHelper;

public final class HomeDelayedTask implements Runnable {
    public final int type;

    public HomeDelayedTask(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                PickerHomeActivity.runDelayedTask();
                return;
            default:
                // pendingView is static shared state read when the task runs, not when it is
                // created, so the view handled is whichever one is pending at that moment.
                View view = TravelViewHelper.pendingView;
                // Without a pending view the task does nothing.
                if (view != null) {
                    TravelViewHelper.INSTANCE.getClass();
                    TravelViewHelper.processView(view);
                    return;
                }
                return;
        }
    }
}
