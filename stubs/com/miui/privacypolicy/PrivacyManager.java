// Stand-in for com.miui.privacypolicy.PrivacyManager, the privacy-policy SDK that reports a user's
// agreement to (or revocation of) the app's privacy policy to its maker's server. No such server is
// reachable here, so the record is kept on the device: the agreement (id and time) per policy name
// in the app's private preferences, removed again on revoke.
package com.miui.privacypolicy;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrivacyManager {
    /** Status the callers read as "done". */
    public static final int STATUS_OK = 1;
    /** Status for a request that could not be recorded. */
    public static final int STATUS_FAILED = 0;

    private static final String PREFS = "privacy_policy_records";

    private PrivacyManager() {
    }

    /**
     * Records that the user agreed to policy {@code policyName}: the user id ({@code userId}) and
     * the agreement time ({@code agreeTime}, epoch milliseconds as a decimal string). The last two
     * arguments are optional extras, stored when given.
     */
    public static int requestPrivacyAgree(Context context, String policyName, String userId, String agreeTime,
            String extra, String extra2) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(policyName + ".user", userId)
                .putString(policyName + ".time", agreeTime);
        if (extra != null) {
            editor.putString(policyName + ".extra", extra);
        }
        if (extra2 != null) {
            editor.putString(policyName + ".extra2", extra2);
        }
        return editor.commit() ? STATUS_OK : STATUS_FAILED;
    }

    /** Drops every agreement recorded for {@code userId}. */
    public static int requestPrivacyRevoke(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith(".user") && String.valueOf(userId).equals(prefs.getString(key, null))) {
                String policyName = key.substring(0, key.length() - ".user".length());
                editor.remove(key).remove(policyName + ".time").remove(policyName + ".extra").remove(policyName + ".extra2");
            }
        }
        return editor.commit() ? STATUS_OK : STATUS_FAILED;
    }
}
