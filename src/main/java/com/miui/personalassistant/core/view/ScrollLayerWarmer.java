/*
 * Spreads hardware-layer enabling for a set of views over consecutive frames, largest views first,
 * and later switches those layers off again. schedule sorts the views by area, splits them into
 * queued batches and posts a Choreographer frame callback; each run of the callback layers one
 * batch and reposts itself while batches remain. mLayered records each view actually layered so
 * that cancelAndRelease, which schedule also calls first, can reset them.
 */
package com.miui.personalassistant.core.view;

import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ScrollLayerWarmer {

    private static final String TAG = "ScrollLayerWarmer";

    private static final int TARGET_BATCHES = 6;

    /**
     * Batches still to warm, one taken from the front per frame.
     */
    private final ArrayDeque<List<View>> mPending = new ArrayDeque<>();
    /**
     * Views whose layer this class switched on; a view listed twice in the input is still kept
     * only once.
     */
    private final Set<View> mLayered = new LinkedHashSet<>();
    private final Choreographer.FrameCallback mFrameCallback;
    /**
     * True while a frame callback is posted, so scheduleNextFrame never posts a second one.
     */
    private boolean mScheduled;

    public ScrollLayerWarmer() {
        mFrameCallback = frameTimeNanos -> {
            // Cleared before warming so that warmNextBatch can post the next frame.
            mScheduled = false;
            warmNextBatch();
        };
    }

    /**
     * Schedules warm-up work after the current frame.
     */
    public void schedule(Collection<View> views) {
        cancelAndRelease();
        if (views == null || views.isEmpty()) {
            return;
        }
        List<View> sorted = new ArrayList<>(views);
        sorted.sort(ScrollLayerWarmer::compareByArea);
        // Holds the number of batches, not their size: six or fewer views share one batch, more
        // are dealt round-robin into six, so 14 views give batches of 3, 3, 2, 2, 2, 2.
        int batchSize = sorted.size() <= TARGET_BATCHES ? 1 : TARGET_BATCHES;
        List<List<View>> batches = new ArrayList<>(batchSize);
        for (int i = 0; i < batchSize; i++) {
            batches.add(new ArrayList<>());
        }
        for (int i = 0; i < sorted.size(); i++) {
            batches.get(i % batchSize).add(sorted.get(i));
        }
        mPending.addAll(batches);
        Log.i(TAG, "schedule views = " + sorted.size() + ", batches = " + batchSize);
        scheduleNextFrame();
    }

    /**
     * Cancels pending warm-up and releases temporarily enabled layers.
     */
    public void cancelAndRelease() {
        mPending.clear();
        if (mScheduled) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
            mScheduled = false;
        }
        if (mLayered.isEmpty()) {
            return;
        }
        for (View view : mLayered) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        Log.i(TAG, "released layers = " + mLayered.size());
        mLayered.clear();
    }

    private static int compareByArea(View left, View right) {
        long leftArea = area(left);
        long rightArea = area(right);
        // Arguments are swapped so that larger areas sort first; a null view counts as area 0 and
        // sorts last.
        return Long.compare(rightArea, leftArea);
    }

    private static long area(View view) {
        if (view == null) {
            return 0L;
        }
        // The cast to long keeps width times height from overflowing int.
        return (long) view.getWidth() * view.getHeight();
    }

    private void scheduleNextFrame() {
        if (mScheduled) {
            return;
        }
        mScheduled = true;
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    private void warmNextBatch() {
        List<View> batch = mPending.pollFirst();
        if (batch != null) {
            for (View view : batch) {
                if (enableLayer(view)) {
                    mLayered.add(view);
                }
            }
        }
        if (!mPending.isEmpty()) {
            scheduleNextFrame();
        }
    }

    private static boolean enableLayer(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        if (view instanceof ViewGroup viewGroup && !viewGroup.getClipChildren()) {
            // 不裁剪子 View 的容器不开启临时 Layer。
            return false;
        }
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return true;
    }
}
