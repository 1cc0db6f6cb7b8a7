// Stand-in for com.miui.privacypolicy.a_2: the privacy-policy SDK's call that reports a user's
// agreement (app tag, device id, time) to the maker's privacy server. No server is reached here:
// the agreement is only written to the log (tag PrivacyPolicy).
package com.miui.privacypolicy;

import android.content.Context;
import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    /** Reports that the user of deviceId agreed to appTag's policy at timeMillis (decimal string). */
    public static void a(Context context, String appTag, String deviceId, String timeMillis, String extra1, String extra2) {
        Log.i("PrivacyPolicy", "agree " + appTag + " at " + timeMillis + " (not sent: no privacy server)");
    }
}
