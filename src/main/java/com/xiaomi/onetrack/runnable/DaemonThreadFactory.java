/*
 * Builds executor threads, each named "Track-Daemon" at normal priority and marked daemon, so they
 * never keep the JVM from exiting.
 */
package com.xiaomi.onetrack.runnable;

import java.util.concurrent.ThreadFactory;

/**
 * 守护线程工厂类
 *
 */
final class DaemonThreadFactory implements ThreadFactory {
    public DaemonThreadFactory() {
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public Thread newThread(Runnable target) {
        Thread thread = new Thread(target, "Track-Daemon");
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.setDaemon(true);
        return thread;
    }
}
