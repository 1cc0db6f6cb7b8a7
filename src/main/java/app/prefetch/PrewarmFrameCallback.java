/*
 * Bridges Choreographer to the prefill loop: each frame clears the stored callback, then posts a
 * PrefillRunnable carrying the frame time to the pool's handler and records it as pending.
 */
package app.prefetch;

import android.os.Handler;
import android.view.Choreographer;

public final class PrewarmFrameCallback implements Choreographer.FrameCallback {
    @Override
    public void doFrame(long frameTimeNanos) {
        PickerViewPool.frameCallback = null;
        PrefillRunnable prefillRunnable = new PrefillRunnable(frameTimeNanos);
        PickerViewPool.pendingFrameTask = prefillRunnable;
        ((Handler) PickerViewPool.handler.getValue()).post(prefillRunnable);
    }
}
