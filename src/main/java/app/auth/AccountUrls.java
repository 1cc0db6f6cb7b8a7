/*
 * Chooses both account base URLs once at class load: preview hosts when a marker file exists on
 * the device, production hosts otherwise.
 */
package app.auth;

import com.miui.maml.FileUtils2;

public final class AccountUrls {
    public static final String accountBaseUrl;
    public static final String openAccountBaseUrl;

    static {
        String baseUrl;
        String openUrl;
        // The file is checked only once, so later changes to it need a new process.
        boolean preview = FileUtils2.exists2("/data/system/oauth_staging_preview");
        if (preview) {
            baseUrl = "http://account.preview.example";
        } else {
            baseUrl = "https://account.example";
        }
        if (preview) {
            openUrl = "http://open.account.preview.example";
        } else {
            openUrl = "https://open.account.example";
        }
        accountBaseUrl = baseUrl;
        openAccountBaseUrl = openUrl;
    }
}
