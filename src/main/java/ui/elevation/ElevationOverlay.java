/*
 * Computes a surface color tinted more strongly as elevation grows, using theme values read once
 * in the constructor. The constructor resolves the enabled flag, the overlay, accent and surface
 * colors, and the display density. elevatedColor blends in the overlay color by a factor that
 * rises with the logarithm of elevation divided by density, adds a faint accent, and keeps the
 * input's alpha. overlayIfSurface applies this only to colors that match the theme surface.
 */
package ui.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.miui.personalassistant.R;

import colors.ColorUtils;
import graphics.insets.ColorMath;
import theme.ThemeAttrs;

public final class ElevationOverlay {
    // 2% of full alpha (0.02 * 255)
    public static final int ACCENT_OVERLAY_ALPHA;

    static {
        ACCENT_OVERLAY_ALPHA = (int) Math.round(5.1000000000000005d);
    }

    public final boolean enabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlay(@NonNull Context context) {
        TypedValue typedValue = ThemeAttrs.resolve(R.attr.elevationOverlayEnabled, context);

        final boolean overlayEnabled;
        // type 18 is a boolean attribute value
        overlayEnabled = typedValue != null && typedValue.type == 18 && typedValue.data != 0;

        // Missing color attributes default to 0, and an accent of 0 turns off the accent step.
        int overlayColor = ColorUtils.getColor(context, R.attr.elevationOverlayColor, 0);
        int accentColor = ColorUtils.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = ColorUtils.getColor(context, R.attr.colorSurface, 0);
        float density = context.getResources().getDisplayMetrics().density;

        this.enabled = overlayEnabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    @ColorInt
    public final int elevatedColor(float elevation, @ColorInt int color) {
        float elevationOverlayAlphaFactor;
        // The factor is (4.5·ln(1 + elevation/density) + 2) / 100, capped at 1. For example,
        // elevation 8 at density 2 gives ln 5 ≈ 1.609, then 7.24 + 2 = 9.24, so 0.0924. Zero or
        // negative elevation or density gives 0.
        if (density <= 0.0f || elevation <= 0.0f) {
            elevationOverlayAlphaFactor = 0.0f;
        } else {
            elevationOverlayAlphaFactor = Math.min(
                    (((((float) Math.log1p((double) (elevation / density))) * 4.5f) + 2.0f) / 100.0f) / 1, 1.0f);
        }

        int alpha = Color.alpha(color);
        // Blending works on the fully opaque color, and the original alpha is restored at the end.
        int opaqueColor = ColorMath.withAlpha(color, 255);
        int result = ColorUtils.blend(elevationOverlayAlphaFactor, opaqueColor, overlayColor);

        if (elevationOverlayAlphaFactor > 0.0f && accentColor != 0) {
            result = ColorMath.composite(ColorMath.withAlpha(accentColor, ACCENT_OVERLAY_ALPHA), result);
        }

        return ColorMath.withAlpha(result, alpha);
    }

    @ColorInt
    public final int overlayIfSurface(float elevation, @ColorInt int color) {
        // The check ignores the input's alpha but compares against surfaceColor as stored,
        // including its own alpha.
        if (!enabled || ColorMath.withAlpha(color, 255) != surfaceColor) {
            return color;
        }

        return elevatedColor(elevation, color);
    }
}
