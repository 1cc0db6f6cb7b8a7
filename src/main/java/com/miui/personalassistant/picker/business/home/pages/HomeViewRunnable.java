/*
 * Runnable that performs one of three deferred actions on an untyped target chosen by the type
 * code. Type 0 runs a PickerHomeFragment task, type 1 updates three state objects of an
 * ActionBarView, and any other type refreshes a View through BaseFilterAdapter. As with the other
 * runnables here, the target must match the code or the cast fails.
 */
package com.miui.personalassistant.picker.business.home.pages;

import android.view.View;

import miuix.animation.property.ViewProperty;
import miuix.appcompat.internal.app.widget.ActionBarView;

import filter.BaseFilterAdapter;

public final class HomeViewRunnable implements Runnable {
    public final int type;
    public final Object target;

    public HomeViewRunnable(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                PickerHomeFragment.runDeferredTask((PickerHomeFragment) target);
                return;
            case 1:
                ViewProperty viewProperty = ActionBarView.o2;
                ActionBarView actionBarView = (ActionBarView) target;
                // For state values 0, 1 and 2, the branches below call j on the three state
                // objects. Only one object gets 1.0f in each branch, and the other two get 0.0f.
                int state = actionBarView.r;
                miuix.appcompat.internal.app.widget.a_2.c_2 tertiaryState = actionBarView.Z1;
                miuix.appcompat.internal.app.widget.a_2.c_2 secondaryState = actionBarView.a2;
                miuix.appcompat.internal.app.widget.a_2.c_2 primaryState = actionBarView.Y1;
                // Value 0 gives 1.0f to the first object read, Y1, and 0.0f to the other two.
                if (state == 0) {
                    primaryState.j(0, 1.0f, true);
                    secondaryState.j(0, 0.0f, true);
                    tertiaryState.j(0, 0.0f, true);
                    return;
                } else if (state == 1) {
                    // For value 1, the result of J on h0 decides whether Y1 or a2 gets 1.0f. Only
                    // the a2 path also calls G.
                    if (ActionBarView.J(actionBarView.h0)) {
                        primaryState.j(0, 1.0f, true);
                        secondaryState.j(0, 0.0f, true);
                    } else {
                        primaryState.j(0, 0.0f, true);
                        secondaryState.j(0, 1.0f, true);
                        actionBarView.G();
                    }
                    tertiaryState.j(0, 0.0f, true);
                    return;
                } else if (state == 2) {
                    // Value 2 is the only case that passes 20 rather than 0 as the first argument.
                    // Here Z1 gets 1.0f.
                    primaryState.j(20, 0.0f, true);
                    secondaryState.j(0, 0.0f, true);
                    tertiaryState.j(0, 1.0f, true);
                    return;
                } else {
                    return;
                }
            default:
                BaseFilterAdapter.refreshView((View) target);
                return;
        }
    }
}
