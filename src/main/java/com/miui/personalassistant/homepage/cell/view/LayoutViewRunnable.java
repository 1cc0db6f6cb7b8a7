/*
 * Defers a call to CellLayout.relayoutAfterRemove with the stored view and view list until the
 * runnable is executed.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.View;

import java.util.ArrayList;

public final class LayoutViewRunnable implements Runnable {
    public final CellLayout layout;
    public final ArrayList views;
    public final View view;

    public LayoutViewRunnable(CellLayout layout, ArrayList views, View view) {
        this.layout = layout;
        this.views = views;
        this.view = view;
    }

    @Override
    public final void run() {
        layout.relayoutAfterRemove(view, views);
    }
}
