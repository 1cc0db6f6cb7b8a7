/*
 * One static cached thread pool that makes threads on demand and is shared process-wide.
 */
package accountlogin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
