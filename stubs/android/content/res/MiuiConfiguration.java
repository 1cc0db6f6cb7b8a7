// Stand-in for android.content.res.MiuiConfiguration (vendor platform addition): the font scale mode from the system font scale.
package android.content.res;

public class MiuiConfiguration {
    /** 12 small, 1 normal, 13 large, 14 extra large, from the current font scale. */
    public static float getScaleMode() {
        float scale = Resources.getSystem().getConfiguration().fontScale;
        if (scale >= 1.3f) {
            return 14f;
        }
        if (scale > 1.05f) {
            return 13f;
        }
        if (scale < 0.95f) {
            return 12f;
        }
        return 1f;
    }
}
