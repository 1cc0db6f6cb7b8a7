/*
 * Tracks network requests per thread as RequestTrace objects and logs one result for each: parse
 * errors, requests that were never sent, or requests slower than slowThresholdMs. Traces sit on a
 * thread-local stack. pushTrace first drops stale started traces from its top. finishTrace marks a
 * trace cancelled, reports it and removes it, clearing the thread-local once the stack is empty.
 * reportParseError stores its result on the trace before finishing it, while reportNotRequested
 * logs at once. normalizePath replaces numeric or long hex-like segments with {id}.
 */
package com.miui.personalassistant.network.event;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public final class PAResponseMonitor {
    /**
     * Matches segments made only of digits, such as "12345".
     */
    public static final Pattern numberPattern = Pattern.compile("[0-9]+");
    /**
     * Matches segments of 16 or more hex digits or hyphens, such as a 36-character UUID.
     */
    public static final Pattern idPattern = Pattern.compile("[0-9a-fA-F-]{16,}");
    public static final Set<String> knownPaths = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "/component/store/homePage",
            "/component/store/page",
            "/component/store/impl/tail",
            "/component/store/subfiedPage",
            "/component/store/expand/app",
            "/cpa/stock/v3/getPrice"
    )));
    /**
     * Per-thread stack of traces, with the most recently pushed trace at the head.
     */
    public static final ThreadLocal<Deque<RequestTrace>> activeTraces = new ThreadLocal<>();
    /**
     * A value of zero or less turns slow reporting off. The field is volatile so a change made on
     * one thread is seen by others.
     */
    public static volatile long slowThresholdMs = 3000L;

    public static void pushTrace(RequestTrace trace) {
        ThreadLocal<Deque<RequestTrace>> threadLocal = activeTraces;
        Deque deque = (Deque) threadLocal.get();
        if (deque == null) {
            deque = new ArrayDeque();
            threadLocal.set(deque);
        }
        RequestTrace requestTrace = (RequestTrace) deque.peek();
        // Drop started traces on top of the stack that are neither completed nor cancelled
        while (true) {
            boolean done = requestTrace != null && requestTrace.started;
            if (!done || requestTrace.completed || requestTrace.cancelled) {
                // The loop stops at the first entry that is absent, not started, completed or
                // cancelled. A trace already on top is not pushed twice. E.g. with stack [A
                // started, B not started], A is popped, then the new trace is pushed above B.
                if (requestTrace != trace) {
                    deque.push(trace);
                    return;
                }
                return;
            }
            deque.pop();
            requestTrace = (RequestTrace) deque.peek();
        }
    }

    public static void reportParseError(@Nullable RequestTrace requestTrace, Exception exc) {
        if (requestTrace != null) {
            PAResponseResult.Type type = PAResponseResult.Type.PARSE_ERROR;
            String path = requestTrace.path;
            int statusCode = requestTrace.statusCode;
            // The result is kept on the trace and logged by report during finishTrace, which
            // happens only if the trace was started.
            requestTrace.result = new PAResponseResult(type, path, statusCode, Integer.MIN_VALUE, exc.getMessage(), exc, -1L);
        } else {
            // Without a trace, the error is logged at once under the path "unknown" with status
            // 200.
            logResult(new PAResponseResult(PAResponseResult.Type.PARSE_ERROR, "unknown", 200, Integer.MIN_VALUE, exc.getMessage(), exc, -1L));
        }
        finishTrace(requestTrace);
    }

    public static long currentTimeMs() {
        // Uses the monotonic nanoTime clock, so values only make sense as differences; e.g. a
        // 3,500,000,000 ns gap is 3500 ms.
        return System.nanoTime() / 1000000;
    }

    public static void finishTrace(@Nullable RequestTrace requestTrace) {
        if (requestTrace != null) {
            // Setting cancelled lets report log the trace even if completed is already set. It
            // also lets report check for slowness when no result is stored.
            requestTrace.cancelled = true;
            requestTrace.report();
            ThreadLocal<Deque<RequestTrace>> threadLocal = activeTraces;
            Deque deque = threadLocal.get();
            if (deque != null) {
                // Removes the trace wherever it sits in the stack, not only at the head.
                deque.removeFirstOccurrence(requestTrace);
                if (deque.isEmpty()) {
                    threadLocal.remove();
                }
            }
        }
    }

    public static void logResult(PAResponseResult result) {
        try {
            // SLOW results are logged at warning level; all others at error level with their
            // exception.
            if (result.type == PAResponseResult.Type.SLOW) {
                Log.w("PAResponseMonitor", result.toString());
            } else {
                Log.e("PAResponseMonitor", result.toString(), result.exception);
            }
        } catch (RuntimeException e) {
        }
    }

    public static void reportNotRequested(String path, String reason) {
        // The exception carries a truncated reason, while the result message keeps the full
        // reason.
        IllegalStateException exception = new IllegalStateException(PAResponseResult.truncateMessage(reason));
        PAResponseResult.Type type = PAResponseResult.Type.NOT_REQUESTED;
        int noCode = Integer.MIN_VALUE;
        logResult(new PAResponseResult(type, path, noCode, noCode, reason, exception, -1L));
    }

    public static String normalizePath(@Nullable String path) {
        if (path != null && !path.isEmpty()) {
            // A limit of -1 keeps trailing empty segments, which are then skipped like other empty
            // ones; e.g. "/user/123//abc/" becomes "/user/{id}/abc".
            String[] segments = path.split("/", -1);
            StringBuilder sb = new StringBuilder();
            for (String segment : segments) {
                if (!segment.isEmpty()) {
                    sb.append('/');
                    if (!numberPattern.matcher(segment).matches() && !idPattern.matcher(segment).matches()) {
                        sb.append(segment);
                    } else {
                        sb.append("{id}");
                    }
                }
            }
            // A path made only of slashes, such as "//", yields no segments and normalises to "/",
            // as do null and empty input.
            int length = sb.length();
            String normalized = "/";
            if (length != 0) {
                normalized = sb.toString();
            }
            return normalized;
        }
        return "/";
    }

    /**
     * State of one request. Its mutable fields are volatile so that writes on one thread are
     * visible to reads on another.
     */
    public static final class RequestTrace {
        public final String path;
        public final long startTimeMs;
        public volatile String tag;
        public final boolean monitored;
        public volatile boolean sampled;
        public volatile boolean started;
        public volatile boolean completed;
        public volatile boolean cancelled;
        public volatile PAResponseResult result;
        public volatile int statusCode = -1;
        public final AtomicBoolean reported = new AtomicBoolean();

        public RequestTrace(long startTimeMs, String path, boolean monitored) {
            this.path = path;
            this.monitored = monitored;
            this.startTimeMs = startTimeMs;
        }

        public final void report() {
            boolean isStarted = this.started;
            // Nothing is logged for a trace that never started, or for one that completed without
            // being cancelled.
            if (isStarted && (!this.completed || this.cancelled)) {
                PAResponseResult traceResult = this.result;
                // A SLOW result is built only when no result is stored, the trace was cancelled,
                // and it is both monitored and sampled. E.g. with threshold 3000 ms, an elapsed
                // 4200 ms logs SLOW with 4200, while 2500 ms logs nothing.
                if ((traceResult != null || this.cancelled) && traceResult == null && this.monitored && this.sampled) {
                    long threshold = PAResponseMonitor.slowThresholdMs;
                    if (threshold > 0) {
                        long elapsedMs = PAResponseMonitor.currentTimeMs() - this.startTimeMs;
                        if (elapsedMs > threshold) {
                            traceResult = new PAResponseResult(PAResponseResult.Type.SLOW, this.path, Integer.MIN_VALUE, Integer.MIN_VALUE, "threshold=" + threshold + "ms", null, elapsedMs);
                        }
                    }
                }
                // Each trace is logged at most once
                if (traceResult != null && this.reported.compareAndSet(false, true)) {
                    PAResponseMonitor.logResult(traceResult);
                }
            }
        }
    }
}
