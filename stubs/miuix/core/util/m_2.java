// Stand-in for the miuix blur capability checks (m): the phone's blur level (system property) and the user's blur setting.
package miuix.core.util;

import android.content.Context;
import android.view.View;

public class m_2 {
    /** The phone's background blur level (0 none). */
    public static int d = android.os.SystemProperties.getInt("persist.sys.background_blur_version", 0);
    /** Whether blur is supported at all. */
    public static boolean c = d > 0;

    /** Whether the phone blurs behind views. */
    public static boolean d() {
        return d > 0 && BlurSupport.isSupported();
    }

    /** Whether view blending (level 2 and up) is supported. */
    public static boolean e() {
        return d >= 2 && BlurSupport.isSupported();
    }

    /** Whether glass materials (level 3 and up) are supported. */
    public static boolean f() {
        return d >= 3 && BlurSupport.isSupported();
    }

    /** Whether the user allows blur. */
    public static boolean c(Context context) {
        return BlurSupport.isBlurEnabled(context);
    }

    /** Applies a material style to a view (blur mode and colors). */
    public static void b(View view, Object style) {
        r_2.j(style == null ? 0 : 1, view);
        r_2.p(view, style);
    }

    /** Applies a glass effect to a view. */
    public static void a(View view, Object effect) {
        r_2.p(view, effect);
    }
}
