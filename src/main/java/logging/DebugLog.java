package logging;

import android.util.Log;

/**
 * Whether debug logging is on; the SDK sets it from its config.
 */
public final class DebugLog {

    public static volatile boolean enabled;

    private DebugLog() {
    }
}
