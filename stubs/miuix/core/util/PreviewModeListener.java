// Stand-in for miuix.core.util material support check (as reached under this name).
package miuix.core.util;

import android.content.Context;

public class PreviewModeListener {
    public static boolean isMaterialSupported(Context context) {
        return MaterialSupport.isMaterialSupported(context);
    }
}
