// Stand-in for miuix.core.util.DeviceUtils: screen type from the smallest screen width (0 phone, 1 small tablet, 2 large tablet).
package miuix.core.util;

import android.content.Context;

public class DeviceUtils {
    public static int getScreenType(Context context) {
        int sw = context.getResources().getConfiguration().smallestScreenWidthDp;
        return sw >= 720 ? 2 : sw >= 600 ? 1 : 0;
    }
}
