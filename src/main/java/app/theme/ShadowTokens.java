package app.theme;

/**
 * Shadow of a floating element: its elevation (dp), the shadow colour (ARGB, the alpha is the
 * shadow's strength) and its downward offset (dp). DEFAULT is the light-mode floating shadow;
 * dark mode uses a fixed elevation of 20 instead.
 */
public final class ShadowTokens {
    public static final ShadowTokens DEFAULT = new ShadowTokens(15, 0x1F000000, 4);

    public final int elevation;
    public final int shadowColor;
    public final int shadowOffsetY;

    public ShadowTokens(int elevation, int shadowColor, int shadowOffsetY) {
        this.elevation = elevation;
        this.shadowColor = shadowColor;
        this.shadowOffsetY = shadowOffsetY;
    }
}
