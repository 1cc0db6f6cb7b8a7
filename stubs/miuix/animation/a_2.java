// Stand-in for the log helper of miuix.animation (a): writes a warning with its exception.
package miuix.animation;

import android.util.Log;

public class a_2 {
    public static void b(String message, String tag, Exception e) {
        Log.w(tag, message, e);
    }
}
