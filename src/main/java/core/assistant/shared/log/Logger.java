package core.assistant.shared.log;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
