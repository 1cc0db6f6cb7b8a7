/*
 * Keeps a set of service IDs in the private preference file "sp_service_id" under the key
 * "serviceIds", and on logout asks the passport server to invalidate the tokens for those IDs.
 * addServiceId merges one ID into the stored set, getServiceIds reads it, and clearServiceIds
 * wipes the file. invalidateServiceTokens takes the current account and authenticates with either
 * a passportapi service token or the pass token. It sends the comma-joined IDs with the user and
 * device IDs, and clears the stored IDs only when the server answers with code 0.
 */
package app.auth.util;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.PassportUrls;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.accountmanager.StackEventSink;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.HttpRequest;
import net.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceIdHelper {

    public ServiceIdHelper() {
    }

    /**
     * Reads the current set, adds the ID and writes the set back; apply writes to disk
     * asynchronously, and adding an ID that is already stored leaves the set unchanged.
     */
    public static void addServiceId(Context context, String serviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "sp_service_id",
                Context.MODE_PRIVATE
        ).edit();
        // Copy, since the set returned by getStringSet must not be modified
        Set<String> services = new HashSet<>(getServiceIds(context));
        services.add(serviceId);
        editor.putStringSet("serviceIds", services);
        editor.apply();
    }

    /**
     * clear() removes every key in "sp_service_id", and in the shown code that file holds only
     * "serviceIds".
     */
    public static void clearServiceIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "sp_service_id",
                Context.MODE_PRIVATE
        );
        preferences
                .edit()
                .clear()
                .apply();
    }

    public static Set<String> getServiceIds(Context context) {

        SharedPreferences listIds =
                context.getSharedPreferences(
                        "sp_service_id",
                        Context.MODE_PRIVATE
                );

        // When nothing is stored, this fresh empty set is returned; otherwise the stored set comes
        // back and callers must copy it before changing it.
        Set<String> empty = new HashSet<>();
        return listIds.getStringSet("serviceIds", empty);
    }

    public static void invalidateServiceTokens(Context context, Set<String> serviceIdSet, boolean isWeiXinAccount) {
        String logoutUrl;
        StackEventSink sink = StackEventSink.getInstance(context);
        Account account = sink.accountSource.getAccount();
        // Without an account there is no user ID or token to send, so no request is made.
        if (account == null) {
            AccountLogger.log(
                    "LogoutInvalidateServiceTokenHelper",
                    "");
            return;
        }
        // A null or empty set means there is nothing to invalidate, so the method returns before
        // any token lookup or network call.
        if (serviceIdSet == null || serviceIdSet.isEmpty()) {
            AccountLogger.log(
                    "LogoutInvalidateServiceTokenHelper",
                    "serviceIdSet is empty");
            return;
        }
        Map<String, String> cookies = new HashMap<>();
        Map<String, String> params = new HashMap<>();

        // Authenticate either with a passportapi service token or with the pass token
        if (isWeiXinAccount) {
            logoutUrl = PassportUrls.LOGOUT_APP_BY_SERVICE_TOKEN_URL;
            // WeiXin accounts authenticate with the passportapi service token, and its ph value is
            // sent both as a cookie and as a request parameter.
            ServiceTokenResult serviceTokenResult = sink.getServiceToken(account, "passportapi").get(null, null);
            if (TextUtils.isEmpty(serviceTokenResult.serviceToken)) {
                AccountLogger.log(
                        "LogoutInvalidateServiceTokenHelper",
                        "serviceToken is null");
                return;
            }
            cookies.put("serviceToken", serviceTokenResult.serviceToken);
            cookies.put("", serviceTokenResult.extraCookie);
            cookies.put("userId", account.name);
            cookies.put("passportapi_ph", serviceTokenResult.ph);
            params.put("passportapi_ph", serviceTokenResult.ph);
        } else {
            logoutUrl = PassportUrls.LOGOUT_APP_BY_PASS_TOKEN_URL;
            String exToken = sink.getPassToken(account);
            // Without a pass token the request cannot be authenticated, so the method returns
            // without logging.
            if (TextUtils.isEmpty(exToken))
                return;

            cookies.put("passToken", exToken);
        }

        // For example, the IDs {"a","b"} become "a,b", in the set's iteration order.
        params.put("sids", String.join(",",serviceIdSet));
        params.put("userId", account.name);
        params.put("deviceId", DeviceInfo.getDeviceId());

        try {
            HttpRequest.StringResponse response = HttpRequester.request(logoutUrl, params, cookies);
            JSONObject obj = new JSONObject(response.body);
            int resultCode = obj.getInt("code");
            AccountLogger.log(
                    "LogoutInvalidateServiceTokenHelper",
                    "request resultCode: " + resultCode);
            // Any nonzero code keeps the stored IDs in place.
            if (resultCode == 0) {
                clearServiceIds(context);
            }
        } catch (IOException | AccessDeniedException | AuthenticationFailureException | JSONException e) {
            // Network, authentication and JSON parse failures are only logged, and the stored IDs
            // are left unchanged.
            AccountLogger.logError(
                    "LogoutInvalidateServiceTokenHelper",
                    "logoutApp error: ",
                    e);
        }
    }
}
