/*
 * Derives a two-state ColorStateList from a base list by doubling the alpha of its
 * selected-pressed and pressed colors, capped at 255.
 */
package ui.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import graphics.insets.ColorMath;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ColorStateHelper {

    public static final int[] STATE_PRESSED = new int[]{
            android.R.attr.state_pressed
    };
    public static final int[] STATE_SELECTED = new int[]{
            android.R.attr.state_selected
    };
    public static final int[] STATE_SELECTED_PRESSED = new int[]{
            android.R.attr.state_selected,
            android.R.attr.state_pressed
    };

    @NonNull
    public static ColorStateList createTintedColorStateList(@Nullable ColorStateList baseColor) {
        // Example: alpha 64 becomes 128, while alpha 144 would be 288 and is capped to 255; a null
        // base gives 0, which stays fully transparent.
        int colorSelected = baseColor != null ? baseColor.getColorForState(STATE_SELECTED_PRESSED, baseColor.getDefaultColor()) : 0;
        colorSelected = ColorMath.withAlpha(colorSelected, Math.min(Color.alpha(colorSelected) * 2, 255));
        int colorPressed = baseColor != null ? baseColor.getColorForState(STATE_PRESSED, baseColor.getDefaultColor()) : 0;
        colorPressed = ColorMath.withAlpha(colorPressed, Math.min(Color.alpha(colorPressed) * 2, 255));
        // The first matching state wins, and StateSet.NOTHING matches any state set, so every
        // unselected state gets the pressed color.
        return new ColorStateList(new int[][]{
                STATE_SELECTED,
                StateSet.NOTHING,
        }, new int[]{
                colorSelected,
                colorPressed
        });
    }

    @NonNull
    public static ColorStateList nonNullColorStateList(@Nullable ColorStateList baseColor) {
        // A null input becomes a list whose only color is 0 (transparent).
        return baseColor != null ? baseColor : ColorStateList.valueOf(0);
    }

}
