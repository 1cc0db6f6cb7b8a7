package log;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag.
 */
public final class AiRecoLogger {

    private AiRecoLogger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
