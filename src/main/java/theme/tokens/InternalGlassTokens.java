/*
 * Builds the day and night variants of one glass material token with two builders that get the
 * same size, name and value 20. They differ only in the light or dark label, colour role and
 * elevation level, and the two results are paired in tokens.
 */
package theme.tokens;

import androidx.annotation.RestrictTo;

import material.ColorRole;
import material.ElevationLevel;
import material.MaterialShapeType;

import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

/**
 * Tokens for Internal pure glass materials.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class InternalGlassTokens {

    public static final MaterialDayNightToken tokens;

    static {
        MaterialToken.b_2 lightBuilder = new MaterialToken.b_2(10, "internal-pured-thin-glass", "light");
        lightBuilder.c(ColorRole.LIGHT_GLASS_CORE_PURE);
        lightBuilder.f(20);
        lightBuilder.a(ElevationLevel.LIGHT_GLASS);
        MaterialShapeType shapeType = MaterialShapeType.DEFAULT;
        lightBuilder.g();
        // The finished token is read from the builder's field a only after g() has run on it.
        MaterialToken lightToken = lightBuilder.a;
        MaterialToken.b_2 darkBuilder = new MaterialToken.b_2(10, "internal-pured-thin-glass", "dark");
        darkBuilder.c(ColorRole.DARK_GLASS_CORE_PURE);
        darkBuilder.f(20);
        darkBuilder.a(ElevationLevel.DARK_GLASS);
        darkBuilder.g();
        MaterialToken darkToken = darkBuilder.a;
        tokens = new MaterialDayNightToken(lightToken, darkToken);
    }
}
