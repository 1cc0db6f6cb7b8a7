// Stand-in for the glass tokens of miuix.theme.token (a): default, over a light wallpaper, and dark.
package miuix.theme.token;

public class a_2 {
    public static final a_2 l = new a_2(new MaterialToken(10));
    public static final a_2 m = new a_2(new MaterialToken(10));
    public static final a_2 n = new a_2(new MaterialToken(10));

    public final MaterialToken token;

    /** Glass blur: mode (a) and radius (b). */
    public static final class GlassBlur {
        public int a;
        public int b;
    }

    /** The token's glass blur; null when the token sets none (these stand-in tokens set none). */
    public GlassBlur i;

    public a_2(MaterialToken token) {
        this.token = token;
    }
}
