/*
 * Passes an enter or exit flag, fixed when the runnable is built, to every widget in a scroll
 * layout's cell grid and then to the layout's card visibility controller.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.ViewGroup;

import app.widget.HomeWidget;

public final class EnterChildrenRunnable implements Runnable {
    public final ScrollCellLayout scrollLayout;
    public final boolean enter;

    public EnterChildrenRunnable(ScrollCellLayout scrollLayout, boolean enter) {
        this.scrollLayout = scrollLayout;
        this.enter = enter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The child count is read again on each pass. Every child is cast to HomeWidget, so the
        // grid must hold only widgets.
        for (int i = 0; i < this.scrollLayout.cellLayout.getChildCount(); i++) {
            ViewGroup viewGroup = this.scrollLayout.cellLayout;
            HomeWidget homeWidget = (HomeWidget) viewGroup.getChildAt(i);
            boolean enter = this.enter;
            homeWidget.onEnter(enter);
        }
        // The controller gets the flag only after all widgets have received it.
        ScrollCellLayout scrollView = this.scrollLayout;
        scrollView.widgetCardVisibilityController.onEnter(this.enter);
    }
}
