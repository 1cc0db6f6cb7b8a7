// Stand-in for miuix.core.util.DeviceUtils (dimension and mode helpers): dp conversion, dark mode, tablet check, screen density.
package miuix.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

public class DeviceUtils2 {
    /** The screen's density in dpi. */
    public static int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isPad(View view) {
        return view.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
