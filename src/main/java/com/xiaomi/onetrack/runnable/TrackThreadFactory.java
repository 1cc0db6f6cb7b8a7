/*
 * Creates the primary executor's worker threads, each named Track-Worker, at normal priority and
 * marked daemon so it does not keep the JVM alive.
 */
package com.xiaomi.onetrack.runnable;

import java.util.concurrent.ThreadFactory;

class TrackThreadFactory implements ThreadFactory {
    final TrackThreadManager owner;

    public TrackThreadFactory(TrackThreadManager owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "Track-Worker");
        t.setPriority(Thread.NORM_PRIORITY);
        t.setDaemon(true);
        return t;
    }
}
