// Stand-in for the sign-in SDK's web cookie helper accountlogin.AccountCookies (package name as the tree has it):
// writes name=value cookies for a page address into the WebView cookie store; the account pages' address is the default.
package accountlogin;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;

import app.auth.AccountUrls;

public final class AccountCookies {
    public static final String COOKIE_DOMAIN = AccountUrls.accountBaseUrl;

    private AccountCookies() {
    }

    /** The cookies a service token gives a page: none without a token. */
    public static Map<String, String> toCookies(String serviceToken) {
        Map<String, String> cookies = new HashMap<>();
        if (!TextUtils.isEmpty(serviceToken)) {
            cookies.put("serviceToken", serviceToken);
        }
        return cookies;
    }

    /** Null values are skipped; nothing is written where the system has no WebView. */
    public static void setCookies(String url, Map<?, ?> cookies) {
        CookieManager cookieManager = ShortcutStatsHelper.getCookieManager();
        if (cookieManager == null || TextUtils.isEmpty(url) || cookies == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : cookies.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
            }
        }
        cookieManager.flush();
    }
}
