package logging;

import android.util.Log;

/**
 * Writes prefix + message to android.util.Log under the tag given last.
 */
public final class AiRecoLog {

    private AiRecoLog() {
    }

    public static void error(String prefix, String msg, String tag) {
        Log.e(tag, prefix + msg);
    }

    public static void log(String prefix, String msg, String tag) {
        Log.e(tag, prefix + msg);
    }
}
