/*
 * Defines a fixed set of named color-blend presets, each holding a colors array and a blendModes
 * array of equal length, so position i of one sits beside position i of the other. All presets are
 * built once in the static initializer and shared as singletons. Only blendHovered, blendChecked,
 * blendFocused and blendGlow also fill darkColors and darkBlendModes; every other preset leaves
 * those fields null, so any reader picking dark values must check for null first. Fields and
 * arrays are public and mutable, so a write through any of them changes that preset for every
 * user.
 */
package app.theme;

import miuix.theme.token.BlendModeToken;

public final class BlendColorConfig {
    public static final BlendColorConfig blendChecked;
    public static final BlendColorConfig blendDim;
    public static final BlendColorConfig blendDisabled;
    public static final BlendColorConfig blendFocused;
    public static final BlendColorConfig blendGlow;
    public static final BlendColorConfig blendHovered;
    /**
     * Both legacy presets are marked deprecated, so references to them draw compiler warnings, yet
     * they are still built in the static block like every other preset.
     */
    @Deprecated
    public static final BlendColorConfig blendLegacyPrimary;
    @Deprecated
    public static final BlendColorConfig blendLegacySecondary;
    public static final BlendColorConfig blendOutline;
    public static final BlendColorConfig blendPressed;
    public static final BlendColorConfig blendScrim;
    public static final BlendColorConfig blendSelected;
    public static final BlendColorConfig blendShadow;
    public static final BlendColorConfig blendSubtle;
    public static final BlendColorConfig blendSurfaceBright;
    public static final BlendColorConfig blendSurfaceDim;
    public static final BlendColorConfig blendSurfaceHigh;
    public static final BlendColorConfig blendSurfaceHighest;
    public static final BlendColorConfig blendSurfaceMid;
    /**
     * Blend modes are stored as plain ints taken from each BlendModeToken's value, not as token
     * objects.
     */
    public int[] blendModes;
    public int[] colors;
    /**
     * Dark-theme counterparts, null unless the static block assigns them; their length may differ
     * from the light arrays.
     */
    public int[] darkBlendModes;
    public int[] darkColors;

