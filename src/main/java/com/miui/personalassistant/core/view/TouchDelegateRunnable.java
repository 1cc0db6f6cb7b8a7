/*
 * Runs one of three actions, picked by the type set at construction. Type 0 initializes an
 * AssistContentView's layout controller, type 1 makes a title bar's host view forward touches to
 * its delegate view, and any other type calls m(false) on an ActionBarView's menu presenter.
 */
package com.miui.personalassistant.core.view;

import android.graphics.Rect;
import android.view.TouchDelegate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.ui.titlebar.TitleBar;

import miuix.appcompat.internal.app.widget.ActionBarView;
import miuix.appcompat.internal.view.menu.action.ActionMenuPresenter;

public final class TouchDelegateRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TouchDelegateRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.initLayoutController((AssistContentView) this.target);
                return;
            case 1: {
                TitleBar titleBar = (TitleBar) this.target;
                // Let the whole host view forward touches to the delegate view.
                Rect rect = new Rect(0, 0, titleBar.hostView.getWidth(), titleBar.hostView.getHeight());
                TouchDelegate touchDelegate = new TouchDelegate(rect, titleBar.delegateView);
                titleBar.hostView.setTouchDelegate(touchDelegate);
                return;
            }
            // m(false) is called only when presenter E0 is non-null, o() returns true, and a
            // lifecycle owner Q exists and is not resumed. A null owner leaves the presenter
            // alone.
            default: {
                ActionBarView actionBarView = (ActionBarView) this.target;
                ActionMenuPresenter actionMenuPresenter = actionBarView.E0;
                if (actionMenuPresenter != null && actionMenuPresenter.o()) {
                    LifecycleOwner lifecycleOwner = actionBarView.Q;
                    boolean notResumed = false;
                    if (lifecycleOwner != null && !lifecycleOwner.getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)) {
                        notResumed = true;
                    }
                    if (notResumed) {
                        actionBarView.E0.m(false);
                    }
                }
                return;
            }
        }
    }
}
