package com.miui.personalassistant.util;

/**
 * The old pages' background runner: work handed here runs on the app's background threads
 * ({@link ThreadDispatcher}).
 */
public class ThreadPool {

    private ThreadPool() {
    }

    public static void execute(Runnable runnable) {
        ThreadDispatcher.runInBackground(runnable);
    }
}
