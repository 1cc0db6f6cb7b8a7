/*
 * Reflows the layout's current cell items, then applies the dragged view against that same
 * reflowed list.
 */
package com.miui.personalassistant.homepage.cell.view;

import java.util.ArrayList;

import com.miui.personalassistant.homepage.cell.drag.DragObject;

public final class ReflowDragTask implements Runnable {
    public final DragObject dragEvent;
    public final CellLayout layout;

    public ReflowDragTask(CellLayout layout, DragObject dragEvent) {
        this.layout = layout;
        this.dragEvent = dragEvent;
    }

    @Override
    public final void run() {
        CellLayout layout = this.layout;
        ArrayList list = layout.getCellItems();
        // The same list object passes through both calls, so applyDragItem sees the positions that
        // reflow produced.
        layout.reflow(list);
        layout.applyDragItem(this.dragEvent.view, list);
    }
}
