/*
 * Runs one of three actions, picked by the type set at construction. Type 0 runs an
 * AssistContentView's synchronous onResume step, type 1 triggers a long click on a touch listener,
 * and any other type updates an ActionBarOverlayLayout's bars.
 */
package com.miui.personalassistant.core.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.miui.personalassistant.homepage.utils.LongPressController;

import miuix.appcompat.internal.app.widget.ActionBarContextView;
import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;
import miuix.appcompat.internal.app.widget.ActionBarView;

public final class LayoutCheckRunnable implements Runnable {
    public final int type;
    public final Object target;

    public LayoutCheckRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.invokeOnResumeSync((AssistContentView) this.target);
                return;
            case 1:
                ((LongPressController.TouchStyleListener) this.target).triggerLongClick();
                return;
            // Nothing happens once the layout is detached from its window. Otherwise n() is called
            // on the context view g and on the action bar view a, each only when it is non-null. L
            // is closed only when a lifecycle owner k exists, so with a null owner L stays open.
            default: {
                boolean ignored = ActionBarOverlayLayout.U0;
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                if (actionBarOverlayLayout.isAttachedToWindow()) {
                    ActionBarContextView actionBarContextView = actionBarOverlayLayout.g;
                    if (actionBarContextView != null) {
                        actionBarContextView.n();
                    }
                    ActionBarView actionBarView = actionBarOverlayLayout.a;
                    if (actionBarView != null) {
                        actionBarView.n();
                    }
                    if (actionBarOverlayLayout.L != null) {
                        LifecycleOwner lifecycleOwner = actionBarOverlayLayout.k;
                        // Close only while the owner is not resumed.
                        if (lifecycleOwner != null && !lifecycleOwner.getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)) {
                            actionBarOverlayLayout.L.close();
                        }
                    }
                }
                return;
            }
        }
    }
}
