package blur;

import android.view.View;

/** Posted after a scroll: makes a background-blur view redraw its blur. */
public final class BlurRefreshRunnable implements Runnable {
    public final View view;
    public final int type;

    public BlurRefreshRunnable(View view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
