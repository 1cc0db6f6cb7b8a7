package app.privacy;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.utils.HttpUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import network.HttpResult;
import threadcheck.ThreadChecker;

/**
 * Asks the privacy service for the assistant's current policy (PolicyRepository parses the answer
 * as a PolicyResponse). The request blocks, so callers check they are off the main thread first.
 */
public final class PrivacyUpdateHelper {
    /** The privacy service's policy-version address (same host as Constants.Url's privacy pages). */
    private static final String POLICY_UPDATE_URL = "https://privacy.service.example/policy/latest";
    private static final String POLICY_NAME = "personalassistant";

    private PrivacyUpdateHelper() {
    }

    /** Throws IllegalStateException with message when called on the main thread. */
    public static void checkNotMainThread(String message) {
        ThreadChecker.ensureNotMainThread(message);
    }

    /**
     * The policy JSON for this device (oaid) and language, or null when the service answers no
     * success or cannot be reached.
     */
    public static String requestPrivacyUpdate(Context context, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("policyName", POLICY_NAME);
        params.put("oaid", oaid == null ? "" : oaid);
        params.put("language", Locale.getDefault().toString());
        try {
            HttpResult result = HttpUtils.request(POLICY_UPDATE_URL, params, null, context);
            if (!"success".equals(result.status) || result.data == null) {
                return null;
            }
            return result.data.toString();
        } catch (Exception e) {
            Log.e("PrivacyUpdateHelper", "requestPrivacyUpdate failed", e);
            return null;
        }
    }
}
