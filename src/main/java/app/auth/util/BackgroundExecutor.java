/*
 * Holds one shared cached thread pool for running work off the calling thread.
 */
package app.auth.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {

    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
