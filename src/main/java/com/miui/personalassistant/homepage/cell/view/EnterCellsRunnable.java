/*
 * Tells each child of the layout's cell layout, and then its visibility controller, whether the
 * layout is being entered or left.
 */
package com.miui.personalassistant.homepage.cell.view;

import widget.WidgetItem2;

public final class EnterCellsRunnable implements Runnable {
    public final ScrollCellLayout layout;
    public final boolean enter;

    public EnterCellsRunnable(ScrollCellLayout layout, boolean enter) {
        this.layout = layout;
        this.enter = enter;
    }

    @Override
    public final void run() {
        ScrollCellLayout layout = this.layout;
        // Each child is cast to WidgetItem2, so any other child type throws ClassCastException.
        for (int i = 0; i < layout.cellLayout.getChildCount(); i++) {
            ((WidgetItem2) layout.cellLayout.getChildAt(i)).onEnter(this.enter);
        }
        this.layout.visibilityController.onEnter(this.enter);
    }
}
