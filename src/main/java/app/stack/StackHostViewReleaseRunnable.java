package app.stack;

import com.miui.personalassistant.homepage.stack.StackHostView;

/**
 * Posted on the main thread once a stack is dissolved or removed: hands its StackHostView back to
 * the shared pool for a later acquireStackHostView.
 */
public final class StackHostViewReleaseRunnable implements Runnable {
    public final StackHostView view;

    public StackHostViewReleaseRunnable(StackHostView view) {
        this.view = view;
    }

    @Override
    public void run() {
        StackHostViewPool.InstanceHolder.instance.release(view);
    }
}
