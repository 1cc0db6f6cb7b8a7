/*
 * Keeps one process-wide flag meaning that the application-level configuration has been marked
 * polluted. markPolluted sets the flag and, when it was still clear, logs the method that called
 * it. CellCoords is a small immutable holder of a cell position and horizontal span.
 */
package app.activity.guard;

import android.util.Log;

import androidx.appfunctions.y_2;

import com.miui.personalassistant.utils.DebugLog;

/**
 * 记录 Application 级全局配置是否已被污染。
 */
public final class OverlayConfigCorrector {

    private static final String TAG = "PA_LayoutDiag";

    /**
     * volatile makes a write from one thread visible to later reads on other threads; nothing
     * shown here clears it.
     */
    public static volatile boolean polluted;

    /**
     * 标记全局配置已被污染，首次标记时记录调用方。
     */
    public static void markPolluted() {
        if (!polluted) {
            String caller = "unknown";
            try {
                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                // Frame 3 is taken as the caller of markPolluted; shorter stacks, or an exception
                // while reading the stack, leave "unknown".
                if (stack != null && stack.length > 3) {
                    caller = stack[3].getClassName() + "." + stack[3].getMethodName();
                }
            } catch (Exception ignored) {}
            String message = y_2.a("OverlayConfigCorrector.markPolluted: first time, caller=", caller);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, message);
        }
        polluted = true;
    }

    /**
     * It carries only a horizontal span, with no vertical one.
     */
    public static final class CellCoords {
        public final int cellX, cellY, spanX;
        public CellCoords(int cellX, int cellY, int spanX) {
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
        }
    }
    
}
