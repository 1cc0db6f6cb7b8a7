/*
 * Spins without sleeping until the drag source has a drag object and its drag end flag is set,
 * then returns true.
 */
package com.miui.personalassistant.homepage.cell.drag;

import java.util.concurrent.Callable;

public final class PreviewWaitTask implements Callable {
    public final LauncherDragSource holder;

    public PreviewWaitTask(LauncherDragSource holder) {
        this.holder = holder;
    }

    @Override
    public Object call() {
        LauncherDragSource controller = this.holder;
        while (controller.dragObject == null || !controller.dragEndPending.get()) {
        }
        return Boolean.TRUE;
    }
}