    static {
        // Every preset gets freshly allocated arrays even where contents repeat elsewhere, so
        // editing one preset's array never alters another.
        BlendColorConfig blendColorConfig = new BlendColorConfig();
        final int[] blendModes = new int[]{BlendModeToken.OVERLAY.value, BlendModeToken.COLOR_DODGE.value, BlendModeToken.SRC_OVER.value};
        final int[] colors = new int[]{-2140772762, 653390321, 449958353};
        blendColorConfig.colors = colors;
        blendColorConfig.blendModes = blendModes;
        blendSubtle = blendColorConfig;
        BlendColorConfig blendColorConfig2 = new BlendColorConfig();
        final int[] colors2 = new int[]{-942879540, 777146962};
        // Pressed, disabled and scrim all use the same two modes, COLOR_BURN then SRC_OVER, and
        // differ only in their colors.
        final int[] blendModes2 = new int[]{BlendModeToken.COLOR_BURN.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig2.colors = colors2;
        blendColorConfig2.blendModes = blendModes2;
        blendPressed = blendColorConfig2;
        BlendColorConfig blendColorConfig3 = new BlendColorConfig();
        final int[] colors3 = new int[]{442918502, 861427800};
        final int[] blendModes3 = new int[]{BlendModeToken.COLOR_BURN.value, BlendModeToken.PLUS_DARKER.value};
        blendColorConfig3.colors = colors3;
        blendColorConfig3.blendModes = blendModes3;
        // The hovered dark variant has three entries against two light ones, so loops must take
        // their bound from the array actually being read.
        final int[] darkColors = new int[]{694576742, 1293687836, 436207616};
        final int[] darkBlendModes = new int[]{BlendModeToken.COLOR_BURN.value, BlendModeToken.OVERLAY.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig3.darkColors = darkColors;
        blendColorConfig3.darkBlendModes = darkBlendModes;
        blendHovered = blendColorConfig3;
        BlendColorConfig blendColorConfig4 = new BlendColorConfig();
        final int[] colors4 = new int[]{-2052675930, 486539263};
        final int[] blendModes4 = new int[]{BlendModeToken.OVERLAY.value, BlendModeToken.PLUS_LIGHTER.value};
        blendColorConfig4.colors = colors4;
        blendColorConfig4.blendModes = blendModes4;
        // Checked likewise grows from two light entries to three dark ones.
        final int[] darkColors2 = new int[]{-1720355467, 1640022208, 1493172224};
        final int[] darkBlendModes2 = new int[]{BlendModeToken.OVERLAY.value, BlendModeToken.COLOR_BURN.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig4.darkColors = darkColors2;
        blendColorConfig4.darkBlendModes = darkBlendModes2;
        blendChecked = blendColorConfig4;
        BlendColorConfig blendColorConfig5 = new BlendColorConfig();
        final int[] colors5 = new int[]{1879048192, 335544320};
        // Shadow and outline share the same OVERLAY then SRC_OVER mode pair.
        final int[] blendModes5 = new int[]{BlendModeToken.OVERLAY.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig5.colors = colors5;
        blendColorConfig5.blendModes = blendModes5;
        blendShadow = blendColorConfig5;
        BlendColorConfig blendColorConfig6 = new BlendColorConfig();
        final int[] colors6 = new int[]{872020473, -1275068417};
        final int[] blendModes6 = new int[]{BlendModeToken.OVERLAY.value, BlendModeToken.HARD_LIGHT.value};
        blendColorConfig6.colors = colors6;
        blendColorConfig6.blendModes = blendModes6;
        blendSelected = blendColorConfig6;
        BlendColorConfig blendColorConfig7 = new BlendColorConfig();
        // Disabled and scrim build their arrays inline; the result is the same as with the named
        // locals used elsewhere.
        blendColorConfig7.colors = new int[]{1962934272, 1375731712};
        blendColorConfig7.blendModes = new int[]{BlendModeToken.COLOR_BURN.value, BlendModeToken.SRC_OVER.value};
        blendDisabled = blendColorConfig7;
        BlendColorConfig blendColorConfig8 = new BlendColorConfig();
        final int[] colors7 = new int[]{-1711276033, -1073741825};
        final int[] blendModes7 = new int[]{BlendModeToken.OVERLAY.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig8.colors = colors7;
        blendColorConfig8.blendModes = blendModes7;
        blendOutline = blendColorConfig8;
        BlendColorConfig blendColorConfig9 = new BlendColorConfig();
        blendColorConfig9.colors = new int[]{1291845632, -2146299374};
        blendColorConfig9.blendModes = new int[]{BlendModeToken.COLOR_BURN.value, BlendModeToken.SRC_OVER.value};
        blendScrim = blendColorConfig9;
        BlendColorConfig blendColorConfig10 = new BlendColorConfig();
        final int[] colors8 = new int[]{1728053247, -1711933963};
        final int[] blendModes8 = new int[]{BlendModeToken.PLUS_LIGHTER.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig10.colors = colors8;
        blendColorConfig10.blendModes = blendModes8;
        // The two light colors reappear as the last two dark colors, but the dark list puts an
        // OVERLAY layer first and pairs the middle color with COLOR_DODGE instead of PLUS_LIGHTER.
        final int[] darkColors3 = new int[]{-2130706433, 1728053247, -1711933963};
        final int[] darkBlendModes3 = new int[]{BlendModeToken.OVERLAY.value, BlendModeToken.COLOR_DODGE.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig10.darkColors = darkColors3;
        blendColorConfig10.darkBlendModes = darkBlendModes3;
        blendFocused = blendColorConfig10;
        BlendColorConfig blendColorConfig11 = new BlendColorConfig();
        final int[] colors9 = new int[]{-870770407, 1412510001};
        // Glow is the only preset whose first layer uses LUMINOSITY, and the only one with a
        // two-entry dark variant.
        final int[] blendModes9 = new int[]{BlendModeToken.LUMINOSITY.value, BlendModeToken.PLUS_LIGHTER.value};
        blendColorConfig11.colors = colors9;
        blendColorConfig11.blendModes = blendModes9;
        final int[] darkColors4 = new int[]{-1037687258, 1415733858};
        final int[] darkBlendModes4 = new int[]{BlendModeToken.LUMINOSITY.value, BlendModeToken.COLOR_DODGE.value};
        blendColorConfig11.darkColors = darkColors4;
        blendColorConfig11.darkBlendModes = darkBlendModes4;
        blendGlow = blendColorConfig11;
        BlendColorConfig blendColorConfig12 = new BlendColorConfig();
        // Dim, surfaceDim and surfaceHigh share the mode list PLUS_DARKER, SOFT_LIGHT, HARD_LIGHT;
        // dim and surfaceDim also share their first two colors and differ only in the third.
        final int[] colors10 = new int[]{83886080, -1711276033, 1728053247};
        final int[] blendModes10 = new int[]{BlendModeToken.PLUS_DARKER.value, BlendModeToken.SOFT_LIGHT.value, BlendModeToken.HARD_LIGHT.value};
        blendColorConfig12.colors = colors10;
        blendColorConfig12.blendModes = blendModes10;
        blendDim = blendColorConfig12;
        BlendColorConfig blendColorConfig13 = new BlendColorConfig();
        final int[] colors11 = new int[]{436207616, 1716934230, -1723908289};
        // Every surface preset begins with a PLUS_DARKER layer; surfaceBright alone ends with
        // OVERLAY.
        final int[] blendModes11 = new int[]{BlendModeToken.PLUS_DARKER.value, BlendModeToken.LUMINOSITY.value, BlendModeToken.OVERLAY.value};
        blendColorConfig13.colors = colors11;
        blendColorConfig13.blendModes = blendModes11;
        blendSurfaceBright = blendColorConfig13;
        BlendColorConfig blendColorConfig14 = new BlendColorConfig();
        final int[] colors12 = new int[]{83886080, -1711276033, -1711276033};
        final int[] blendModes12 = new int[]{BlendModeToken.PLUS_DARKER.value, BlendModeToken.SOFT_LIGHT.value, BlendModeToken.HARD_LIGHT.value};
        blendColorConfig14.colors = colors12;
        blendColorConfig14.blendModes = blendModes12;
        blendSurfaceDim = blendColorConfig14;
        BlendColorConfig blendColorConfig15 = new BlendColorConfig();
        final int[] colors13 = new int[]{436207616, -1720947604, -1727658490};
        final int[] blendModes13 = new int[]{BlendModeToken.PLUS_DARKER.value, BlendModeToken.LUMINOSITY.value, BlendModeToken.SOFT_LIGHT.value};
        blendColorConfig15.colors = colors13;
        blendColorConfig15.blendModes = blendModes13;
        blendSurfaceMid = blendColorConfig15;
        BlendColorConfig blendColorConfig16 = new BlendColorConfig();
        final int[] colors14 = new int[]{637534208, -855638017, -855638017};
        final int[] blendModes14 = new int[]{BlendModeToken.PLUS_DARKER.value, BlendModeToken.SOFT_LIGHT.value, BlendModeToken.HARD_LIGHT.value};
        blendColorConfig16.colors = colors14;
        blendColorConfig16.blendModes = blendModes14;
        blendSurfaceHigh = blendColorConfig16;
        BlendColorConfig blendColorConfig17 = new BlendColorConfig();
        // SurfaceHighest shares its modes and its first and third colors with surfaceMid; only the
        // middle LUMINOSITY color differs.
        final int[] colors15 = new int[]{436207616, -1722329257, -1727658490};
        final int[] blendModes15 = new int[]{BlendModeToken.PLUS_DARKER.value, BlendModeToken.LUMINOSITY.value, BlendModeToken.SOFT_LIGHT.value};
        blendColorConfig17.colors = colors15;
        blendColorConfig17.blendModes = blendModes15;
        blendSurfaceHighest = blendColorConfig17;
        BlendColorConfig blendColorConfig18 = new BlendColorConfig();
        final int[] colors16 = new int[]{-1889443744, -1543503873};
        final int[] blendModes16 = new int[]{BlendModeToken.COLOR_DODGE.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig18.colors = colors16;
        blendColorConfig18.blendModes = blendModes16;
        blendLegacyPrimary = blendColorConfig18;
        BlendColorConfig blendColorConfig19 = new BlendColorConfig();
        final int[] colors17 = new int[]{1970500467, -1979711488, 184549375};
        // The legacy secondary list applies SRC_OVER twice, to its second and third colors.
        final int[] blendModes17 = new int[]{BlendModeToken.COLOR_BURN.value, BlendModeToken.SRC_OVER.value, BlendModeToken.SRC_OVER.value};
        blendColorConfig19.colors = colors17;
        blendColorConfig19.blendModes = blendModes17;
        blendLegacySecondary = blendColorConfig19;
    }
}
