package header;

import androidx.core.widget.NestedScrollView;

import widget.host.ActivityLifecycle;

/**
 * The home header's part in the page: it follows the page's life-cycle and moves with the
 * content's scrolling.
 */
public interface HeaderCallback extends ActivityLifecycle {
    void updateTranslation(NestedScrollView scrollView);
}
