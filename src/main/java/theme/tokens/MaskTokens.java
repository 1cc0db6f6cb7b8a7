/*
 * Builds the light and dark tokens for the regular pure mask material with the same field-by-field
 * filling used for the legacy blur tokens, then pairs them in tokens. Between the two variants
 * only the variant label, the colour role and the final value set on p differ.
 */
package theme.tokens;

import material.ColorRole;

import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

/**
 * Tokens for mask materials.
 */
public final class MaskTokens {

    public static final MaterialDayNightToken tokens;

    static {
        ColorRole defaultRole = ColorRole.DEFAULT;
        ColorRole defaultRole2 = ColorRole.DEFAULT;
        ColorRole defaultRole3 = ColorRole.DEFAULT;
        ColorRole defaultRole4 = ColorRole.DEFAULT;
        MaterialToken lightToken = new MaterialToken(10);
        lightToken.b = "mask-pured-regular";
        lightToken.c = "light";
        ColorRole lightRole = ColorRole.LIGHT_MASK_CORE_PURE;
        // Role values are copied only when the role is non-null, and the layer values only when
        // the role carries a layer array; a role without layers gets h set to 0 instead.
        if (lightRole != null) {
            lightToken.d = 1;
            lightToken.e = lightRole.color;
            lightToken.f = lightRole.blendMode;
            lightToken.g = null;
            int[] lightLayerColors = lightRole.layerColors;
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
        // Light takes 40 here while dark takes 60 below; this is the only number that differs
        // between the two variants.
        lightToken.p = 40;
        MaterialToken darkToken = new MaterialToken(10);
        darkToken.b = "mask-pured-regular";
        darkToken.c = "dark";
        ColorRole darkRole = ColorRole.DARK_MASK_CORE_PURE;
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
        darkToken.p = 60;
        // The light token goes first and the dark one second.
        tokens = new MaterialDayNightToken(lightToken, darkToken);
        ColorRole defaultRole5 = ColorRole.DEFAULT;
        ColorRole defaultRole6 = ColorRole.DEFAULT;
        ColorRole defaultRole7 = ColorRole.DEFAULT;
        ColorRole defaultRole8 = ColorRole.DEFAULT;
    }
}
