/*
 * Defers a reflow of the layout around a given view and item list, which are captured at
 * construction and passed on unchanged when the task runs.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.View;

import java.util.ArrayList;

public final class ReflowTask implements Runnable {
    public final View view;
    public final ArrayList list;
    public final CellLayout layout;

    public ReflowTask(CellLayout layout, ArrayList list, View view) {
        this.layout = layout;
        this.list = list;
        this.view = view;
    }

    @Override
    public final void run() {
        this.layout.reflowWithView(this.view, this.list);
    }
}
