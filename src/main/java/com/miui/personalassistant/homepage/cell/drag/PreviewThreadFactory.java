/*
 * Names preview worker threads and sets them one step below normal thread priority.
 */
package com.miui.personalassistant.homepage.cell.drag;

import java.util.concurrent.ThreadFactory;

public final class PreviewThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, "DragPreviewCache");
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    }
}
