/*
 * Clears the animation config, passing null, of each child in the stored list that is an
 * AnimatedCellHolder.AnimatedCell; other children are skipped. The size is read once before the
 * loop, so the list must not shrink while it runs.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.View;

import ui.animation.log.AnimatedCellHolder;

import java.util.ArrayList;

public final class ClearAnimConfigRunnable implements Runnable {
    public final CellLayout layout;
    public final ArrayList children;

    public ClearAnimConfigRunnable(CellLayout layout, ArrayList children) {
        this.layout = layout;
        this.children = children;
    }

    @Override
    public final void run() {
        ArrayList children = this.children;
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            View view = (View) children.get(i);
            if (view instanceof AnimatedCellHolder.AnimatedCell) {
                ((AnimatedCellHolder.AnimatedCell) view).setAnimConfig(null);
            }
        }
    }
}
