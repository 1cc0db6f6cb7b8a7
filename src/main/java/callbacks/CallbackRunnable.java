package callbacks;

import com.miui.personalassistant.picker.repository.base.BasicRequest;
import com.miui.personalassistant.picker.repository.base.RequestCallback;

/**
 * A task that BasicRequest posts to its worker thread. Kind 1 (enqueueWithMainThreadCallback) runs
 * the request there and hands its response to the callback on the main thread.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 1) {
            BasicRequest.executeAndPostCallback((BasicRequest) target, (RequestCallback) argument);
        } else {
            throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
