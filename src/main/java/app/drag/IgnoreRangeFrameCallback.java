/*
 * Frame callback that ends the window's async trace section, but only if the window marks one as
 * active, and then clears that mark.
 */
package app.drag;

import android.os.Trace;
import android.view.Choreographer;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

public final class IgnoreRangeFrameCallback implements Choreographer.FrameCallback {
    public final AssistantOverlayWindow window;

    public IgnoreRangeFrameCallback(AssistantOverlayWindow assistantOverlayWindow) {
        this.window = assistantOverlayWindow;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        // Closes the fluency test ignore range once, on the next frame
        if (this.window.getAsyncTraceActive()) {
            // The flag is cleared first, so a later callback for the same window finds it false
            // and does not end the section a second time. The section name and cookie must match
            // those of the begin call.
            this.window.setAsyncTraceActive(false);
            Trace.endAsyncSection("Fluency_Test:ignore_range", 10086);
        }
    }
}
