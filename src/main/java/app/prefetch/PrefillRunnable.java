/*
 * Runs one time-budgeted slice of view prefill per frame, after PrewarmFrameCallback posts it with
 * that frame's timestamp. Each slice takes entries from the queue shared in PickerViewPool and
 * hands them to PickerViewPool.prefillEntry. It ends the whole cycle when the context or layout is
 * gone or the queue is empty. It skips frames that are short on time; otherwise it works until an
 * entry asks it to stop, then schedules the next frame. All state lives in PickerViewPool statics,
 * so the skip counter and the last-run duration carry over from one slice to the next.
 */
package app.prefetch;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.lang.ref.Reference;

import kotlin.collections.ArrayDeque;

public final class PrefillRunnable implements Runnable {
    /**
     * Frame timestamp handed to the frame callback; the time left in this frame is measured from
     * it.
     */
    public final long frameTimeNanos;

    public PrefillRunnable(long frameTimeNanos) {
        this.frameTimeNanos = frameTimeNanos;
    }

    @Override
    public void run() {
        PickerViewPool.PickerEntry pickerEntry;
        // This task is now running, so the pending reference is dropped before any of the early
        // returns below.
        PickerViewPool.pendingFrameTask = null;
        final FrameLayout frameLayout = PickerViewPool.prefillLayout;
        Reference contextRef = PickerViewPool.contextRef;
        Context ctx = contextRef != null ? (Context) contextRef.get() : null;
        boolean slowLastRun = false;
        // The context is held through a Reference and may have been cleared; without it or the
        // layout nothing can be inflated, so all prefill state is discarded.
        if (ctx == null || frameLayout == null) {
            PickerViewPool.clearPrefillState();
            return;
        }
        final ArrayDeque throttleEntry = PickerViewPool.entries;
        // An empty queue means the work is finished: the prefilling flag only picks the log
        // wording and is cleared, and the summary reports the pool's per-type counts before the
        // state is reset.
        if (throttleEntry.isEmpty()) {
            String str = PickerViewPool.prefilling ? "nav prewarm done" : "prefill done";
            PickerViewPool.prefilling = false;
            Log.i("PickerViewPool", str + ": stages=" + PickerViewPool.prefilledCount + " DOUBLE=" + PickerViewPool.recycledViewPool.c(102) + " BIG=" + PickerViewPool.recycledViewPool.c(8) + " BANNER=" + PickerViewPool.recycledViewPool.c(2) + " HSCROLL=" + PickerViewPool.recycledViewPool.c(4) + " SMALL_BANNER=" + PickerViewPool.recycledViewPool.c(5) + " QUICK=" + PickerViewPool.recycledViewPool.c(38) + " TITLE=" + PickerViewPool.recycledViewPool.c(1002) + " DIAMOND=" + PickerViewPool.recycledViewPool.c(36));
            PickerViewPool.clearPrefillState();
            return;
        }
        // The remaining budget is the frame interval minus the time already used; below 5,000,000
        // ns (5 ms) this frame counts as low budget.
        long elapsed = System.nanoTime() - this.frameTimeNanos;
        long frameInterval = PickerViewPool.frameIntervalNanos;
        long remaining = frameInterval - elapsed;
        boolean lowBudget = remaining < 5000000;
        // Example: with a 16,666,666 ns interval the limit is 12,499,999 ns, so a previous slice
        // that took 13 ms marks this frame as following a slow run.
        if (PickerViewPool.lastFrameTimeNanos > (frameInterval * 3) / 4) {
            slowLastRun = true;
        }
        // Skip this frame when little time is left, but never more than 24 frames in a row
        if ((lowBudget || slowLastRun) && PickerViewPool.prefillIndex < 24) {
            // The skip counter is logged once when it reaches 24; on the next frame the < 24 test
            // fails, so that frame runs whatever its budget.
            PickerViewPool.prefillIndex++;
            if (PickerViewPool.prefillIndex == 24) {
                long remainingUs = remaining / 1000;
                long elapsedUs = elapsed / 1000;
                int length = throttleEntry.size();
                StringBuilder sb = new StringBuilder();
                sb.append("prefill starved: skipped=");
                sb.append(PickerViewPool.prefillIndex);
                sb.append(" remaining=");
                sb.append(remainingUs);
                sb.append("us elapsed=");
                sb.append(elapsedUs);
                sb.append("us left=");
                sb.append(length);
                Log.w("PickerViewPool", sb.toString());
            }
            // Clearing the last duration means a skip followed by a slow-run check cannot fire
            // again from the same old measurement; only a low budget can cause the next skip.
            PickerViewPool.lastFrameTimeNanos = 0L;
            PickerViewPool.scheduleFrame();
            return;
        }
        // A frame that does work resets the run of consecutive skips.
        PickerViewPool.prefillIndex = 0;
        long startNanos = System.nanoTime();
        while (true) {
            if (throttleEntry.isEmpty()) {
                pickerEntry = null;
            } else {
                pickerEntry = (PickerViewPool.PickerEntry) throttleEntry.first();
            }
            PickerViewPool.PickerEntry pickerEntry2 = pickerEntry;
            if (pickerEntry2 == null) {
                break;
            }
            // Result 0 means the entry is finished and is dropped; 2 ends this slice and leaves
            // the entry queued; any other value calls prefillEntry again on the same first entry.
            int prefillEntry = PickerViewPool.prefillEntry(pickerEntry2, frameLayout);
            if (prefillEntry == 0) {
                throttleEntry.removeFirst();
            } else if (prefillEntry == 2) {
                break;
            }
        }
        // The measured duration decides on the next frame whether this slice was too slow.
        PickerViewPool.lastFrameTimeNanos = System.nanoTime() - startNanos;
        // A new frame is requested even if the queue just emptied; that frame then takes the done
        // branch and resets everything.
        PickerViewPool.scheduleFrame();
    }
}
