package touch;

import android.view.View;

/**
 * A host view and the view that takes its touches: AiCheckTask (type 2) sets a TouchDelegate on
 * the host covering the host's whole size, so touches anywhere on it go to the delegate view.
 */
public final class TouchDelegateHelper {
    public final View hostView;
    public final View delegateView;

    public TouchDelegateHelper(View hostView, View delegateView) {
        this.hostView = hostView;
        this.delegateView = delegateView;
    }
}
