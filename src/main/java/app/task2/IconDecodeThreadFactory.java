/*
 * Gives each new thread the fixed name IconDecodeThread; TaskPools uses it for its single icon
 * pool.
 */
package app.task2;

import java.util.concurrent.ThreadFactory;

public final class IconDecodeThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "IconDecodeThread");
    }

}
