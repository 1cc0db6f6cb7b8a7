/*
 * Tracks service ids in a private preferences file and asks a server to invalidate their tokens
 * for the current account. addServiceId and getServiceIds share the "serviceIds" string set in the
 * "sp_service_id" file. invalidateServiceTokens takes its set from the caller, builds form and
 * cookie maps, and sends them through ParamSigner.request. Only a reply whose code is 0 leads to
 * clearServiceIds, which wipes that file. Every other outcome leaves the stored ids in place.
 */
package accountlogin;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.c_2;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.utils.b_2;
import com.xiaomi.passport.accountmanager.q_2;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sh.ParamSigner;
import sh.ServiceRequester;

public final class LogoutHelper {
    /**
     * Sends the request on the calling thread and returns nothing, so callers can tell the outcome
     * only by whether the stored ids were cleared.
     */
    public static void invalidateServiceTokens(Context ctx, Set<String> serviceIdSet, boolean withSt) {
        Map<String, String> formMap = new HashMap<>();
        Map<String, String> cookieMap = new HashMap<>();
        q_2 accountManager = q_2.o(ctx);
        Account account = accountManager.a.d();
        if (account == null) {
            b_2.e("LogoutInvalidateServiceTokenHelper", "no xiaomi account.");
            return;
        }
        if (Objects.isNull(serviceIdSet) || serviceIdSet.isEmpty()) {
            b_2.e("LogoutInvalidateServiceTokenHelper", "serviceIdSet is empty");
            return;
        }
        String url;
        // Authenticate with the "passportapi" service token, otherwise with the pass token.
        if (withSt) {
            url = c_2.n;
            ServiceTokenResult tokenResult = accountManager.e(account, "passportapi").d(null, null);
            // An empty token ends the call before any request is sent.
            if (TextUtils.isEmpty(tokenResult.b)) {
                b_2.e("LogoutInvalidateServiceTokenHelper", "serviceToken is null");
                return;
            }
            cookieMap.put("serviceToken", tokenResult.b);
            cookieMap.put("cUserId", tokenResult.k);
            cookieMap.put("userId", account.name);
            // The same value goes into both the cookie and the form.
            String passportPh = tokenResult.j;
            cookieMap.put("passportapi_ph", passportPh);
            formMap.put("passportapi_ph", passportPh);
        } else {
            url = c_2.m;
            String passToken = accountManager.p(account);
            // Unlike the other early returns, an empty pass token returns without logging.
            if (TextUtils.isEmpty(passToken)) {
                return;
            }
            cookieMap.put("passToken", passToken);
        }

        // With ids {"a", "b"}, this sends sids as "a,b" or "b,a", because set iteration order
        // decides the join.
        formMap.put("sids", String.join(",", serviceIdSet));
        formMap.put("userId", account.name);
        formMap.put("deviceId", BubbleClickListener.getDeviceId());
        try {
            ServiceRequester.Response resp = ParamSigner.request(url, formMap, cookieMap);
            final JSONObject root = new JSONObject(resp.body);
            // A body without an integer code throws JSONException, which the catch below handles.
            int resultCode = root.getInt("code");
            b_2.e("LogoutInvalidateServiceTokenHelper", "request resultCode: " + resultCode);
            // Any non-zero code keeps the stored ids.
            if (resultCode == 0) {
                clearServiceIds(ctx);
            }
        } catch (IOException | AccessDeniedException
                | AuthenticationFailureException | JSONException e) {
            b_2.f("LogoutInvalidateServiceTokenHelper", "logoutApp error: ", e);
        }
    }

    /**
     * clear() drops every key in the file, not only serviceIds, and apply() writes to disk
     * asynchronously.
     */
    public static void clearServiceIds(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_FILE_NAME, 0);
        sp.edit().clear().apply();
    }

    /**
     * Adding an id that is already present leaves the stored set unchanged.
     */
    public static void addServiceId(Context ctx, String serviceId) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_FILE_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        // Copy, since the set returned by SharedPreferences must not be modified.
        Set<String> set = new HashSet<>(getServiceIds(ctx));
        set.add(serviceId);
        editor.putStringSet("serviceIds", set);
        editor.apply();
    }

    /**
     * Returns a new empty set when nothing is stored. Otherwise it returns the stored set, which
     * callers should copy before changing.
     */
    public static Set<String> getServiceIds(Context ctx) {
        Set<String> emptySet = new HashSet<>();
        SharedPreferences sp = ctx.getSharedPreferences(SP_FILE_NAME, 0);
        return sp.getStringSet("serviceIds", emptySet);
    }

    private static final String SP_FILE_NAME = "sp_service_id";
}
