// Stand-in for the miuix view blur/shadow helper (r): the phone's per-view blur requests (recorded on the view; this platform has no
// background blur) and platform elevation shadows.
package miuix.core.util;

import android.view.View;

import java.lang.reflect.Method;

public class r_2 {
    /** Whether shadows can be colored natively (API 28+). */
    public static boolean b = ShadowHelper.supported;
    /** Cached reflective setters (looked up by callers). */
    public static Method d;
    public static Method q;
    public static Method r;

    /** The blur state recorded on a view. */
    public static final class BlurState {
        public int mode;
        public int radius;
        public int type;
        public int contentMode;
        public boolean passWindow;
        public boolean blendEnabled;
        public Object blendColors;
        public Object gradient;
        public View container;
        /** Shadow preset applied by e. */
        public Object shadow;
    }

    public static BlurState state(View view) {
        Object tag = view.getTag(miuix.appcompat.R.id.miuix_tag_blur);
        if (tag instanceof BlurState) {
            return (BlurState) tag;
        }
        BlurState s = new BlurState();
        view.setTag(miuix.appcompat.R.id.miuix_tag_blur, s);
        return s;
    }

    /** Clears the view's blur. */
    public static void a(View view) {
        view.setTag(miuix.appcompat.R.id.miuix_tag_blur, null);
    }

    /** Blurs the view against the given container. */
    public static void a(View view, View container) {
        state(view).container = container;
    }

    /** Clears the view's shadow. */
    public static void b(View view) {
        ShadowHelper.clearShadow(view);
    }

    public static void b(View view, int color, int mode, float offsetY, float radius) {
        ShadowHelper.setShadow(view, color, mode, offsetY, radius);
    }

    /** Gives the view a shadow of that colour (the platform shadow has no x offset or dispersion). */
    public static void c(View view, int color, float offsetX, float offsetY, float radius, float dispersion) {
        ShadowHelper.setShadow(view, color, 0, offsetY, radius);
    }

    /** Clears blend colors. */
    public static void c(View view) {
        BlurState s = state(view);
        s.blendColors = null;
        s.blendEnabled = false;
    }

    /** Clears the gradient. */
    public static void d(View view) {
        state(view).gradient = null;
    }

    /** Applies a shadow preset (recorded on the view). */
    public static void e(View view, Object shadow) {
        state(view).shadow = shadow;
    }

    public static void g(View view, Object blendColors) {
        BlurState s = state(view);
        s.blendColors = blendColors;
        s.blendEnabled = blendColors != null;
    }

    public static void h(View view, int[] colors, int[] strokeColors) {
        state(view).gradient = new int[][]{colors, strokeColors};
    }

    public static void i(int radius, int mode, View view) {
        BlurState s = state(view);
        s.radius = radius;
        s.mode = mode;
    }

    public static void j(int mode, View view) {
        state(view).mode = mode;
    }

    public static void k(int radius, View view) {
        state(view).radius = radius;
    }

    public static void l(int type, View view) {
        state(view).type = type;
    }

    public static void m(View view, Object gradientParams, int type) {
        BlurState s = state(view);
        s.gradient = gradientParams;
        s.type = type;
    }

    public static void n(int radius, View view) {
        k(radius, view);
    }

    public static void o(View view, float density, Object config) {
        state(view).gradient = config;
    }

    public static void p(View view, Object material) {
        state(view).blendColors = material;
    }

    public static void q(View view) {
        a(view);
    }

    public static void r(int mode, int radius, View view) {
        i(radius, mode, view);
    }

    public static void t(int mode, View view) {
        j(mode, view);
    }

    public static void u(View view, boolean enabled) {
        state(view).blendEnabled = enabled;
    }

    public static void v(View view, boolean passWindow) {
        state(view).passWindow = passWindow;
    }

    public static void y(int contentMode, View view) {
        state(view).contentMode = contentMode;
    }
}
