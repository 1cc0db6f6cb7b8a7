// Stand-in for the AI voice engine SDK (outside code no registry serves): the engine's log sink that writes to
// logcat (android.util.Log).
package logcat;

import android.util.Log;

public final class LogcatLogger {
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
