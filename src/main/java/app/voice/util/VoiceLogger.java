/*
 * Provides a lazily created singleton logger that owns a single-thread executor and a reusable
 * text buffer. Static methods write errors to the Android log under one fixed SDK tag, prefixing
 * the caller's tag to the message. dumpNodeInfo formats the fields of an accessibility node into
 * the shared buffer.
 */
package app.voice.util;

import android.graphics.Rect;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VoiceLogger {
    /**
     * The field is volatile so the double-checked locking in getInstance lets other threads see a
     * fully constructed instance.
     */
    public static volatile VoiceLogger sInstance;

    public final ExecutorService mExecutor;
    /**
     * A single buffer is reused by dumpNodeInfo, which resets it to length 0 each call, so every
     * dump overwrites the previous one.
     */
    public final StringBuilder mLogBuilder;

    public VoiceLogger() {
        StringBuilder builder = new StringBuilder(2048);
        this.mLogBuilder = new StringBuilder(512);

        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        this.mExecutor = Executors.newSingleThreadExecutor();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        builder.setLength(0);

        builder.append("VoiceSDK");
        builder.append("_");
        builder.append(dateFormat.format(new Date()));
    }

    /**
     * Example: logError("ExtraUtils", "x") writes "ExtraUtils: x" under the fixed SDK tag.
     */
    public static void logError(String tag, String message) {
        Log.e("VoiceSDK-1.0.34", tag + ": " + message);
    }

    /**
     * Same format as logError, with the exception's stack trace added to the log entry.
     */
    public static void logErrorWithException(String tag, String message, @NonNull Exception e) {
        Log.e("VoiceSDK-1.0.34", tag + ": " + message, e);
    }

    /**
     * The outer null check avoids taking the lock once the instance exists; the inner check stops
     * two threads that both passed the outer one from each constructing a logger.
     */
    public static VoiceLogger getInstance() {
        if (sInstance == null) {
            synchronized (VoiceLogger.class) {
                if (sInstance == null) {
                    sInstance = new VoiceLogger();
                }
            }
        }
        return sInstance;
    }

    public final void dumpNodeInfo(String str, AccessibilityNodeInfo accessibilityNodeInfo) {
        StringBuilder sb = this.mLogBuilder;
        sb.setLength(0);
        sb.append(str);
        // A null node leaves only the label followed by " null" in the buffer.
        if (accessibilityNodeInfo == null) {
            sb.append(" null");
            return;
        }
        sb.append(" wId: " + accessibilityNodeInfo.getWindowId()).append("; pn: " + accessibilityNodeInfo.getPackageName()).append("; cn: " + accessibilityNodeInfo.getClassName()).append("; text: " + accessibilityNodeInfo.getText()).append("; desc: " + accessibilityNodeInfo.getContentDescription()).append("; vId: " + accessibilityNodeInfo.getViewIdResourceName());
        // getBoundsInScreen writes into the Rect it is given, so a new one is created for each
        // dump.
        Rect rect = new Rect();
        accessibilityNodeInfo.getBoundsInScreen(rect);
        sb.append("; bs: " + rect.toString()).append("; checkable: " + accessibilityNodeInfo.isCheckable()).append("; checked: " + accessibilityNodeInfo.isChecked()).append("; focusable: " + accessibilityNodeInfo.isFocusable()).append("; focused: " + accessibilityNodeInfo.isFocused()).append("; clickable: " + accessibilityNodeInfo.isClickable()).append("; longClickable: " + accessibilityNodeInfo.isLongClickable()).append("; enabled: " + accessibilityNodeInfo.isEnabled()).append("; editable: " + accessibilityNodeInfo.isEditable()).append("; scrollable: " + accessibilityNodeInfo.isScrollable()).append("; vtu: " + accessibilityNodeInfo.isVisibleToUser());
    }
}
