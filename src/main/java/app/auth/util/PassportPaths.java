/*
 * Builds the preference endpoint URL from the passport base URL.
 */
package app.auth.util;

import com.xiaomi.accountsdk.account.PassportUrls;

public final class PassportPaths {

    public static final String PREF_PATH =  PassportUrls.BASE_URL + "/pass/preference";
}
