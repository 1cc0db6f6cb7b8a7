/*
 * Decides whether a URL may be loaded by checking its scheme and host against two fixed suffix
 * tables. The block list is checked first, so a blocked host is refused even though it also ends
 * with an allowed suffix.
 */
package urlcheck;

import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.utils.AppLog2;

public final class UrlChecker {
    public static final String[] ALLOWED_SUFFIXES = {".alpha.example", ".bravo.example", ".charlie.example", ".delta.example", ".echo.example", ".foxtrot.example", ".golf.example", ".hotel.example"};
    /**
     * These are matched with endsWith like the allow list, so subdomains of these hosts are
     * blocked too.
     */
    public static final String[] BLOCKED_HOSTS = {"cnbj1.fds.api.charlie.example", "cdn.cnbj1.fds.api.golf.example"};

    /** Accepts only https URLs whose host is on the allow list and not on the block list; debug builds accept all. */
    public static boolean isTrustedUrl(String url) {
        Uri parse = Uri.parse(url);
        if (AppLog2.DEBUG) {
            return true;
        }
        String scheme = parse.getScheme();
        // A null or non-https scheme and a missing host are rejected. The scheme comparison is
        // case-sensitive.
        if (!"https".equals(scheme) || TextUtils.isEmpty(parse.getHost())) {
            return false;
        }
        for (String blockedHost : BLOCKED_HOSTS) {
            if (!TextUtils.isEmpty(blockedHost) && parse.getHost().endsWith(blockedHost)) {
                return false;
            }
        }
        for (String allowedSuffix : ALLOWED_SUFFIXES) {
            // Matching needs the leading dot, so foo.alpha.example passes while alpha.example
            // itself and notalpha.example do not.
            if (!TextUtils.isEmpty(allowedSuffix) && parse.getHost().endsWith(allowedSuffix)) {
                return true;
            }
        }
        return false;
    }
}
