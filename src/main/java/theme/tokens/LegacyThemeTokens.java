/*
 * Builds a fixed pair of tokens for the extra-heavy blur material, one light and one dark, and
 * exposes them as tokens. Both are filled field by field with the same steps and differ only in
 * the variant label and the colour role they copy from.
 */
package theme.tokens;

import material.ColorRole;

import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

/**
 * Theme tokens of Legacy Theme
 */
@Deprecated
public final class LegacyThemeTokens {

    /**
     * The blur-extraheavy day/night token.
     */
    @Deprecated
    public static final MaterialDayNightToken tokens;

    static {
        MaterialToken lightToken = new MaterialToken(10);
        lightToken.b = "blur-extraheavy";
        lightToken.c = "light";
        ColorRole lightRole = ColorRole.LIGHT_EXTRA_HEAVY;
        // The role's colour and blend mode are copied only for a non-null role; otherwise those
        // fields keep what the MaterialToken(10) constructor gave them.
        if (lightRole != null) {
            lightToken.d = 1;
            lightToken.e = lightRole.color;
            lightToken.f = lightRole.blendMode;
            lightToken.g = null;
            int[] lightLayerColors = lightRole.layerColors;
            // Layer colours and their blend mode are copied only when the role has a layer array;
            // a role without one gets h set to 0 instead.
            if (lightLayerColors != null) {
                lightToken.h = 1;
                lightToken.i = lightLayerColors;
                lightToken.j = lightRole.layerBlendMode;
                lightToken.k = null;
            } else {
                lightToken.h = 0;
            }
        }
        lightToken.l = 1;
        lightToken.m = 1;
        lightToken.n = 1;
        lightToken.o = 0;
        // Both variants end with the same trailing values, 66 included, unlike MaskTokens, where
        // light and dark differ here.
        lightToken.p = 66;
        MaterialToken darkToken = new MaterialToken(10);
        darkToken.b = "blur-extraheavy";
        darkToken.c = "dark";
        ColorRole darkRole = ColorRole.DARK_EXTRA_HEAVY;
        if (darkRole != null) {
            darkToken.d = 1;
            darkToken.e = darkRole.color;
            darkToken.f = darkRole.blendMode;
            darkToken.g = null;
            int[] darkLayerColors = darkRole.layerColors;
            if (darkLayerColors != null) {
                darkToken.h = 1;
                darkToken.i = darkLayerColors;
                darkToken.j = darkRole.layerBlendMode;
                darkToken.k = null;
            } else {
                darkToken.h = 0;
            }
        }
        darkToken.l = 1;
        darkToken.m = 1;
        darkToken.n = 1;
        darkToken.o = 0;
        darkToken.p = 66;
        tokens = new MaterialDayNightToken(lightToken, darkToken);
        ColorRole defaultRole = ColorRole.DEFAULT;
        ColorRole defaultRole2 = ColorRole.DEFAULT;
    }
}
