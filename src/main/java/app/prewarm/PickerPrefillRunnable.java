/*
 * Runs one time-sliced turn of a view prefill queue that it shares through PickerViewPool's static
 * fields. A turn stops and resets the pool if the context or host layout is gone, and logs pool
 * counts and resets once the queue is empty. Otherwise it checks how much of the current frame is
 * left. When time is short it postpones itself and reschedules. When it runs, it steps queued
 * tasks until one yields, stores how long that took and schedules the next turn.
 */
package app.prewarm;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.homepage.cell.view.ClickDetectListener;
import com.miui.personalassistant.utils.DebugLog;

import java.lang.ref.Reference;

import kotlin.collections.ArrayDeque;

public final class PickerPrefillRunnable implements Runnable {

    /**
     * Measured on the System.nanoTime clock, because run subtracts it from System.nanoTime to find
     * how far into the frame this turn starts.
     */
    public final long startTime;

    public PickerPrefillRunnable(long time) {
        this.startTime = time;
    }

    @Override
    public final void run() {
        // Cleared first because this instance is now running; each exit below either resets the
        // pool or schedules another turn.
        PickerViewPool.prefillRunnable = null;
        FrameLayout vg = PickerViewPool.prefillLayout;
        Reference contextRef = PickerViewPool.contextRef;
        if ((contextRef != null ? (Context) contextRef.get() : null) == null || vg == null) {
            PickerViewPool.reset();
            return;
        }
        ArrayDeque tasks = PickerViewPool.pendingTasks;
        if (tasks.isEmpty()) {
            String done = PickerViewPool.running ? "nav prewarm done" : "prefill done";
            PickerViewPool.running = false;
            RecyclerView.m_2 pool = PickerViewPool.recycledViewPool;
            int stages = PickerViewPool.prefilledTotal;
            // Per-view-type counts read from the recycled pool, used only for the summary log
            // before the reset.
            int doubleCount = pool.c(102);
            int bigCount = pool.c(8);
            int bannerCount = pool.c(2);
            int hscrollCount = pool.c(4);
            int smallBannerCount = pool.c(5);
            int quickCount = pool.c(38);
            int titleCount = pool.c(1002);
            int diamondCount = pool.c(36);
            int diamondCountFinal = diamondCount;
            String summary = done + ": stages=" + stages + " DOUBLE=" + doubleCount + " BIG=" +
                    bigCount + " BANNER=" + bannerCount + " HSCROLL=" + hscrollCount +
                    " SMALL_BANNER=" + smallBannerCount + " QUICK=" + quickCount +
                    " TITLE=" + titleCount + " DIAMOND=" + diamondCountFinal;
            boolean debug = DebugLog.debugEnabled;
            Log.i("PickerViewPool", summary);
            PickerViewPool.reset();
            return;
        }
        long elapsed = System.nanoTime() - this.startTime;
        long remaining = PickerViewPool.frameIntervalNanos - elapsed;
        // A turn is postponed when under 5 ms of the frame remains or the last work took over
        // three quarters of the interval; e.g. with a 16,666,666 ns interval and 13 ms elapsed,
        // about 3.7 ms remains, so it skips.
        boolean belowFloor = remaining < 5_000_000L;
        boolean stale = PickerViewPool.lastFrameTime >
                (PickerViewPool.frameIntervalNanos * 3 / 4);
        if (belowFloor || stale) {
            int count = PickerViewPool.prefillCount;
            // At most 24 postponements in a row: the warning is logged on the 24th, and after that
            // the turn falls through and does work however little time is left.
            if (count < 24) {
                int skipped = count + 1;
                PickerViewPool.prefillCount = skipped;
                if (skipped == 24) {
                    long remainingUs = remaining / 1000L;
                    long elapsedUs = elapsed / 1000L;
                    int pendingCount = tasks.size();
                    StringBuilder starved = new StringBuilder("prefill starved: skipped=");
                    starved.append(skipped);
                    starved.append(" remaining=");
                    starved.append(remainingUs);
                    ClickDetectListener.appendFields(starved, "us elapsed=", elapsedUs, "us left=");
                    starved.append(pendingCount);
                    String log = starved.toString();
                    boolean debug = DebugLog.debugEnabled;
                    Log.w("PickerViewPool", log);
                }
                // Zeroed so the next turn's decision rests only on remaining frame time.
                PickerViewPool.lastFrameTime = 0L;
                PickerViewPool.schedulePrefill();
                return;
            }
        }
        int prefillCount = 0;
        PickerViewPool.prefillCount = prefillCount;
        long workStart = System.nanoTime();
        while (true) {
            PickerViewPool.PrefillTask task =
                    (PickerViewPool.PrefillTask) (tasks.isEmpty() ? null : tasks.b[tasks.a]);
            if (task == null) {
                break;
            }
            // Status 0 means the task finished and is removed; 2 means yield, leaving it at the
            // head; any other value steps the same task again.
            int status = PickerViewPool.prefillStep(task, vg);
            if (status == 0) {
                tasks.removeFirst();
            } else if (status == 2) {
                break;
            }
        }
        // This duration feeds the three-quarter check of the next turn.
        PickerViewPool.lastFrameTime = System.nanoTime() - workStart;
        PickerViewPool.schedulePrefill();
    }
}
