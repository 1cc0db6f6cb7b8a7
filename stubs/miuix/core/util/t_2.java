// Stand-in for the miuix environment helper (t): font level, dp conversion and window insets checks.
package miuix.core.util;

import android.content.Context;
import android.view.View;

public class t_2 {
    /** 2 for a large font scale, 1 for a small one, else 0. */
    public static int d(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        return scale >= 1.15f ? 2 : scale < 0.95f ? 1 : 0;
    }

    /** The font level, read again from the configuration. */
    public static int o(Context context) {
        return d(context);
    }

    /** dp to px. */
    public static int b(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Whether the platform animates the soft keyboard (API 30+). */
    public static boolean j(Context context) {
        return android.os.Build.VERSION.SDK_INT >= 30;
    }

    /** Whether the view has window insets to apply. */
    public static boolean k(View view) {
        return view.getRootWindowInsets() != null;
    }
}
