// Stand-in for the AI voice engine SDK (outside code no registry serves): the client's timeout manager. One
// scheduler thread runs the receive timeouts of recognition, synthesis and duplex sessions.
package com.xiaomi.ai.android.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class CallbackDispatcher {
    public String tag;
    public SpeechClient client;
    public ScheduledThreadPoolExecutor executor;
    /** Seconds. */
    public int asrRecvTimeout;
    public int ttsRecvTimeout;
    public int duplexTimeout;
    public ConcurrentHashMap<Object, Object> pendingTimeouts;
    public ConcurrentHashMap<Object, Object> timeoutCounts;
    /** A check scheduled on the executor outside the per-session timeouts, if any. */
    public java.util.concurrent.Future<?> scheduledCheck;

    /** Cancels one pending timeout (a scheduled task; anything else has nothing to cancel). */
    public void cancel(Object timeout) {
        if (timeout instanceof java.util.concurrent.Future) {
            ((java.util.concurrent.Future<?>) timeout).cancel(false);
        }
    }
}
