// Stand-in for miuix.appcompat.internal.app.widget.d_2: waits for the action bar container's first
// layout, then stops listening and lets the container update (e()).
package miuix.appcompat.internal.app.widget;

import android.view.ViewTreeObserver;

public class d_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ActionBarContainer container;

    public d_2(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        if (container.getHeight() > 0) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            container.e();
        }
    }
}
