/*
 * Keeps per-type session state for scenarios keyed by a long type and reports starts and ends
 * through ScenarioRecognitionReflector. startScenario marks a type active and records its start
 * time; markFirstFrame turns that into a response time. endScenarioAt clears the type and reports
 * the end, attaching the response time when one exists. endScenarioDelayed parks a pending end on
 * the main-thread handler so that a quick restart can take the session back, and the other entry
 * points cancel, run or drop that pending end.
 */
package app.track2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import scenario.ScenarioRecognitionReflector;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能场景识别工具类
 * 用于上报功能场景开始和结束。
 */
public final class ScenarioRecognitionHelper {

    private static final String TAG = "ScenarioRecognitionHelper";

    /**
     * A type is active from startScenario until endScenarioAt, finishScenario or abortScenario
     * removes it; only the presence of the key matters.
     */
    public static final ConcurrentHashMap<Long, Boolean> activeScenarios = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Long, Long> startTimes = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Long, Long> responseTimes = new ConcurrentHashMap<>();
    /**
     * Holds at most one pending delayed end per type; its runnable removes its own entry before
     * reporting, so a runnable that was replaced or taken out does nothing.
     */
    public static final ConcurrentHashMap<Long, Runnable> holdingScenarios = new ConcurrentHashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 结束功能场景，不上报响应时间。
     */
    public static void finishScenario(final long type) {
        // With no pending end, reports the end at the current time with no extras. With one, it
        // cancels the timer and runs the runnable now, so the end carries the time stored when the
        // delay began.
        Runnable holdingRunnable = holdingScenarios.get(type);
        if (holdingRunnable == null) {
            // A type that is not active returns silently, so repeat calls report nothing.
            if (activeScenarios.remove(type) == null) {
                return;
            }
            startTimes.remove(type);
            responseTimes.remove(type);
            setScenarioState(type, SystemClock.elapsedRealtime(), false, null);
            return;
        }
        mainHandler.removeCallbacks(holdingRunnable);
        holdingRunnable.run();
    }

    /**
     * 上报功能场景开始。
     */
    public static void startScenario(final long type) {
        // A restart within the hold window takes back the pending end. The session stays active,
        // keeps its earlier start and response time, and no new start is reported.
        Runnable holdingRunnable = holdingScenarios.remove(type);
        boolean reuse = false;
        if (holdingRunnable != null) {
            reuse = true;
            mainHandler.removeCallbacks(holdingRunnable);
        }
        if (reuse) {
            Log.i(TAG, "startScenario: reuse holding scenario, type=" + type);
            return;
        }
        // A session that was never ended is closed first via finishScenario, so the reflector sees
        // an end before the new start.
        if (activeScenarios.containsKey(type)) {
            Log.w(TAG, "startScenario: previous session not ended, cancel it. type=" + type);
            finishScenario(type);
        }
        activeScenarios.put(type, Boolean.TRUE);
        startTimes.put(type, SystemClock.elapsedRealtime());
        setScenarioState(type, SystemClock.elapsedRealtime(), true, null);
    }

    /**
     * 标记功能场景在页面绘制首帧时的时间，并记录响应时间。
     */
    public static void markFirstFrame(final long type) {
        // Removing the start time means only the first call after a start records a response time;
        // e.g. a start at 10000 ms and a mark at 10350 ms give 350 ms.
        Long startTime = startTimes.remove(type);
        if (startTime == null) {
            return;
        }
        long responseTime = SystemClock.elapsedRealtime() - startTime;
        responseTimes.put(type, responseTime);
        Log.i(TAG, "markFirstFrame type=" + type + " responsetime=" + responseTime + "ms");
    }

