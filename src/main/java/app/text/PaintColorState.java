/*
 * Wraps a Paint and forces full alpha when constructed. applyState stores the given array
 * reference, resets the paint color to 0 and reports whether the color was nonzero before;
 * toString prints the color in hex along with that state.
 */
package app.text;

import android.graphics.Paint;

import java.util.Arrays;

public final class PaintColorState<T extends Paint> {

    public final T paint;
    public int[] state = null;

    public PaintColorState(final T paint) {
        this.paint = paint;
        paint.setAlpha(255);
    }

    public final boolean applyState(final int[] state) {
        this.state = state;
        final T paint = this.paint;
        final boolean changed = paint.getColor() != 0;
        // Color 0 also sets alpha to 0, undoing the 255 set in the constructor.
        paint.setColor(0);
        return changed;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder("color=#").append(Integer.toHexString(paint.getColor()))
                .append(", state=");
        final int[] state = this.state;
        return builder.append(state != null ? Arrays.toString(state) : "null")
                .append(", colorList=null").toString();
    }

}
