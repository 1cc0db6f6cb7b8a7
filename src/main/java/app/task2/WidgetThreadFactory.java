/*
 * Gives each new thread the fixed name WidgetCoreThread; TaskPools uses it for its single widget
 * thread.
 */
package app.task2;

import java.util.concurrent.ThreadFactory;

public final class WidgetThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "WidgetCoreThread");
    }

}
