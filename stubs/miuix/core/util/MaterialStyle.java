// Stand-in for miuix.core.util.MaterialStyle: the look a material gives a view (background, padding, alpha, pressed state).
package miuix.core.util;

public class MaterialStyle {
    public static class BackgroundStyle {
        public int cornerRadius;
    }

    public static class PaddingStyle {
        public int mode;
        public int[] paddings;
    }

    public static class AlphaStyle {
        public float alpha = 1f;
    }

    public static class StateStyle {
        public int shadowColor;
        public float shadowOffsetY;
        public float shadowRadius;
    }

    public BackgroundStyle backgroundStyle;
    public PaddingStyle paddingStyle;
    public AlphaStyle alphaStyle;
    public StateStyle stateStyle;
}
