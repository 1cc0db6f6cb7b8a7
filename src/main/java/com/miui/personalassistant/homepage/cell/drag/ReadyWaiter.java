package com.miui.personalassistant.homepage.cell.drag;

import java.util.concurrent.Callable;

public final class ReadyWaiter implements Callable {
    public final WidgetDragSource source;

    public ReadyWaiter(WidgetDragSource source) {
        this.source = source;
    }

    @Override
    public final Object call() {
        WidgetDragSource source = this.source;
        // Busy-waits until the source has its handle and is flagged ready
        while (source.mDragObject == null || !source.dragObjectReady.get()) {}
        // The loop has no timeout, and the result is always TRUE once it exits.
        return Boolean.TRUE;
    }
}
