/*
 * Wraps the system AccountManager for the Xiaomi account, fetching auth tokens of type assistant
 * by default and turning them into login cookies. Token requests block on
 * AccountManagerFuture.getResult until the account manager answers. The encrypted user id returned
 * after a token refresh is cached in DataStore under cUserId. getAuthTokenAndUserId falls back on
 * that cache, and as a last resort on invalidating and refetching the token, when a result lacks
 * an id.
 */
package com.miui.personalassistant.service.express.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.miui.personalassistant.utils.PALog;
import com.miui.personalassistant.utils.datastore.DataStore;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

import miui.accounts.ExtraAccountManager;

public class XiaomiAccount {
    private static final String TAG = "XiaomiAccount";

    /**
     * A null id leaves any earlier cached value in place; an empty string would still overwrite
     * it.
     */
    private static void cacheUserId(@NonNull Context context, String userId) {
        if (userId == null) {
            return;
        }
        DataStore.putString("cUserId", userId);
    }

    /**
     * Returns the account name, or an empty string rather than null when no Xiaomi account exists.
     */
    public static String getAccount(Context context) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        if (xiaomiAccount != null) {
            return xiaomiAccount.name;
        }
        return "";
    }

    /**
     * Reads the id last stored by cacheUserId, or null if none was ever stored.
     */
    private static String getUserId(@NonNull Context context) {
        return DataStore.getString("cUserId", null);
    }

    public static boolean hasLogin(Context context) {
        return ExtraAccountManager.getXiaomiAccount(context) != null;
    }

    /**
     * Drops the token oldToken from the AccountManager cache, then blocks on getResult for a fresh
     * token of type authTokenType. Callers make sure an account exists. Returns a pair even on failure,
     * with null parts.
     */
    private static Pair<String, String> invalidateAuthToken(@NonNull Context context, String oldToken, String authTokenType) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        // The old token is dropped first; otherwise getAuthToken could hand back the same cached
        // token.
        AccountManager.get(context).invalidateAuthToken(xiaomiAccount.type, oldToken);
        AccountManagerFuture<Bundle> authToken = AccountManager.get(context).getAuthToken(xiaomiAccount, authTokenType, null, true, null, null);
        String token = null;
        String userId = null;
        try {
            Bundle result = authToken.getResult();
            token = result.getString("authtoken");
            userId = result.getString("encrypted_user_id");
            // This is the only place a user id is cached, and it is what the fallback in
            // getAuthTokenAndUserId reads later.
            cacheUserId(context, userId);
        } catch (Exception e) {
            PALog.e("XiaomiAccount", "invalidateAuthToken: ", e);
        }
        return new Pair<>(token, userId);
    }

    /**
     * Fetches the current token with a blocking call and passes it on for invalidation. The
     * refreshed pair is discarded, but its user id still ends up cached.
     */
    public static void invalidateAuthToken(@NonNull Context context) {
        if (!hasLogin(context)) {
            PALog.d("XiaomiAccount", "not login, can not invalidate token!");
            return;
        }
        PALog.i("XiaomiAccount", "invalidate xiaomi account auth token");
        invalidateAuthToken(context, getAuthToken(context), "assistant");
    }

    /**
     * Starts adding a com.xiaomi account for token type assistant. Passing the activity lets the
     * account manager show its login screens, and the callback receives the result later.
     */
    public static void login(Activity activity, AccountManagerCallback<Bundle> accountManagerCallback) {
        AccountManager.get(activity).addAccount("com.xiaomi", "assistant", null, null, activity, accountManagerCallback, null);
    }

    /**
     * Returns null when there is no account or when the blocking request fails for any reason.
     */
    private static String getAuthToken(@NonNull Context context) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        if (xiaomiAccount == null) {
            return null;
        }
        try {
            return AccountManager.get(context).getAuthToken(xiaomiAccount, "assistant", null, true, null, null).getResult().getString("authtoken");
        } catch (Exception e) {
            PALog.e("XiaomiAccount", "getAuthToken: ", e);
            return null;
        }
    }

    /**
     * Default request: token type assistant, with the cached-id fallback enabled.
     */
    private static Pair<String, String> getAuthTokenAndUserId(@NonNull Context context) {
        return getAuthTokenAndUserId(context, "assistant", true);
    }

    /**
     * Builds a cookie string of the form serviceToken=<token>; cUserId=<id>. It returns null when
     * not logged in, when no user id is found, when the token fails the two-part check, or when
     * parsing yields null.
     */
    public static String getLoginCookies(@NonNull Context context) {
        if (hasLogin(context)) {
            Pair<String, String> authTokenAndUserId = getAuthTokenAndUserId(context);
            if (authTokenAndUserId != null && !TextUtils.isEmpty(authTokenAndUserId.second)) {
                String authToken = authTokenAndUserId.first;
                ExtendedAuthToken serviceTokenPair;
                String[] split;
                // The auth token holds two comma-separated parts
                if (!TextUtils.isEmpty(authToken) && (split = authToken.split(",")).length == 2
                        && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    // Reached only for tokens like a,b. A token like a,b,c splits into three
                    // parts, and a, splits into one because split drops trailing empty strings, so
                    // both of those give null.
                    serviceTokenPair = ExtendedAuthToken.parse(authToken);
                } else {
                    serviceTokenPair = null;
                }
                if (serviceTokenPair != null) {
                    return "serviceToken=" + serviceTokenPair.authToken + "; cUserId=" + authTokenAndUserId.second;
                }
            }
        }
        return null;
    }

    /**
     * authTokenType is the token type. useCachedUserId allows falling back to the cached cUserId. If neither source gives
     * an id, the token is invalidated and fetched again. Returns null with no account or on any
     * exception.
     */
    public static Pair<String, String> getAuthTokenAndUserId(@NonNull Context context, String authTokenType, boolean useCachedUserId) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        if (xiaomiAccount == null) {
            return null;
        }
        try {
            Bundle result = AccountManager.get(context).getAuthToken(xiaomiAccount, authTokenType, null, true, null, null).getResult();
            String authToken = result.getString("authtoken");
            String userId = result.getString("encrypted_user_id");
            // The cache is consulted only when the fresh result carries no id and the caller
            // allows it.
            if (TextUtils.isEmpty(userId) && useCachedUserId) {
                userId = getUserId(context);
            }
            if (TextUtils.isEmpty(userId)) {
                PALog.i("XiaomiAccount", "getAuthToken:cached cUserId is null, invalidate");
                // Both sources are empty, so the token is refreshed; the pair returned may have
                // null parts.
                return invalidateAuthToken(context, authToken, authTokenType);
            }
            return new Pair<>(authToken, userId);
        } catch (Exception e) {
            PALog.e("XiaomiAccount", "getAuthTokenAndUserId: ", e);
            return null;
        }
    }
}
