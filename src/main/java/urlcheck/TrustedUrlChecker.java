/*
 * Accepts or rejects a URL by its scheme and host suffix. The excluded hosts are checked before
 * the accepted suffixes, so a host that matches both is rejected.
 */
package urlcheck;

import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.utils.LogUtils;

public final class TrustedUrlChecker {

    public static final String[] TRUSTED_SUFFIXES = new String[] {
            ".brand-a.example",
            ".brand-b.example",
            ".brand-c.example",
            ".brand-d.example",
            ".brand-e.example",
            ".brand-f.example",
            ".brand-img.example",
            ".brand-assistant.example"
    };

    public static final String[] EXCLUDED_HOSTS = new String[] {
            "storage1.files.api.brand-c.example",
            "cdn.storage1.files.api.brand-img.example",
    };

    public static boolean isTrustedUrl(String url) {
        final Uri uri = Uri.parse(url);
        if (LogUtils.DEBUG) {
            return true;
        }

        if (!TextUtils.equals("https", uri.getScheme())) {
            // 非https域名非法
            return false;
        }

        if (TextUtils.isEmpty(uri.getHost())) {
            // host 域名为空
            return false;
        }

        // endsWith also rejects any subdomain of an excluded host.
        for (String excludedHost : EXCLUDED_HOSTS) {
            // 限制固定hosts的跳转黑名单
            if (!TextUtils.isEmpty(excludedHost) && uri.getHost().endsWith(excludedHost)) {
                return false;
            }
        }

        // Each suffix starts with a dot, so a bare host such as "brand-c.example" matches none of
        // them and falls through to false.
        for (String trustedSuffix : TRUSTED_SUFFIXES) {
            if (!TextUtils.isEmpty(trustedSuffix) && uri.getHost().endsWith(trustedSuffix)) {
                return true;
            }
        }
        return false;
    }
}
