// Stand-in for the AI voice engine SDK (outside code no registry serves): process-wide runtime settings: the SDK level the
// engine runs on (Integer.MAX_VALUE until set) and the executor its background tasks run on.
package util;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class RuntimeConfig {
    public static volatile int sdkInt = Integer.MAX_VALUE;
    public static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    private RuntimeConfig() {
    }
}
