package app.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import app.voice.util.ExtraJsonUtils;
import app.voice.util.VoiceLogger;

import com.miui.voicesdk.VoiceAccessibilityService;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a list of simulated user steps one after another on the main thread: "openintent" starts
 * the step's intent, "click" finds a node with the step's text in the active window (through the
 * voice accessibility service) and clicks it. A click whose node does not show up within the
 * step's waitTimeMillis fails, and a failed step ends the list. An extra of {"delayTime":ms}
 * delays the start of a step.
 */
public final class NodeListExecutor {
    private static final String TAG = "NodeListExecutor";
    /** Interval between two searches for a click target. */
    private static final long POLL_INTERVAL_MS = 500L;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public List<ActionInfo> actions = new ArrayList<>();
    /** The caller's helper handed over with the list; kept while the list runs. */
    public Object callback;
    public volatile boolean stopped;
    /** True while a step is being carried out. */
    public volatile boolean running;
    /** Index of the step being carried out. */
    public int index;
    public int scrollCount;
    private long stepStartTime;

    public NodeListExecutor(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
    }

    /** A stopped executor drops the pending steps and starts none until it is reset. */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
        if (stopped) {
            handler.removeCallbacksAndMessages(null);
            running = false;
        }
    }

    public void execute(List<ActionInfo> actionList, Object callback) {
        handler.removeCallbacksAndMessages(null);
        this.actions = new ArrayList<>(actionList);
        this.callback = callback;
        this.index = 0;
        this.scrollCount = 0;
        this.running = false;
        scheduleAction(0);
    }

    public void scheduleAction(int position) {
        if (stopped || position < 0 || position >= actions.size()) {
            running = false;
            return;
        }
        ActionInfo info = actions.get(position);
        int delay = ExtraJsonUtils.getIntExtra(info.extra, "delayTime");
        stepStartTime = SystemClock.uptimeMillis() + Math.max(delay, 0);
        handler.postDelayed(() -> runAction(position), Math.max(delay, 0));
    }

    private void runAction(int position) {
        if (stopped) {
            return;
        }
        index = position;
        running = true;
        ActionInfo info = actions.get(position);
        if ("openintent".equals(info.action)) {
            onActionDone(position, openIntent(info));
        } else if ("click".equals(info.action)) {
            if (clickNode(info)) {
                onActionDone(position, true);
            } else if (SystemClock.uptimeMillis() - stepStartTime < info.waitTimeMillis) {
                handler.postDelayed(() -> runAction(position), POLL_INTERVAL_MS);
            } else {
                VoiceLogger.logError(TAG, "click target not found: " + info);
                onActionDone(position, false);
            }
        } else {
            VoiceLogger.logError(TAG, "unsupported action: " + info);
            onActionDone(position, false);
        }
    }

    private boolean openIntent(ActionInfo info) {
        if (info.intent == null) {
            return false;
        }
        try {
            Intent intent = new Intent(info.intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            VoiceLogger.logErrorWithException(TAG, "openIntent " + info, e);
            return false;
        }
    }

    /** Clicks the first node of the step's package whose text matches, or its clickable parent. */
    private boolean clickNode(ActionInfo info) {
        if (TextUtils.isEmpty(info.text)) {
            return false;
        }
        AccessibilityNodeInfo root = VoiceAccessibilityService.getLastRootWindow();
        if (root == null) {
            return false;
        }
        if (info.packageName != null && root.getPackageName() != null
                && !info.packageName.contentEquals(root.getPackageName())) {
            return false;
        }
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(info.text);
        if (nodes == null) {
            return false;
        }
        for (AccessibilityNodeInfo node : nodes) {
            AccessibilityNodeInfo target = node;
            while (target != null && !target.isClickable()) {
                target = target.getParent();
            }
            if (target != null && target.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                return true;
            }
        }
        return false;
    }

    /** A step that failed ends the list; otherwise the next one is scheduled. */
    public void onActionDone(int position, boolean success) {
        running = false;
        if (!success) {
            VoiceLogger.logError(TAG, "step " + position + " failed, list stopped");
            return;
        }
        scheduleAction(position + 1);
    }

    /** Hands the result of an injected input back to the executor that asked for it. */
    public static final class InstRunListener {
        public final NodeListExecutor owner;

        public InstRunListener(NodeListExecutor owner) {
            this.owner = owner;
        }
    }
}
