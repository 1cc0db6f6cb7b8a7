package touch;

import android.view.View;

/**
 * A host view and the view inside it whose touch area is widened to the whole host (through a
 * TouchDelegate set on the host).
 */
public final class TouchAreaExpander {
    public final View hostView;
    public final View delegateView;

    public TouchAreaExpander(View hostView, View delegateView) {
        this.hostView = hostView;
        this.delegateView = delegateView;
    }
}
