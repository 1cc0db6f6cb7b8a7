// Stand-in for the miuix smooth-corner helper (c): b(view, enable) turns the view's smooth corner clipping on
// or off. Here the view is clipped to its outline (the outline its own corner radius sets) when enabled.
package miuix.smooth;

import android.view.View;

public final class c_2 {
    private c_2() {
    }

    public static void b(View view, boolean enable) {
        if (view == null) return;
        view.setClipToOutline(enable);
    }
}
