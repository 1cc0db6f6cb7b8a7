// Stand-in for the miuix day/night blur style (q): a MaterialDayNightToken resolved, per mode, into the blur
// parameters a view applies (blend colors a, container blur c, shadow preset d, background material e); also
// the blur flag and shadow call under this name, as in r.
package miuix.core.util;

import android.view.View;

import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public class q_2 {
    /** Whether view blur is on (as r.b). */
    public static boolean a = r_2.b;

    public static void b(View view, int color, int mode, float offsetY, float radius) {
        r_2.b(view, color, mode, offsetY, radius);
    }

    /** Blend colors (a) and their blend modes (b). */
    public static final class Colors {
        public int[] a;
        public int[] b;
    }

    /** Container blur: the blur radius in dp (d). */
    public static final class Container {
        public int d;
    }

    /** What a view applies in one mode. */
    public static final class Params {
        public Colors a;
        public Container c;
        /** Elevation preset, or null. */
        public Object d;
        /** Background material. */
        public Object e;
    }

    private final Params day;
    private final Params night;

    private q_2(Params day, Params night) {
        this.day = day;
        this.night = night;
    }

    /** Resolves both tokens; null for a null token. A day-only token serves night mode too. */
    public static q_2 a(MaterialDayNightToken token) {
        if (token == null || token.dayToken == null) {
            return null;
        }
        Params day = params(token.dayToken);
        Params night = token.nightToken != null ? params(token.nightToken) : day;
        return new q_2(day, night);
    }

    private static Params params(MaterialToken token) {
        Params p = new Params();
        if (token.d != 0 && token.e != null) {
            p.a = new Colors();
            p.a.a = token.e;
            p.a.b = token.f;
        }
        if (token.p != 0) {
            p.c = new Container();
            p.c.d = token.p;
        }
        p.d = token.k;
        p.e = token;
        return p;
    }

    /** The parameters for light mode (true) or dark mode (false). */
    public Params b(boolean light) {
        return light ? day : night;
    }
}
