/*
 * Creates the profiler's threads with a fixed shared name and normal priority, as daemon threads.
 */
package com.xiaomi.onetrack.profiler;

import java.util.concurrent.ThreadFactory;

final class ProfilerThreadFactory implements ThreadFactory {
    public ProfilerThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, ProfilerMonitorExecutor.getThreadName());
        thread.setPriority(Thread.NORM_PRIORITY);
        // As a daemon, this thread does not keep the JVM alive when only it remains.
        thread.setDaemon(true);
        return thread;
    }
}
