package graphics.insets;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic the shadow, state-list and elevation helpers share.
 */
public final class ColorMath {
    private ColorMath() {
    }

    /** The colour with its alpha replaced by alpha (0-255). */
    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /** foreground drawn over background (source-over). */
    @ColorInt
    public static int composite(@ColorInt int foreground, @ColorInt int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
