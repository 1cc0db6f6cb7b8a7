package highlight;

import android.view.View;
import java.lang.ref.WeakReference;

/** Marks the one view a long press picked up: the newly highlighted view is pressed, the previous one released. */
public final class HighlightManager {
    private static final HighlightManager INSTANCE = new HighlightManager();
    private WeakReference<View> current;

    public static HighlightManager getInstance() {
        return INSTANCE;
    }

    public void highlight(View view) {
        View previous = current == null ? null : current.get();
        if (previous != null && previous != view) {
            previous.setPressed(false);
        }
        current = new WeakReference<>(view);
        if (view != null) {
            view.setPressed(true);
        }
    }
}
