// Stand-in for the miuix view style helper (l): applies or clears a background/border style and a spring on a view (recorded as
// blur state and platform outline).
package miuix.core.util;

import android.view.View;

public class l_2 {
    /** Clears the view's style. */
    public static void a(View view) {
        r_2.a(view);
        ConfigurationListener.clearBorder(view);
    }

    /** Applies a background or border style. */
    public static void c(View view, Object style) {
        r_2.p(view, style);
    }

    /** Applies a motion (spring) style. */
    public static void d(View view, Object spring) {
        r_2.state(view).gradient = spring;
    }
}
