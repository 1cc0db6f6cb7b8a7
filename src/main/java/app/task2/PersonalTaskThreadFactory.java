/*
 * Numbers each new thread from the shared counter in TaskPools, so threads are named PersonalTask
 * #1, #2 and so on.
 */
package app.task2;

import java.util.concurrent.ThreadFactory;

public final class PersonalTaskThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        int count = TaskPools.threadCounter.getAndIncrement();
        return new Thread(runnable, "PersonalTask #" + count);
    }

}
