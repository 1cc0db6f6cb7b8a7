// Stand-in for the miuix view blur/shadow helper (s): the same operations as r, under this name.
package miuix.core.util;

import android.view.View;

import java.lang.reflect.Method;

public class s_2 {
    public static boolean b = r_2.b;
    /** Cached reflective setter (looked up by callers). */
    public static Method r;

    public static void a(View view) {
        r_2.a(view);
    }

    public static void a(View view, View container) {
        r_2.a(view, container);
    }

    public static void b(View view) {
        r_2.b(view);
    }

    public static void b(View view, int color, int mode, float offsetY, float radius) {
        r_2.b(view, color, mode, offsetY, radius);
    }

    public static void c(View view) {
        r_2.c(view);
    }

    public static void d(View view) {
        r_2.d(view);
    }

    public static void g(View view, Object blendColors) {
        r_2.g(view, blendColors);
    }

    public static void h(View view, int[] colors, int[] strokeColors) {
        r_2.h(view, colors, strokeColors);
    }

    public static void i(int radius, int mode, View view) {
        r_2.i(radius, mode, view);
    }

    public static void j(int mode, View view) {
        r_2.j(mode, view);
    }

    public static void k(int radius, View view) {
        r_2.k(radius, view);
    }

    public static void l(int type, View view) {
        r_2.l(type, view);
    }

    public static void m(View view, Object gradientParams, int type) {
        r_2.m(view, gradientParams, type);
    }

    public static void n(int radius, View view) {
        r_2.n(radius, view);
    }

    public static void o(View view, float density, Object config) {
        r_2.o(view, density, config);
    }

    public static void p(View view, Object material) {
        r_2.p(view, material);
    }

    public static void q(View view) {
        r_2.q(view);
    }

    public static void r(int mode, int radius, View view) {
        r_2.r(mode, radius, view);
    }

    public static void t(int mode, View view) {
        r_2.t(mode, view);
    }

    public static void u(View view, boolean enabled) {
        r_2.u(view, enabled);
    }

    public static void v(View view, boolean passWindow) {
        r_2.v(view, passWindow);
    }

    public static void y(int contentMode, View view) {
        r_2.y(contentMode, view);
    }

}