    /**
     * 上报功能场景结束。
     */
    public static void endScenario(final long type) {
        Runnable holdingRunnable = holdingScenarios.get(type);
        if (holdingRunnable != null) {
            mainHandler.removeCallbacks(holdingRunnable);
            holdingRunnable.run();
        } else {
            endScenarioAt(type, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Ends the scenario now: a pending delayed end is dropped and the end is reported at once.
     */
    public static void forceEndScenario(final long type) {
        // Unlike endScenario, this removes the pending runnable from the map before reporting and
        // uses the current time rather than the held one.
        Runnable holdingRunnable = holdingScenarios.remove(type);
        if (holdingRunnable != null) {
            mainHandler.removeCallbacks(holdingRunnable);
        }
        endScenarioAt(type, SystemClock.elapsedRealtime());
    }

    /**
     * Drops the scenario without reporting its end.
     */
    public static void abortScenario(final long type) {
        // Clears all four maps for the type but never calls setScenarioState, so no end is
        // reported.
        Runnable holdingRunnable = holdingScenarios.remove(type);
        if (holdingRunnable != null) {
            mainHandler.removeCallbacks(holdingRunnable);
        }
        activeScenarios.remove(type);
        startTimes.remove(type);
        responseTimes.remove(type);
        Log.i(TAG, "abortScenario type=" + type);
    }

    /**
     * 上报功能场景结束（延迟）。
     */
    public static void endScenarioDelayed(final long type, final long holdMs) {
        // A zero or negative hold ends the scenario at once; this check runs before the thread hop
        // below.
        if (holdMs <= 0) {
            endScenario(type);
            return;
        }
        // Re-enters itself on the main looper, so this path only reads and writes holdingScenarios
        // from that thread.
        if (Looper.myLooper() != mainHandler.getLooper()) {
            mainHandler.post(() -> endScenarioDelayed(type, holdMs));
            return;
        }
        if (!activeScenarios.containsKey(type)) {
            Log.w(TAG, "endScenarioDelayed called without start, type=" + type);
            return;
        }

        // A second delayed end only pushes the existing timer back, and its stored end time stays
        // that of the first call. E.g. a first call at 5000 ms with a 3000 ms hold and a second at
        // 6000 ms with 3000 ms fire at 9000 ms and report an end at 5000 ms.
        Runnable existing = holdingScenarios.get(type);
        if (existing != null) {
            mainHandler.removeCallbacks(existing);
            mainHandler.postDelayed(existing, holdMs);
            return;
        }

        // Captured now, so the reported end is when the hold began, not when the timer fires.
        final long startTime = SystemClock.elapsedRealtime();
        final Runnable endRunnable = new Runnable() {
            @Override
            public void run() {
                // The two-argument remove succeeds only while this exact runnable is still mapped,
                // which stops a cancelled or replaced instance from ending a later session.
                if (!holdingScenarios.remove(type, this)) {
                    return;
                }
                endScenarioAt(type, startTime);
            }
        };
        holdingScenarios.put(type, endRunnable);
        mainHandler.postDelayed(endRunnable, holdMs);
        Log.i(TAG, "endScenarioDelayed type=" + type + " holdMs=" + holdMs);
    }

    public static void endScenarioAt(final long type, final long endTime) {
        // The removal from activeScenarios decides the outcome, so of two racing ends only one
        // reports.
        if (activeScenarios.remove(type) == null) {
            Log.w(TAG, "endScenario called without start, type=" + type);
            return;
        }
        Long responseTime = responseTimes.remove(type);
        startTimes.remove(type);
        Bundle extras = null;
        // The responsetime extra is sent only when markFirstFrame ran for this session; otherwise
        // the plain setScenarioState overload is used.
        if (responseTime != null) {
            extras = new Bundle();
            extras.putLong("responsetime", responseTime);
        }
        setScenarioState(type, endTime, false, extras);
    }

    public static void setScenarioState(final long type, final long time,
                                        final boolean isStart, final Bundle extras) {
        // Any Throwable from the reflector is logged and swallowed, so callers never see it.
        try {
            ScenarioRecognitionReflector reflector = ScenarioRecognitionReflector.getInstance();
            if (extras != null) {
                reflector.setScenarioStateWithBundle(type, time, isStart, extras);
            } else {
                reflector.setScenarioState(type, time, isStart);
            }
            Log.i(TAG, "setScenarioState type=" + type + " isStart=" + isStart
                    + " hasBundle=" + (extras != null));
        } catch (Throwable t) {
            Log.e(TAG, "setScenarioState failed, type=" + type, t);
        }
    }
}
