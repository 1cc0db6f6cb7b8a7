/*
 * When its message queue goes idle, this gives the drag controller a HyperWidgetMenuPresenter
 * built from the held context, unless the controller already has one.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.content.Context;
import android.os.MessageQueue;

import com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuPresenter;

public final class ShortcutPreloadIdleHandler implements MessageQueue.IdleHandler {
    public final DragController dragController;
    public final Context context;

    public ShortcutPreloadIdleHandler(DragController dragController, Context context) {
        this.dragController = dragController;
        this.context = context;
    }

    @Override
    public final boolean queueIdle() {
        // Create the menu presenter once the main thread is idle; runs only once.
        DragController dragController = this.dragController;
        Context context = this.context;
        // The null check keeps a presenter that was set elsewhere from being replaced.
        if (dragController.getHyperWidgetMenuHelper() == null) {
            dragController.setHyperWidgetMenuHelper(new HyperWidgetMenuPresenter(context));
        }
        // Returning false is what removes this handler from the queue after its first call.
        return false;
    }
}
