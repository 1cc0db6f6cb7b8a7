// Stand-in for miui.content.pm.PreloadedAppPolicy: reinstalling a preloaded app the user removed (the system installer is absent here).
package miui.content.pm;

import android.content.Context;
import android.content.pm.IPackageInstallObserver2;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

public class PreloadedAppPolicy {
    public static boolean installPreloadedDataApp(Context context, String packageName, IPackageInstallObserver2 observer) {
        return installPreloadedDataApp(context, packageName, observer, 0);
    }

    /** Reports the outcome to the observer: installed when the package is present, else not found. */
    public static boolean installPreloadedDataApp(Context context, String packageName, IPackageInstallObserver2 observer, int flags) {
        boolean present;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            present = true;
        } catch (PackageManager.NameNotFoundException e) {
            present = false;
        }
        if (observer != null) {
            try {
                observer.onPackageInstalled(packageName, present ? PackageManager.INSTALL_SUCCEEDED : PackageManager.INSTALL_FAILED_INVALID_URI, present ? "installed" : "not preloaded", new Bundle());
            } catch (RemoteException e) {
                return false;
            }
        }
        return present;
    }
}
