package blur;

import android.view.View;

/** Posted after a scroll: makes a background-blur view redraw its blur (type 0 invalidates it). */
public final class BlurRefreshRunnable implements Runnable {
    public final View view;
    public final int type;

    public BlurRefreshRunnable(View view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 0) {
            view.invalidate();
        } else {
            view.requestLayout();
        }
    }
}
