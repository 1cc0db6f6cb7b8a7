// Stand-in for the system's miui.maml.util.PreloadAppPolicyHelper: installs a preloaded app the
// user removed. The platform gives an app no way to reinstall a package, so here it opens the
// app's store page; the launch intent, when the app is there, is started instead.
package miui.maml.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PreloadAppPolicyHelper {

    /** Starts launchIntent when packageName is installed, else asks the store for it; callback is not called. */
    public static void installPreloadedDataApp(Context context, String packageName, Intent launchIntent, Object callback) {
        Intent intent;
        if (isInstalled(context, packageName)) {
            intent = launchIntent != null ? launchIntent
                    : context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return;
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
