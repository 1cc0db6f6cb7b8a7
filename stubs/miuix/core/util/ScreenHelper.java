// Stand-in for miuix.core.util.ScreenHelper: screen orientation from the configuration.
package miuix.core.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenHelper {
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
