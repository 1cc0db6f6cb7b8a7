/*
 * When its frame arrives, it posts an IgnoreRangeFrameCallback for the same window to the same
 * Choreographer, so that callback runs one frame later. It does not post itself again, so each
 * posting yields exactly one follow-up callback.
 */
package app.drag;

import android.view.Choreographer;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

public final class FrameLoopCallback implements Choreographer.FrameCallback {
    public final Choreographer choreographer;
    public final AssistantOverlayWindow window;

    public FrameLoopCallback(AssistantOverlayWindow assistantOverlayWindow, Choreographer choreographer) {
        this.window = assistantOverlayWindow;
        this.choreographer = choreographer;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        AssistantOverlayWindow assistantOverlayWindow = this.window;
        // getClass makes a null window throw here rather than inside the later callback.
        assistantOverlayWindow.getClass();
        this.choreographer.postFrameCallback(new IgnoreRangeFrameCallback(assistantOverlayWindow));
    }
}
