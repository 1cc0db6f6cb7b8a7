/*
 * When run, makes touches anywhere inside the title bar container go to the title view, by giving
 * the container a touch delegate.
 */
package app.ui.titlebar;

import android.graphics.Rect;
import android.view.TouchDelegate;

public final class SetTouchDelegateRunnable implements Runnable {
    public final CollapsingTitleBar titleBar;

    public SetTouchDelegateRunnable(CollapsingTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void run() {
        CollapsingTitleBar titleBar = this.titleBar;
        // Width and height are read only when this runs; before layout they are zero and the
        // delegate area is empty.
        Rect rect = new Rect(0, 0, titleBar.container.getWidth(), titleBar.container.getHeight());
        TouchDelegate delegate = new TouchDelegate(rect, titleBar.titleView);
        titleBar.container.setTouchDelegate(delegate);
    }
}
