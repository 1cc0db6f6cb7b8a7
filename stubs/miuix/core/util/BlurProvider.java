// Stand-in for miuix.core.util.BlurProvider: the day or night material of a day/night token.
package miuix.core.util;

import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public class BlurProvider {
    public static class BlurInfo {
        public final int radius;
        public final int[] colors;
        public final int[] modes;

        public BlurInfo(int radius, int[] colors, int[] modes) {
            this.radius = radius;
            this.colors = colors;
            this.modes = modes;
        }
    }

    private final Material mDay;
    private final Material mNight;

    public BlurProvider(Material material) {
        mDay = material;
        mNight = material;
    }

    private BlurProvider(Material day, Material night) {
        mDay = day;
        mNight = night;
    }

    public static BlurProvider of(MaterialDayNightToken token) {
        if (token == null || token.dayToken == null) {
            return null;
        }
        Material day = toMaterial(token.dayToken);
        return new BlurProvider(day, token.nightToken != null ? toMaterial(token.nightToken) : day);
    }

    private static Material toMaterial(MaterialToken t) {
        Material.MaterialOutline outline = t.m > 0 ? new Material.MaterialOutline(t.m, 0, 0) : null;
        return new Material(t.e, t.f, t.p, outline);
    }

    public Material materialFor(boolean light) {
        return light ? mDay : mNight;
    }

    /** Blur of the current (or, reversed, the other) mode. */
    public BlurInfo getBlurInfo(boolean reverse) {
        Material m = reverse ? mNight : mDay;
        return m == null ? null : new BlurInfo(m.blurRadius, m.blurColor, m.blendMode);
    }
}
