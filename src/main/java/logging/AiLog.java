package logging;

import android.util.Log;

/**
 * Writes to android.util.Log under the caller's tag.
 */
public final class AiLog {

    private AiLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
