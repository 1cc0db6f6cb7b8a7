// Stand-in for miui.util.Log: the platform log.
package miui.util;

public class Log {
    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }
}
