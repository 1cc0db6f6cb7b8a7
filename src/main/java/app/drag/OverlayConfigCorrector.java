/*
 * Keeps a process-wide volatile flag that markPolluted sets, plus a value type holding display
 * bounds in dp. markPolluted logs its caller only when the flag is still false, so only the first
 * marking is traced.
 */
package app.drag;

import android.util.Log;

import com.miui.personalassistant.utils.AppLog2;

public final class OverlayConfigCorrector {
    public static volatile boolean polluted;

    public static void markPolluted() {
        // Only the first call logs who marked the configuration
        if (!polluted) {
            String caller;
            try {
                // Frame 3 of the current thread's stack trace is reported as the caller. A trace
                // of three or fewer frames, or any exception while reading it, gives "unknown".
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                if (stackTrace == null || stackTrace.length <= 3) {
                    caller = "unknown";
                } else {
                    caller = stackTrace[3].getClassName() + "." + stackTrace[3].getMethodName();
                }
            } catch (Exception unused) {
                caller = "unknown";
            }
            String message = "OverlayConfigCorrector.markPolluted: first time, caller=" + caller;
            boolean debug = AppLog2.DEBUG;
            Log.i("PA_LayoutDiag", message);
        }
        // The flag is set after the check, so the first-call log runs before it turns true. Later
        // calls only write true again.
        polluted = true;
    }

    /** The display's physical size in dp: short side, long side and smallest width. */
    public static final class PhysicalBounds {
        public final int shortSideDp;

        public final int longSideDp;

        public final int smallestWidthDp;

        public PhysicalBounds(int shortSideDp, int longSideDp, int smallestWidthDp) {
            this.shortSideDp = shortSideDp;
            this.longSideDp = longSideDp;
            this.smallestWidthDp = smallestWidthDp;
        }
    }
}
