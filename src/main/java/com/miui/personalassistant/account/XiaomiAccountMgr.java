/*
 * Wraps AccountManager for the Xiaomi account: login checks, the account name, starting login, and
 * fetching the "assistant" auth token with the encrypted user id, which together build a cookie
 * string. When the token result carries no user id, the id cached in preferences is used. If that
 * is missing too, the token is invalidated and fetched again, and the new id is cached. Token
 * fetches call getResult, which blocks until the account service answers.
 */
package com.miui.personalassistant.account;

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

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.XiaomiAccount;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

import miui.accounts.ExtraAccountManager;

public class XiaomiAccountMgr {
    private static final String TAG = XiaomiAccountMgr.class.getName();

    /**
     * Returns the encrypted user id of the logged-in Xiaomi account, or an empty string.
     */
    public static String getXiaomiUserId(@NonNull Context context) {
        if (XiaomiAccount.hasLogin(context)) {
            Pair<String, String> authTokenAndUserId = getAuthTokenAndUserId(context);
            if (authTokenAndUserId != null) {
                // The pair holds the auth token first and the user id second.
                return authTokenAndUserId.second;
            }
        }
        return "";
    }

    public static boolean hasLogin(Context context) {
        return ExtraAccountManager.getXiaomiAccount(context) != null;
    }

    public static String getAccount(Context context) {
        Account account = ExtraAccountManager.getXiaomiAccount(context);
        if (account != null) {
            return account.name;
        }
        return "";
    }

    /**
     * Passing the activity lets the system launch the login screen for account type "com.xiaomi";
     * the outcome arrives through the callback.
     */
    public static void login(Activity activity, AccountManagerCallback<Bundle> callback) {
        AccountManager.get(activity).
                addAccount("com.xiaomi", "assistant",
                        null, null, activity, callback, null);
    }

    /**
     * Invalidates the current auth token of the logged-in Xiaomi account.
     */
    public static void invalidateAuthToken(@NonNull Context context) {
        if (!hasLogin(context)) {
            PALog.d(TAG, "not login, can not invalidate token!");
            return;
        }
        PALog.i(TAG, "invalidate xiaomi account auth token");
        // The current token is read first because invalidation needs the exact token string; the
        // refreshed pair from the overload is discarded here.
        String authToken = getAuthToken(context);
        invalidateAuthToken(context, authToken);
    }

    public static String getLoginCookies(@NonNull Context context) {
        if (!XiaomiAccount.hasLogin(context)) {
            return null;
        }

        Pair<String, String> authTokenAndUserId = getAuthTokenAndUserId(context);
        if (authTokenAndUserId != null && !TextUtils.isEmpty(authTokenAndUserId.second)) {
            // The first element is parsed as an extended token, and its inner authToken becomes
            // the service token; for inner token "T" and id "U" the result is "serviceToken=T;
            // cUserId=U".
            ExtendedAuthToken extendedAuthToken = ExtendedAuthToken.parse(authTokenAndUserId.first);
            if (extendedAuthToken != null) {
                return "serviceToken="+ extendedAuthToken.authToken + "; " +
                        "cUserId="+ authTokenAndUserId.second;
            }
        }
        return null;
    }

    private static Pair<String, String> getAuthTokenAndUserId(@NonNull Context context) {
        Account account = ExtraAccountManager.getXiaomiAccount(context);
        if (account == null) {
            return null;
        }
        try {
            AccountManagerFuture<Bundle> future =
                    AccountManager.get(context).getAuthToken(account, "assistant", null, true, null, null);
            Bundle result = future.getResult();
            String authToken = result.getString("authtoken");
            String userId = result.getString("encrypted_user_id");
            // Falls back to the id cached under "cUserId" by an earlier invalidation.
            if (TextUtils.isEmpty(userId)) {
                userId = getUserId(context);
            }
            if (TextUtils.isEmpty(userId)) {
                PALog.i(TAG, "getAuthToken:cached cUserId is null, invalidate");
                // Returns whatever the refetch produced, whose fields stay null if the refetch
                // failed.
                return invalidateAuthToken(context, authToken);
            }
            return new Pair<>(authToken, userId);
        } catch (Exception e) {
            PALog.e(TAG, "getAuthTokenAndUserId: ", e);
            return null;
        }
    }

    private static String getAuthToken(@NonNull Context context) {
        Account account = ExtraAccountManager.getXiaomiAccount(context);
        if (account == null) {
            return null;
        }
        try {
            AccountManagerFuture<Bundle> future =
                    AccountManager.get(context).getAuthToken(account, "assistant", null, true, null, null);
            Bundle value = future.getResult();
            return value.getString("authtoken");
        } catch (Exception e) {
            PALog.e(TAG, "getAuthToken: ", e);
            return null;
        }
    }

    /**
     * Requires a logged-in account, since account.type is read without a null check; both callers
     * check login first.
     */
    private static Pair<String, String> invalidateAuthToken(@NonNull Context context, String authToken) {
        Account account = ExtraAccountManager.getXiaomiAccount(context);
        // Dropping the token from the AccountManager cache makes the next getAuthToken ask the
        // authenticator for a fresh token and user id.
        AccountManager.get(context).invalidateAuthToken(account.type, authToken);
        AccountManagerFuture<Bundle> future =
                AccountManager.get(context).getAuthToken(account, "assistant", null, true, null, null);
        String userId = null;
        String value = null;
        try {
            Bundle result = future.getResult();
            value = result.getString("authtoken");
            userId = result.getString("encrypted_user_id");
            // The fresh id is stored so later fetches that lack one can reuse it.
            cacheUserId(context, userId);
        } catch (Exception e) {
            PALog.e(TAG, "invalidateAuthToken: ", e);
        }
        return new Pair<>(value, userId);
    }

    private static void cacheUserId(@NonNull Context context, String userId) {
        // A null id is ignored, so an earlier cached id is not erased.
        if (userId == null) {
            return;
        }
        PAPreference.setString(context, "cUserId", userId);
    }

    private static String getUserId(@NonNull Context context) {
        return PAPreference.getString(context, "cUserId", null);
    }
}
