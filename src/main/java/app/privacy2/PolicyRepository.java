/*
 * Fetches the privacy-policy update description. It requests a JSON string using the device's OAID
 * and parses it into a PolicyResponse with Gson. Null is returned for an empty response, a parse
 * failure or a response without a version, so callers need only one null check.
 */
package app.privacy2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.privacy.PrivacyUpdateHelper;
import com.google.gson.Gson;
import com.miui.personalassistant.settings.privacy.bean.PolicyResponse;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceIdUtils;

public final class PolicyRepository {
    public static PolicyResponse fetchPolicy(Context context) {
        Context applicationContext = context.getApplicationContext();
        String oaid = DeviceIdUtils.getOaid(applicationContext);
        String requestPrivacyUpdate;
        // The request runs under the PrivacyUpdateHelper class lock, so concurrent callers are
        // serialized. It is preceded by checkNotMainThread, whose message forbids the main thread.
        synchronized (PrivacyUpdateHelper.class) {
            PrivacyUpdateHelper.checkNotMainThread("can not request privacy update in main thread!");
            requestPrivacyUpdate = PrivacyUpdateHelper.requestPrivacyUpdate(applicationContext, oaid);
        }
        if (requestPrivacyUpdate == null || TextUtils.isEmpty(requestPrivacyUpdate)) {
            return null;
        }
        try {
            PolicyResponse policyResponse = new Gson().fromJson(requestPrivacyUpdate, PolicyResponse.class);
            if (policyResponse == null || policyResponse.version == null) {
                return null;
            }
            return policyResponse;
        } catch (Exception e) {
            String concat = "request privacy update err ! json : ".concat(requestPrivacyUpdate);
            boolean isDebug = DebugLog.DEBUG;
            Log.e("PolicyRepository", concat);
            return null;
        }
    }
}
