/*
 * Pairs a bounds rectangle with its insets as a value object; equals and hashCode both cover the
 * two rectangles, so equal instances hash alike. A null bounds makes the constructor throw.
 */
package app.overlay;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

public final class WindowBounds {
    public final Rect bounds;
    public final Rect insets;

    public WindowBounds(Rect bounds, Rect insets) {
        this.bounds = bounds;
        this.insets = insets;
        new Point(bounds.width() - insets.left - insets.right, bounds.height() - insets.top - insets.bottom);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (!(obj instanceof WindowBounds)) {
            return false;
        }
        WindowBounds windowBounds = (WindowBounds) obj;
        return windowBounds.bounds.equals(this.bounds) && windowBounds.insets.equals(this.insets);
    }

    @Override
    public final int hashCode() {
        return 31 * bounds.hashCode() + insets.hashCode();
    }
}
