/*
 * Provides logging for the SDK. Static helpers send error lines to the system log under one fixed
 * tag. A lazily created singleton owns a single worker thread and a reusable text buffer.
 * dumpNodeInfo fills that buffer with a one-line description of an accessibility node, replacing
 * whatever the buffer held before.
 */
package voice.sdk;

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
     * 线程池，单线程，子线程异常自动重启
     */
    public final ExecutorService executor;
    /**
     * Shared by every dumpNodeInfo call; each call clears it first, so it holds only the most
     * recent dump.
     */
    public final StringBuilder logBuilder;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    public static volatile VoiceLogger instance;

    public VoiceLogger() {
        // Tasks submitted here run one at a time, in the order they were submitted.
        executor = Executors.newSingleThreadExecutor();

        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder mLogFileName = new StringBuilder(2048);
        // 初始化Builder信息
        logBuilder = new StringBuilder(512);
        mLogFileName.setLength(0);
        // The name is the prefix followed by the current date, formatted with the year-month-day
        // pattern above.
        mLogFileName.append("VoiceSDK").append("_").append(format.format(new Date()));
    }

    public static void logError(String tag, String msg) {
        // Both overloads put the tag and a colon before the message. For example, tag "A" with
        // message "b" logs "A: b".
        Log.e("VoiceSDK-1.0.34", tag + ": " + msg);
    }

    public static void logError(String tag, String msg, @NonNull Exception ex) {
        Log.e("VoiceSDK-1.0.34", tag + ": " + msg, ex);
    }

    public static VoiceLogger getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check,
        // inside the lock, stops two racing threads from both building an instance.
        if (instance == null) {
            synchronized (VoiceLogger.class) {
                if (instance == null) {
                    instance = new VoiceLogger();
                }
            }
        }
        return instance;
    }

    /**
     * dumpNodeInfo
     *
     * @param label 调用处标签
     * @param nodeInfo 传入的节点对象
     */
    public final void dumpNodeInfo(String label, AccessibilityNodeInfo nodeInfo) {
        // The buffer is cleared first so each call describes only this node. The label is always
        // written, even when the node is null.
        logBuilder.setLength(0);
        logBuilder.append(label);
        if (nodeInfo != null) {
            // Each field gets a short key and is separated from the next by "; ". A node therefore
            // produces a single line such as "label wId: 3; pn: ...".
            logBuilder.append(" wId: " + nodeInfo.getWindowId())
                    .append("; pn: " + nodeInfo.getPackageName())
                    .append("; cn: " + nodeInfo.getClassName())
                    .append("; text: " + nodeInfo.getText())
                    .append("; desc: " + nodeInfo.getContentDescription())
                    .append("; vId: " + nodeInfo.getViewIdResourceName());
            Rect bs = new Rect();
            // getBoundsInScreen writes into the Rect it is given, so a fresh one is filled here.
            nodeInfo.getBoundsInScreen(bs);
            logBuilder.append("; bs: " + bs.toString()).append("; checkable: " + nodeInfo.isCheckable())
                    .append("; checked: " + nodeInfo.isChecked())
                    .append("; focusable: " + nodeInfo.isFocusable())
                    .append("; focused: " + nodeInfo.isFocused())
                    .append("; clickable: " + nodeInfo.isClickable())
                    .append("; longClickable: " + nodeInfo.isLongClickable())
                    .append("; enabled: " + nodeInfo.isEnabled())
                    .append("; editable: " + nodeInfo.isEditable())
                    .append("; scrollable: " + nodeInfo.isScrollable())
                    .append("; vtu: " + nodeInfo.isVisibleToUser());
        } else {
            logBuilder.append(" null");
        }
    }
}
