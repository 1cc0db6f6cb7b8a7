// Stand-in for the sign-in SDK's web helper accountlogin.ShortcutStatsHelper (package name as the
// tree has it): the process's WebView cookie store, or null where the system has no WebView
// (CookieManager.getInstance throws there), as RemoveAllCookiesULPT checks.
package accountlogin;

import android.util.Log;
import android.webkit.CookieManager;

public final class ShortcutStatsHelper {
    private ShortcutStatsHelper() {
    }

    public static CookieManager getCookieManager() {
        try {
            return CookieManager.getInstance();
        } catch (Throwable t) {
            Log.w("HttpCookies", "no WebView cookie store", t);
            return null;
        }
    }
}
