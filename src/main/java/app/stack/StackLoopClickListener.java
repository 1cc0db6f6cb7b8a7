package app.stack;

import android.view.View;

/**
 * When set as a click listener, this makes a view clickable and swallows its taps.
 */
public final class StackLoopClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Consumes the click without further handling.
    }
}
