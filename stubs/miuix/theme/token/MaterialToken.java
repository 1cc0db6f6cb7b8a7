// Stand-in for miuix.theme.token.MaterialToken: one material (blur glass) description: name, mode, colors, blend modes, shape values.
package miuix.theme.token;

import android.os.Parcel;

public class MaterialToken {
    /** Kind of material. */
    public int a;
    /** Name and variant ("light"/"dark"). */
    public String b;
    public String c;
    /** Whether colors are set; colors and their blend modes; the source they came from. */
    public int d;
    public int[] e;
    public int[] f;
    public Object g;
    /** Whether layer colors are set; layer colors and blend modes; their source. */
    public int h;
    public int[] i;
    public int[] j;
    public Object k;
    /** Shape and blur values (flags, corner radius, elevation/alpha, blur radius). */
    public int l;
    public int m;
    public int n;
    public int o;
    public int p;

    public MaterialToken(int kind) {
        a = kind;
    }

    public MaterialToken(Parcel in) {
        a = in.readInt();
        b = in.readString();
        c = in.readString();
        d = in.readInt();
        e = in.createIntArray();
        f = in.createIntArray();
        h = in.readInt();
        i = in.createIntArray();
        j = in.createIntArray();
        l = in.readInt();
        m = in.readInt();
        n = in.readInt();
        o = in.readInt();
        p = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeInt(d);
        dest.writeIntArray(e);
        dest.writeIntArray(f);
        dest.writeInt(h);
        dest.writeIntArray(i);
        dest.writeIntArray(j);
        dest.writeInt(l);
        dest.writeInt(m);
        dest.writeInt(n);
        dest.writeInt(o);
        dest.writeInt(p);
    }

    /** Builds a token: the presets given are kept as its color source (g) and motion/elevation source (k). */
    public static class Builder {
        public final MaterialToken token;

        public Builder(int kind, String name, String variant) {
            token = new MaterialToken(kind);
            token.b = name;
            token.c = variant;
        }

        public Builder setColor(Object colorPreset) {
            token.g = colorPreset;
            token.d = 1;
            return this;
        }

        public Builder setColorRole(Object colorRole) {
            return setColor(colorRole);
        }

        public Builder setBlend(Object blendPreset) {
            token.k = blendPreset;
            token.h = 1;
            return this;
        }

        public Builder setBlendColor(Object blendColor) {
            return setBlend(blendColor);
        }

        public Builder setAlpha(int alpha) {
            token.o = alpha;
            return this;
        }

        public Builder setCornerRadius(int radius) {
            token.m = radius;
            return this;
        }

        public Builder useDefaultShape() {
            token.l = 1;
            return this;
        }

        public Builder setElevationLevel(Object level) {
            token.k = level;
            return this;
        }

        public Builder setMotion(Object motion) {
            token.k = motion;
            return this;
        }

        public MaterialToken build() {
            return token;
        }
    }

    /** The builder under its short names (a = the token). */
    public static class b_2 {
        public final MaterialToken a;

        public b_2(int kind) {
            a = new MaterialToken(kind);
        }

        public b_2(int kind, String name, String variant) {
            a = new MaterialToken(kind);
            a.b = name;
            a.c = variant;
        }

        /** Motion or elevation preset. */
        public b_2 a(Object preset) {
            a.k = preset;
            return this;
        }

        /** Blur radius. */
        public b_2 b(int radius) {
            a.p = radius;
            return this;
        }

        /** Color role or blend colors. */
        public b_2 c(Object colors) {
            a.g = colors;
            a.d = 1;
            return this;
        }

        /** Corner radius. */
        public b_2 f(int radius) {
            a.m = radius;
            return this;
        }

        /** Glass token: takes its colors, blend modes and color source. */
        public b_2 e(a_2 glass) {
            if (glass != null && glass.token != null) {
                a.d = glass.token.d;
                a.e = glass.token.e;
                a.f = glass.token.f;
                a.g = glass.token.g;
            }
            return this;
        }

        /** Uses the default shape. */
        public b_2 g() {
            a.l = 1;
            return this;
        }
    }
}
