// Stand-in for a resolved miuix material look (DragObject): size, padding, border and shadow of a styled view.
package miuix.core.util;

public class DragObject {
    public static class Size {
        public int dp;
    }

    public static class Padding {
        public int mode;
        public int[] values;
    }

    public static class Border {
        public int color;
        public float width;
        public float radius;
    }

    public static class Shadow {
        public int color;
        public float offsetY;
        public float radius;
    }

    public Size size;
    public Padding padding;
    public Border border;
    public Shadow shadow;
}
