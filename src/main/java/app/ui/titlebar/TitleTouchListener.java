/*
 * Consumes touches on views that are not clickable and lets clickable ones handle their own
 * touches.
 */
package app.ui.titlebar;

import android.view.MotionEvent;
import android.view.View;

public final class TitleTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return !v.isClickable();
    }
}
