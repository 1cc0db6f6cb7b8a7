// Stand-in for miui.security.SecurityManager: the apps a user has marked private (kept in a secure setting).
package miui.security;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecurityManager {
    private final ContentResolver mResolver;

    public SecurityManager(ContentResolver resolver) {
        mResolver = resolver;
    }

    /** Package names in the comma-separated secure setting privacy_apps_&lt;userId&gt;. */
    public List<String> getAllPrivacyApps(int userId) {
        String value = Settings.Secure.getString(mResolver, "privacy_apps_" + userId);
        return TextUtils.isEmpty(value) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }
}
