// Stand-in for miui.securityspace.XSpaceUserHandle: the second app space (user 999), answered from the platform's package and user data.
package miui.securityspace;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public class XSpaceUserHandle {
    private static final int XSPACE_USER_ID = 999;

    public static boolean isUidBelongtoXSpace(int uid) {
        return uid / 100000 == XSPACE_USER_ID;
    }

    /** Whether the package is installed in the second space. */
    public static boolean isAppInXSpace(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfoAsUser(packageName, 0, XSPACE_USER_ID);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** The icon with the second space's badge. */
    public static Drawable getXSpaceIcon(Context context, Drawable icon) {
        return context.getPackageManager().getUserBadgedIcon(icon, UserHandle.of(XSPACE_USER_ID));
    }
}
