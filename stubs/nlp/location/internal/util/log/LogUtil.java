// Stand-in for the network-location SDK's internal log (nlp.location.internal.util.log): writes to android.util.Log.
package nlp.location.internal.util.log;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
