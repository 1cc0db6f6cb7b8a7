// Stand-in for the miuix material style (o): a MaterialToken resolved into what a view applies: its colors and
// blend modes (a), gradient (c), background shape (e) and glass material (f).
package miuix.core.util;

import miuix.theme.token.MaterialToken;

public class o_2 {
    /** Colors (a) and their blend modes (b). */
    public static final class c_2 {
        public int[] a;
        public int[] b;
    }

    /** Gradient: the token's color source. */
    public static final class b_2 {
        public Object a;
    }

    /** Background shape: corner radius (a), blur radius (b). */
    public static final class a_2 {
        public int a;
        public int b;
    }

    /** Glass material: the token it was made from (a), its blur mode (b: 1 blurs, 0 none) and blur radius (c). */
    public static final class d_2 {
        public final MaterialToken a;
        public final int b;
        public final int c;

        d_2(MaterialToken token) {
            a = token;
            c = token.p;
            b = c > 0 ? 1 : 0;
        }
    }

    public c_2 a;
    public b_2 c;
    public a_2 e;
    public d_2 f;

    /** Resolves a token; null for none. Colors set on the token become the color set, a color source the gradient. */
    public static o_2 a(MaterialToken token) {
        if (token == null) {
            return null;
        }
        o_2 style = new o_2();
        if (token.d != 0 && token.e != null) {
            style.a = new c_2();
            style.a.a = token.e;
            style.a.b = token.f;
        } else if (token.g != null) {
            style.c = new b_2();
            style.c.a = token.g;
        }
        if (token.l != 0 || token.m != 0 || token.p != 0) {
            style.e = new a_2();
            style.e.a = token.m;
            style.e.b = token.p;
        }
        style.f = new d_2(token);
        return style;
    }
}
