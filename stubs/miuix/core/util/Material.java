// Stand-in for miuix.core.util.Material: a resolved material: its blur colors and its outline.
package miuix.core.util;

public class Material {
    public static class MaterialOutline {
        public final float radius;
        public final float width;
        public final int color;

        public MaterialOutline(float radius, float width, int color) {
            this.radius = radius;
            this.width = width;
            this.color = color;
        }
    }

    public final int[] blurColor;
    public final int[] blendMode;
    public final int blurRadius;
    public final MaterialOutline outline;

    public Material(int[] blurColor, int[] blendMode, int blurRadius, MaterialOutline outline) {
        this.blurColor = blurColor;
        this.blendMode = blendMode;
        this.blurRadius = blurRadius;
        this.outline = outline;
    }
}
