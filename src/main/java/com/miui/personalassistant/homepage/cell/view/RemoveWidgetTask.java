/*
 * Removes a widget from the layout inside a named trace section, restoring its alpha to 1 first.
 * If the widget is no longer a child of this layout, it skips the removal and only reflows the
 * current items.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.os.Trace;
import android.util.Log;
import android.view.View;

public final class RemoveWidgetTask implements Runnable {
    public final CellLayout layout;

    public final View widget;

    public RemoveWidgetTask(CellLayout layout, View widget) {
        this.layout = layout;
        this.widget = widget;
    }

    @Override
    public final void run() {
        View widget = this.widget;
        CellLayout layout = this.layout;
        Trace.beginSection("PA#CellLayout#preStackDrop#F1.removeWidget");
        try {
            widget.setAlpha(1.0F);
            if (widget.getParent() != layout) {
                Log.w("CellLayout", "F1 msg_removeWidget skip removeView (not our child), sync reflow");
                layout.reflow(layout.getCellItems());
                return;
            }
            layout.removeWidget(widget, false);
        } finally {
            Trace.endSection();
        }
    }
}
